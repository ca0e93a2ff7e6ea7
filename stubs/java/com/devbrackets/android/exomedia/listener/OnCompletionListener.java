// Stand-in for ExoMedia 4.x com.devbrackets.android.exomedia.listener.OnCompletionListener
// (ExoMedia is not served by Maven Central): told when playback reaches the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
