/*
 * Helpers for TextView content: rendering an HTML string and reading the current text selection.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class HtmlTextUtils {

    public static void setHtmlText(TextView textView, String text) {
        Spanned texts = null;
        // From Android N on, fromHtml takes an explicit flag, and LEGACY mode keeps the parsing of
        // the one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            texts = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            texts = Html.fromHtml(text);
        }
        textView.setText(texts);
    }

    public static String getSelectedText(TextView textView) {
        int startSelection = textView.getSelectionStart();
        int endSelection = textView.getSelectionEnd();
        // Returns null when nothing is selected (start is -1) or the selection is empty. A
        // backward selection such as start 7, end 3 is read as subSequence(3, 7).
        if (startSelection < 0 || startSelection == endSelection) {
            return null;
        }
        CharSequence allText = textView.getText();
        CharSequence selectedText;
        if (startSelection > endSelection) {
            selectedText = allText.subSequence(endSelection, startSelection);
        } else {
            selectedText = allText.subSequence(startSelection, endSelection);
        }
        return String.valueOf(selectedText);
    }
}
