/*
 * Adapts the untyped change callback of a Material slider into a typed call on the held activity,
 * so the activity can react to a slider without implementing the listener itself.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

/**
 * Despite its name, this passes Material Slider changes to
 * VOAAudioDetailsActivity.onTextSizeChanged. The cast assumes a Slider source.
 */
public final class VoaAudioTrackSliderListener implements BaseOnChangeListener {
    /**
     * Fixed at construction, so every event goes to this one activity.
     */
    public final VOAAudioDetailsActivity activity;

    public VoaAudioTrackSliderListener(VOAAudioDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(Object slider, float value, boolean fromUser) {
        onSliderChanged((Slider) slider, value, fromUser);
    }

    public final void onSliderChanged(Slider slider, float value, boolean fromUser) {
        // The value and fromUser pass through unchanged, leaving any scaling or filtering of
        // programmatic changes to the activity.
        this.activity.onTextSizeChanged(slider, value, fromUser);
    }
}
