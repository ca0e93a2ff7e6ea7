// Stand-in for ExoMedia 4.x com.devbrackets.android.exomedia.AudioPlayer (ExoMedia is not served
// by Maven Central). It hands playback on to android.media.MediaPlayer: setting a source prepares
// it at once, a start or seek made before it is prepared takes effect when it is. As in ExoMedia,
// the position reads as the seek target from seekTo until the seek completes.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private boolean prepared;
    private boolean released;
    private boolean playWhenReady;
    private long pendingSeek = -1;
    private long seeking = -1;
    private float speed = 1f;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) seekTo(pendingSeek);
            pendingSeek = -1;
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            if (playWhenReady && !player.isPlaying()) start();
        });
        player.setOnSeekCompleteListener(mp -> seeking = -1);
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
        // Errors are only logged and leave the player unprepared; ExoMedia reports them through an
        // OnErrorListener and also offers buffer updates, and this stub takes neither.
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra);
            prepared = false;
            playWhenReady = false;
            return true;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Opens the media at uri (a path, file:, content: or http(s): address) and prepares it. */
    public void setDataSource(Uri uri) {
        reset();
        if (uri == null || released) return;
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + uri, e);
        }
    }

    public void start() {
        playWhenReady = true;
        if (!prepared) return;
        player.start();
        if (speed != 1f) applySpeed();
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(long milliseconds) {
        if (prepared) {
            seeking = milliseconds;
            player.seekTo((int) milliseconds);
        } else pendingSeek = milliseconds;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        if (!prepared) return Math.max(0, pendingSeek);
        return seeking >= 0 ? seeking : player.getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    /** Returns false where the platform cannot change speed (before API 23). */
    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        // MediaPlayer starts playing when given a speed, so a paused player gets it at start().
        if (isPlaying()) applySpeed();
        return true;
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** Stops playback and drops the media; a new source can be set afterwards. */
    public void reset() {
        if (released) return;
        prepared = false;
        playWhenReady = false;
        pendingSeek = -1;
        seeking = -1;
        player.reset();
    }

    public void release() {
        released = true;
        prepared = false;
        playWhenReady = false;
        player.release();
    }
}
