// Stand-in for ExoMedia 4.x com.devbrackets.android.exomedia.listener.OnPreparedListener
// (ExoMedia is not served by Maven Central): told when the media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
