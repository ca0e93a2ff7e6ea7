// Stand-in for net.gotev.speech.SpeechRecognitionNotAvailable (gotev speech is not served by
// Maven Central): thrown by Speech.startListening when the device has no speech recogniser.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition not available");
    }
}
