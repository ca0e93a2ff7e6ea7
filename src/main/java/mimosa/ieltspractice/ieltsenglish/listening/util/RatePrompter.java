/*
 * Counts calls in the "instaget" preferences and shows a RateDialog on the fifth, eighth and
 * eleventh call.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.app.Activity;

import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.RateDialog;

public class RatePrompter {
    public void checkRatePrompt(final Activity activity) {
        AppPreferences prefs = new AppPreferences(activity);
        int cnt = prefs.getRateCount();
        // Counting stops once the count reaches 12: a count of 11 becomes 12, and later calls
        // change nothing.
        if (cnt == 4 || cnt == 7 || cnt == 10) {
            DialogManager dialogManager = new DialogManager();
            new RateDialog(activity, dialogManager).show();
            prefs.setRateCount(cnt + 1);
        } else if (cnt <= 11) {
            prefs.setRateCount(cnt + 1);
        }
    }
}
