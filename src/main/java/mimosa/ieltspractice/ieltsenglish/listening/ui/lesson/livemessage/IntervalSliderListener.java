/*
 * Converts the interval SeekBar in the live lesson's settings sheet into milliseconds and writes
 * them to a shared LongRef and the sheet's label; the fragment's save button later copies that ref
 * into its interval.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

import android.widget.SeekBar;

import kotlin.jvm.internal.Ref;

import mimosa.ieltspractice.ieltsenglish.listening.binding.BottomSheetBinding;

public final class IntervalSliderListener implements SeekBar.OnSeekBarChangeListener {

    final Ref.LongRef intervalRef;
    final LessonDbLiveFragment fragment;
    final BottomSheetBinding binding;

    IntervalSliderListener(Ref.LongRef intervalRef, LessonDbLiveFragment fragment, BottomSheetBinding binding) {
        this.intervalRef = intervalRef;
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Treats progress as a percent across the fragment's range: with 100 and 3000 ms, progress
        // 50 gives 0.5 * 2900 + 100 = 1550 ms.
        intervalRef.element = (long) ((i / 100.0 * (fragment.getMaxInterval() - fragment.getMinInterval())) + fragment.getMinInterval());
        binding.timeIntervalText.setText("Time Interval: " + intervalRef.element + "ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
