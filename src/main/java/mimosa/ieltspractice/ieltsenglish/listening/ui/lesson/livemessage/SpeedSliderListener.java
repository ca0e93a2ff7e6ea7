/*
 * Converts the speed SeekBar in the live lesson's settings sheet into a playback rate and writes
 * it to a shared FloatRef and the sheet's label; the fragment's save button later copies that ref
 * into its speed.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

import android.widget.SeekBar;

import kotlin.jvm.internal.Ref;

import mimosa.ieltspractice.ieltsenglish.listening.binding.BottomSheetBinding;

public final class SpeedSliderListener implements SeekBar.OnSeekBarChangeListener {

    final Ref.FloatRef speedRef;
    final LessonDbLiveFragment fragment;
    final BottomSheetBinding binding;

    SpeedSliderListener(Ref.FloatRef speedRef, LessonDbLiveFragment fragment, BottomSheetBinding binding) {
        this.speedRef = speedRef;
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Treats progress as a percent across 0.5x to 2.0x: progress 20 gives 0.2 * 1.5 + 0.5 =
        // 0.8, shown as "0.8x".
        speedRef.element = (float) ((i / 100.0 * (fragment.getMaxSpeed() - fragment.getMinSpeed())) + fragment.getMinSpeed());

        binding.voiceSpeechText.setText(
                String.format("Voice Speed: %.1fx", speedRef.element)
        );
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
