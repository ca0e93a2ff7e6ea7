// Stand-in for net.gotev.speech.GoogleVoiceTypingDisabledException (gotev speech is not served
// by Maven Central): thrown by Speech.startListening when the recogniser refuses to start.
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {
    public GoogleVoiceTypingDisabledException(Throwable cause) {
        super("Google voice typing is disabled", cause);
    }
}
