// Stand-in for net.gotev.speech.ui.SpeechProgressView (gotev speech is not served by Maven
// Central): a row of rounded bars, one per colour, whose heights follow the loudness that
// Speech reports while it listens.
package net.gotev.speech.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeechProgressView extends View {
    private static final float MIN_DB = -2f, MAX_DB = 10f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int[] colors = {Color.DKGRAY, Color.GRAY, Color.DKGRAY, Color.GRAY, Color.DKGRAY};
    private float level;

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One bar is drawn per colour. */
    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    /** Takes the loudness in dB (about -2 to 10) of the speech being heard. */
    public void onRmsChanged(float rmsdB) {
        // The new level shows on the next draw with no animation, whereas gotev's view animates
        // its bars toward it.
        level = Math.max(0f, Math.min(1f, (rmsdB - MIN_DB) / (MAX_DB - MIN_DB)));
        invalidate();
    }

    /** Listening ended: the bars fall back to rest. */
    public void onResultOrOnError() {
        onRmsChanged(MIN_DB);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        if (n == 0) return;
        float slot = (float) getWidth() / n, width = slot * 0.6f, height = getHeight();
        for (int i = 0; i < n; i++) {
            // the middle bars move the most, the outer ones less
            float weight = 1f - Math.abs(i - (n - 1) / 2f) / n;
            float h = Math.max(width, height * (0.2f + 0.8f * level * weight));
            float left = slot * i + (slot - width) / 2f, top = (height - h) / 2f;
            bar.set(left, top, left + width, top + h);
            paint.setColor(colors[i]);
            canvas.drawRoundRect(bar, width / 2f, width / 2f, paint);
        }
    }
}
