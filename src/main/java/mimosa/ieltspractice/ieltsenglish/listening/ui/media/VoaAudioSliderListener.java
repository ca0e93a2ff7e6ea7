package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

/**
 * Passes Material Slider changes to VOAAudioDetailsActivity.onSpeedChanged. The cast assumes
 * it is registered only on a Slider.
 */
public final class VoaAudioSliderListener implements BaseOnChangeListener {
    public final VOAAudioDetailsActivity activity;

    public VoaAudioSliderListener(VOAAudioDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(Object slider, float value, boolean fromUser) {
        onSliderChanged((Slider) slider, value, fromUser);
    }

    public final void onSliderChanged(Slider slider, float value, boolean fromUser) {
        this.activity.onSpeedChanged(slider, value, fromUser);
    }
}
