package mimosa.ieltspractice.ieltsenglish.listening.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * Grid of answer cards; the caller sets the column count and the cards share each row's width.
 */
public class MultipleChoiceLayout extends GridLayout {

    public MultipleChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        super.addView(child, params);
    }
}
