// Stand-in for ExoMedia 4.x com.devbrackets.android.exomedia.ui.widget.VideoView (ExoMedia is not
// served by Maven Central). Like ExoMedia's view it is a layout holding the video surface and a
// preview image; playback is handed on to an android.widget.VideoView inside it.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView video;
    private final ImageView preview;
    private MediaPlayer mediaPlayer;
    private boolean hasMedia;
    private float speed = 1f;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferUpdateListener onBufferUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (onBufferUpdateListener != null) onBufferUpdateListener.onBufferingUpdate(percent);
            });
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            // the framework view starts a pending start() right after this callback
            post(() -> { if (video.isPlaying() && speed != 1f) applySpeed(); });
        });
        video.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
        // No error listener is set, so on a playback error the framework view shows its own
        // cannot-play dialog; ExoMedia's view reports errors to an OnErrorListener instead.
        video.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) preview.setVisibility(GONE);
            return false;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        onBufferUpdateListener = listener;
    }

    /** Shows the image until the first video frame is drawn. */
    public void setPreviewImage(int resourceId) {
        preview.setImageResource(resourceId);
        preview.setVisibility(isPlaying() ? GONE : VISIBLE);
    }

    /** Opens a local path or a stream address and prepares it. */
    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mediaPlayer = null;
        hasMedia = uri != null;
        if (hasMedia) video.setVideoURI(uri);
        else video.stopPlayback();
    }

    public void start() {
        video.start();
        if (mediaPlayer != null && speed != 1f) applySpeed();
    }

    public void pause() {
        video.pause();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void seekTo(long milliseconds) {
        video.seekTo((int) milliseconds);
    }

    public long getCurrentPosition() {
        return Math.max(0, video.getCurrentPosition());
    }

    public long getDuration() {
        return Math.max(0, video.getDuration());
    }

    /** Plays the current media again from its beginning; false when there is none. */
    public boolean restart() {
        if (!hasMedia) return false;
        video.seekTo(0);
        start();
        return true;
    }

    /** Returns false where the platform cannot change speed (before API 23). */
    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        // MediaPlayer starts playing when given a speed, so a paused video gets it at start().
        if (mediaPlayer != null && video.isPlaying()) applySpeed();
        return true;
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    /** Stops playback and drops the media. */
    public void reset() {
        setVideoURI(null);
    }

    /** Stops playback and frees the player. */
    public void release() {
        // This does the same as reset, leaving the view able to take new media; ExoMedia's release
        // frees the player for good.
        setVideoURI(null);
    }
}
