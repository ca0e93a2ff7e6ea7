/*
 * Makes a RecyclerView's smooth scroll stop with the target item centred in the list instead of at
 * an edge. smoothScrollToPosition builds a new CenterSmoothScroller for each call and starts it on
 * this manager. The scroller asks the enclosing manager which way to move, centres the item once
 * it is laid out, and runs at a fixed speed set in dp.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.duckywidget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollingLinearLayoutManager extends LinearLayoutManager {
    private final String TAG = this.getClass().getSimpleName();

    public
    SmoothScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public
    void smoothScrollToPosition(@NonNull  RecyclerView recyclerView,
                                @Nullable RecyclerView.State state,
                                          int        position) {
        // A new scroller is built on every call, and the passed state is not used.
        final RecyclerView.SmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    // Smooth scroller that brings the target item to the center
    private
    class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected
        int getVerticalSnapPreference() {
            // calculateDtToFit below ignores snapPreference, so the item is centred whatever this
            // returns.
            return SNAP_TO_START;
        }

        @Nullable
        @Override
        public
        PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager, which takes orientation and reverseLayout into
            // account, so the scroll direction is known before the target view exists.
            return SmoothScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Returns the shift that puts the view's centre on the box's centre, using integer
         * division; e.g. box 0..1000 (centre 500) and view 100..300 (centre 200) give 300.
         */
        @Override
        public
        int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Align the view's center with the box's center
            return (boxStart + (boxEnd - boxStart) / 2) -
                    (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public
        float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 50 ms for every 20 dp; at density 2, 20 dp is 40 px, so 1.25
            // ms per pixel.
            return 50f / TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    displayMetrics);
        }
    }
}
