/*
 * Bridges Material slider change events to the activity's static audio slider handler, forwarding
 * the stored activity plus the slider, its new value and the user flag unchanged.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class SectionAudioSliderListener implements BaseOnChangeListener {
    public final SectionAudioDetailsActivity activity;

    public SectionAudioSliderListener(SectionAudioDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(Object slider, float value, boolean fromUser) {
        // Casting here lets the typed method below take a Slider, and a non-Slider source would
        // throw ClassCastException.
        this.onSliderChanged((Slider) slider, value, fromUser);
    }

    public final void onSliderChanged(Slider slider, float value, boolean fromUser) {
        SectionAudioDetailsActivity.onAudioSliderChanged(this.activity, slider, value, fromUser);
    }
}
