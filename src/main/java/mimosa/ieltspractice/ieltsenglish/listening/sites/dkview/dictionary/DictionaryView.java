/*
 * A vertical container view that wraps a single ScrollView for dictionary content and can hide
 * itself. Callers register an object holding the callbacks and hand the view a dictionary entry to
 * show.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

import app.dictionary.model.Placeholder;

public class DictionaryView extends LinearLayout {

    private ScrollView scrollView;

    public DictionaryView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scrollView = new ScrollView(context);
        addView(scrollView);
    }

    private static String resolveEntry(Placeholder entry) {
        entry.getValue();
        throw null;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The cast checks that the container implements DictionaryCallbacks and turns a failure into a
     * ClassCastException whose message names the container.
     */
    public void setCallbackContainer(final Object container) {
        try {
            new WeakReference<>((DictionaryCallbacks) container);
        } catch (ClassCastException e) {
            throw new ClassCastException(container.toString() + " must implement DictionaryCallbacks");
        }
    }

    public void setDictionary(Placeholder dictionary) {
        // The scroll resets before the null check, so even a null dictionary returns the view to
        // the top.
        scrollView.scrollTo(0, 0);
        if (dictionary != null) {
            resolveEntry(dictionary);
            throw null;
        }
    }

    public interface DictionaryCallbacks {
    }
}
