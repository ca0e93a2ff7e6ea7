// Stand-in for ExoMedia 4.x com.devbrackets.android.exomedia.listener.OnBufferUpdateListener
// (ExoMedia is not served by Maven Central): told how much of a streamed media is buffered.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
