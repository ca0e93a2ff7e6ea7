// Stand-in for EasyDialog's com.michael.easydialog.EasyDialog (not served by Maven Central): a
// popup that shows the given layout above or below the given view, with a small triangle
// pointing at it, over a screen tinted with the outside colour.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EasyDialog {
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    public interface OnEasyDialogShow {
        void onShow();
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private View content;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private int backgroundColor = 0xFFFFFFFF;
    private boolean matchParent = true;
    private int marginLeft, marginRight;
    private boolean touchOutsideDismiss = true;
    private OnEasyDialogShow onShow;

    public EasyDialog(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setOnClickListener(v -> {
            if (touchOutsideDismiss) dismiss();
        });
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
    }

    public EasyDialog setLayout(View layout) {
        content = layout;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /** GRAVITY_TOP puts the popup above the view, GRAVITY_BOTTOM below it. */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    /** true: the popup spans the screen width less the margins; false: it wraps the layout. */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    /** Called once the popup is laid out on screen, so its size can be read. */
    public EasyDialog setOnEasyDialogShow(OnEasyDialogShow listener) {
        onShow = listener;
        return this;
    }

    public EasyDialog show() {
        float density = context.getResources().getDisplayMetrics().density;
        // Every gravity value other than GRAVITY_TOP puts the popup below the view, whereas the
        // real EasyDialog can also place the popup to the left or right of the view for its
        // GRAVITY_LEFT and GRAVITY_RIGHT.
        boolean below = gravity != GRAVITY_TOP;
        Triangle triangle = new Triangle(context, below, backgroundColor);
        GradientDrawable box = new GradientDrawable();
        box.setColor(backgroundColor);
        box.setCornerRadius(4 * density);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackground(box);
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        frame.addView(content, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout popup = new LinearLayout(context);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setClickable(true); // a touch on the popup itself does not dismiss it
        LinearLayout.LayoutParams tip = new LinearLayout.LayoutParams((int) (16 * density), (int) (8 * density));
        if (below) popup.addView(triangle, tip);
        popup.addView(frame, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!below) popup.addView(triangle, tip);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        root.removeAllViews();
        root.addView(popup, params);

        popup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                popup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                place(popup, triangle, below);
                if (onShow != null) onShow.onShow();
            }
        });
        dialog.show();
        return this;
    }

    /** Moves the popup next to the attached view and the triangle over the view's centre. */
    private void place(View popup, View triangle, boolean below) {
        int[] rootAt = new int[2], viewAt = new int[2];
        root.getLocationOnScreen(rootAt);
        int anchorX = root.getWidth() / 2, anchorTop = root.getHeight() / 2, anchorBottom = anchorTop;
        if (attachedView != null) {
            attachedView.getLocationOnScreen(viewAt);
            anchorX = viewAt[0] - rootAt[0] + attachedView.getWidth() / 2;
            anchorTop = viewAt[1] - rootAt[1];
            anchorBottom = anchorTop + attachedView.getHeight();
        }
        int left = Math.max(marginLeft, Math.min(anchorX - popup.getWidth() / 2, root.getWidth() - marginRight - popup.getWidth()));
        popup.setX(left);
        popup.setY(below ? anchorBottom : anchorTop - popup.getHeight());
        triangle.setX(anchorX - left - triangle.getWidth() / 2f);
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private static final class Triangle extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsUp;

        Triangle(Context context, boolean pointsUp, int color) {
            super(context);
            this.pointsUp = pointsUp;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            path.reset();
            path.moveTo(0, pointsUp ? h : 0);
            path.lineTo(w, pointsUp ? h : 0);
            path.lineTo(w / 2, pointsUp ? 0 : h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
