// Stand-in for net.gotev.speech.SpeechDelegate (gotev speech is not served by Maven Central):
// receives what Speech hears while it listens.
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    /** The best match, or "" when nothing was recognised. */
    void onSpeechResult(String result);
}
