package mimosa.ieltspractice.ieltsenglish.listening.view.wiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Inflates answer cards and turns a tap on one into an answer check; the tapped card turns green
 * when the checker accepts its text and red otherwise.
 */
public class MultipleChoiceBinder {
    private final LayoutInflater layoutInflater;
    private final Context context;

    public MultipleChoiceBinder(LayoutInflater layoutInflater, Context context) {
        this.layoutInflater = layoutInflater;
        this.context = context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public View.OnClickListener getListener(AnswerChecker checker) {
        return v -> {
            ChoiceTag tag = (ChoiceTag) v.getTag();
            boolean right = checker.checkAnswer(tag.text);
            tag.textView.setBackgroundColor(ContextCompat.getColor(context,
                    right ? android.R.color.holo_green_light : android.R.color.holo_red_light));
        };
    }

    public interface AnswerChecker {
        boolean checkAnswer(String text);
    }

    /** Kept on each card: its text view and the choice it shows. */
    public static class ChoiceTag {
        public final TextView textView;
        public final String text;

        public ChoiceTag(TextView textView, String text) {
            this.textView = textView;
            this.text = text;
        }
    }
}
