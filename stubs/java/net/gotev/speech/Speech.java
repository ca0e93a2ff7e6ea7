// Stand-in for net.gotev.speech.Speech (gotev speech is not served by Maven Central). Listening
// is handed on to the framework's android.speech.SpeechRecognizer and speaking to
// android.speech.tts.TextToSpeech. Call from the main thread.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import net.gotev.speech.ui.SpeechProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Speech {
    private static final String TAG = "Speech";
    private static Speech instance;

    private final Context context;
    private final String callingPackage;
    private SpeechRecognizer recognizer;
    private SpeechDelegate delegate;
    private SpeechProgressView progressView;
    private boolean listening;
    private String partialResult = "";
    private TextToSpeech textToSpeech;
    private boolean ttsReady;
    private final List<String> pendingUtterances = new ArrayList<>();
    private int utteranceCount;

    private Speech(Context context, String callingPackage) {
        this.context = context.getApplicationContext();
        this.callingPackage = callingPackage;
    }

    /** Sets up the shared instance; returns the existing one when already set up. */
    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null) instance = new Speech(context, callingPackage);
        return instance;
    }

    public static synchronized Speech getInstance() {
        if (instance == null) throw new IllegalStateException("Speech is not initialised: call Speech.init first");
        return instance;
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * Listens for one phrase. The delegate hears the start of speech, loudness, partial results
     * and finally onSpeechResult with the best match ("" when nothing was understood).
     */
    public void startListening(SpeechProgressView progressView, SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        // This stub has no inactivity timeout, unlike gotev speech's
        // setStopListeningAfterInactivity, so listening only ends when the recogniser reports or
        // stopListening is called.
        if (listening) return;
        if (!SpeechRecognizer.isRecognitionAvailable(context)) throw new SpeechRecognitionNotAvailable();
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        this.delegate = delegate;
        this.progressView = progressView;
        partialResult = "";
        // The language is always the device default here; this stub has no setLocale, which gotev
        // speech offers.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            recognizer.startListening(intent);
        } catch (SecurityException refused) {
            throw new GoogleVoiceTypingDisabledException(refused);
        }
        listening = true;
    }

    /** Stops listening; the recogniser then reports what it heard so far. */
    public void stopListening() {
        if (!listening) return;
        listening = false;
        recognizer.stopListening();
    }

    private void finish(String result) {
        listening = false;
        if (progressView != null) progressView.onResultOrOnError();
        SpeechDelegate target = delegate;
        delegate = null;
        if (target != null) target.onSpeechResult(result);
    }

    private class Listener implements RecognitionListener {
        @Override public void onReadyForSpeech(Bundle params) {
        }

        @Override public void onBeginningOfSpeech() {
            if (delegate != null) delegate.onStartOfSpeech();
        }

        @Override public void onRmsChanged(float rmsdB) {
            if (progressView != null) progressView.onRmsChanged(rmsdB);
            if (delegate != null) delegate.onSpeechRmsChanged(rmsdB);
        }

        @Override public void onBufferReceived(byte[] buffer) {
        }

        @Override public void onEndOfSpeech() {
        }

        @Override public void onError(int error) {
            Log.d(TAG, "recognition error " + error);
            finish(partialResult);
        }

        @Override public void onResults(Bundle results) {
            List<String> found = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            finish(found != null && !found.isEmpty() ? found.get(0) : partialResult);
        }

        @Override public void onPartialResults(Bundle partialResults) {
            List<String> found = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (found == null || found.isEmpty()) return;
            partialResult = found.get(0);
            if (delegate != null) delegate.onSpeechPartialResults(Collections.unmodifiableList(found));
        }

        @Override public void onEvent(int eventType, Bundle params) {
        }
    }

    /** Speaks the message aloud, after any message still being spoken. */
    public void say(String message) {
        // Only the plain say(String) exists here; gotev speech also offers say(message,
        // TextToSpeechCallback) for start and end events.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, status -> {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (!ttsReady) Log.w(TAG, "text to speech unavailable: " + status);
                else for (String pending : pendingUtterances) speak(pending);
                pendingUtterances.clear();
            });
        }
        if (ttsReady) speak(message);
        else pendingUtterances.add(message);
    }

    private void speak(String message) {
        textToSpeech.speak(message, TextToSpeech.QUEUE_ADD, null, "speech-" + (++utteranceCount));
    }

    public void stopTextToSpeech() {
        pendingUtterances.clear();
        if (textToSpeech != null && ttsReady) textToSpeech.stop();
    }

    /** Frees the recogniser and the speech engine; init must be called again before use. */
    public void shutdown() {
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
        listening = false;
        delegate = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        textToSpeech = null;
        synchronized (Speech.class) {
            if (instance == this) instance = null;
        }
    }
}
