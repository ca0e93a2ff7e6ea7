/*
 * Shows one practice sentence with its translation and speaker avatars, plays its stored audio,
 * listens while the learner repeats it and scores the attempt. onCreateView wires the views. Each
 * chip tap points the AudioPlayer at one of three mp3 variants, and the prepared callback starts
 * playback. The mic button goes through toggleRecording and the permission flow to
 * startSpeechRecognition, and the recognized text comes back in onSpeechResult because this class
 * is the SpeechDelegate. The favourite toggle writes the Thing to the database on a background
 * executor. onStop and onDestroyView release the players, and binding is null after onDestroyView.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.sentence;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentSentenceSpeakBinding;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils;
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.ThemedAlertDialogBuilder;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;
import net.gotev.speech.SpeechUtil;

public final class SentenceDetailsFragment extends Fragment implements SpeechDelegate {
    /**
     * Built in onCreateView from the external cache dir, or from the internal files dir when there
     * is none, plus a fixed .3gp file name. playRecording plays whatever file exists at this path.
     */
    private String recordPath;
    private FragmentSentenceSpeakBinding binding;
    /**
     * A new player is created in each onCreateView and released in onDestroyView, so it belongs to
     * one view lifetime.
     */
    public AudioPlayer audioPlayer;
    private Thing thing;
    private ThingTrans thingTrans;
    private final String tag = "SentenceDetailsFragment";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so this request can
     * be told apart from others.
     */
    private final int requestCode = 1;
    /**
     * File-name suffix of the audio variant loaded when the view is built. The chip handlers use
     * their own fixed suffixes instead of this field.
     */
    private String fileSuffix = "df";
    private MediaRecorder recorder;
    /**
     * Assigned a new player on each playRecording call, then released and cleared in onStop.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shared factory that the pager adapter uses to build each page with its arguments.
     */
    public static final SentenceDetailsFragment.Factory FACTORY = new SentenceDetailsFragment.Factory(null);

    public final AudioPlayer getAudioPlayer() {
        return this.audioPlayer;
    }

    public final void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // These keys must match the ones Factory.newInstance writes. With no arguments both
            // values stay null, and onCreateView then skips all sentence setup.
            this.thing = (Thing) arguments.getParcelable("ARG_THING");
            this.thingTrans = (ThingTrans) arguments.getParcelable("ARG_THING_TRANS");
        }

    }

    private final FragmentSentenceSpeakBinding getBinding() {
        FragmentSentenceSpeakBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    private final void toggleRecording() {
        // A tap while listening stops it. Otherwise listening starts only when permission is
        // granted; if not, a request is made and onRequestPermissionsResult continues.
        if (Speech.getInstance().isListening()) {
            Speech.getInstance().stopListening();
        } else if (ContextCompat.checkSelfPermission(this.requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            this.startSpeechRecognition();
        } else {
            this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, this.requestCode);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentSentenceSpeakBinding.inflate(inflater, container, false);
        Context context = this.requireContext();
        this.setAudioPlayer(new AudioPlayer(context));
        // No prepare call appears in this class, so playback starts only from this prepared
        // callback. That is why it is registered before the first setDataSource below.
        this.getAudioPlayer().setOnPreparedListener(() -> {
            onPrepared(this);
        });

        Thing thing = this.thing;
        if (thing != null) {
            this.getBinding().title.setText(thing.getContent());
            TypedArray maleImages = this.getResources().obtainTypedArray(R.array.ava_men_image);
            // The avatar index is levelId modulo the array size, so each level reuses the images
            // in turn; for example, levelId 7 with 5 images picks index 2.
            this.getBinding().menIcon.setImageResource(maleImages.getResourceId(thing.getLevelId() % maleImages.length(), 0));
            // Each TypedArray is recycled right after its single lookup, so it is not read
            // afterwards.
            maleImages.recycle();
            TypedArray femaleImages = this.getResources().obtainTypedArray(R.array.ava_women_image);
            this.getBinding().womenIcon.setImageResource(femaleImages.getResourceId(thing.getLevelId() % femaleImages.length(), 0));
            femaleImages.recycle();
            // Dim the avatar of the speaker who is not talking
            ImageView dimmedIcon;
            // Gender code 1 dims the women icon, and any other code dims the men icon.
            if (thing.getGenderCode() == 1) {
                dimmedIcon = this.getBinding().womenIcon;
                dimmedIcon.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.gray_lesson_item));
            } else {
                dimmedIcon = this.getBinding().menIcon;
                dimmedIcon.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.gray_lesson_item));
            }

            TextView translateText = this.getBinding().titleTranslate;
            ThingTrans thingTrans = this.thingTrans;
            translateText.setText(thingTrans != null ? thingTrans.getContent() : null);
            // The name is the SHA-256 hex of "ttd" plus the practice count, followed by the suffix
            // and ".mp3". For example, practice count 3 hashes "ttd3" and appends "df.mp3". The
            // three chip handlers rebuild this name the same way.
            String filePath = FileUtils.sha256Hex("ttd" + thing.getPracticeCount()) + this.fileSuffix + ".mp3";
            File folder = AppUtils.getLevelDir(this.requireContext(), thing.getLevelId());
            File audioFile = new File(folder, filePath);
            Uri uri = Uri.parse(audioFile.toString());
            this.getAudioPlayer().setDataSource(uri);
            this.getBinding().normalChip.setOnClickListener(v -> {
                playDefaultAudio(thing, this, v);
            });
            this.getBinding().usChip.setOnClickListener(v -> {
                playUsAudio(thing, this, v);
            });
            this.getBinding().ukChip.setOnClickListener(v -> {
                playUkAudio(thing, this, v);
            });
            // getFavorite may return null, and only Boolean.TRUE checks the box. The listener is
            // attached after setChecked, so setting the initial state does not trigger a database
            // write.
            this.getBinding().favoriteBt.setChecked(Intrinsics.areEqual(thing.getFavorite(), Boolean.TRUE));
            this.getBinding().favoriteBt.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onFavoriteChanged(thing, this, buttonView, isChecked);
            });
            // These colors go to the progress view that startListening drives while listening.
            int[] colors = {ContextCompat.getColor(this.requireContext(), android.R.color.black),
                    ContextCompat.getColor(this.requireContext(), android.R.color.darker_gray),
                    ContextCompat.getColor(this.requireContext(), android.R.color.black),
                    ContextCompat.getColor(this.requireContext(), android.R.color.holo_orange_dark),
                    ContextCompat.getColor(this.requireContext(), android.R.color.holo_red_dark)};
            this.getBinding().progress.setColors(colors);
            this.getBinding().recordBt.setOnClickListener(view -> onMicClicked(this, view));
            this.getBinding().playRecordingBt.setOnClickListener(view -> onPlayClicked(this, view));
        }

        // getExternalCacheDir can return null, for example when shared storage is unavailable, so
        // the internal files dir is used as a fallback.
        if (this.requireActivity().getExternalCacheDir() != null) {
            File cacheDir = this.requireActivity().getExternalCacheDir();
            this.recordPath = cacheDir != null ? cacheDir.getAbsolutePath() : null;
        } else {
            this.recordPath = this.requireActivity().getFilesDir().getAbsolutePath();
        }

        // Every page appends the same file name, so all sentence pages share one recording path.
        this.recordPath = this.recordPath + "/audiorecordtedlang.3gp";
        return this.getBinding().getRoot();
    }

    private static final void onMicClicked(SentenceDetailsFragment fragment, View view) {
        fragment.toggleRecording();
    }

    private static final void onPlayClicked(SentenceDetailsFragment fragment, View view) {
        fragment.playRecording();
    }

    private final void startSpeechRecognition() {
        // Swaps the mic button for the listening layout, and onSpeechResult swaps them back.
        this.getBinding().recordBt.setVisibility(View.GONE);
        this.getBinding().linearLayout.setVisibility(View.VISIBLE);

        try {
            // Any text-to-speech that is still playing is stopped before listening begins, and
            // then this fragment is registered as the delegate that receives results.
            Speech.getInstance().stopTextToSpeech();
            Speech.getInstance().startListening(this.getBinding().progress, this);
        } catch (SpeechRecognitionNotAvailable notAvailable) {
            // Each of the two library exceptions leads to its own dialog.
            this.showSpeechUnavailableDialog();
        } catch (GoogleVoiceTypingDisabledException voiceTypingDisabled) {
            this.showEnableVoiceTypingDialog();
        }

    }

    /**
     * A notice that cannot be cancelled. Its single button only closes the dialog.
     */
    private final void showEnableVoiceTypingDialog() {
        AlertDialog.Builder builder = new ThemedAlertDialogBuilder(this.requireContext());
        builder.setMessage(R.string.enable_google_voice_typing);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            ignoreDialogChoice(dialog, which);
        });
        builder.show();
    }

    private static final void ignoreDialogChoice(DialogInterface dialog, int which) {
    }

    /**
     * Yes and No share one listener, which acts only for the positive button, and the dialog
     * cannot be dismissed any other way.
     */
    private final void showSpeechUnavailableDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            openVoiceSettings(this, dialog, which);
        };
        AlertDialog.Builder builder = new ThemedAlertDialogBuilder(this.requireContext());
        builder.setMessage(R.string.speech_not_available);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, listener);
        builder.show();
    }

    private static final void openVoiceSettings(SentenceDetailsFragment fragment, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Opens the Google app's Play Store page through the Speech library helper.
            SpeechUtil.redirectUserToGoogleAppOnPlayStore(fragment.requireActivity());
        }

    }

    /**
     * Each call builds a new MediaPlayer and plays the file at recordPath. A missing file or a
     * failed setup is only logged.
     */
    private final void playRecording() {
        String message;
        if (FileUtils.fileExists(this.recordPath)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.mediaPlayer = mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }

            // Set before the try, so an IOException from setDataSource or prepare reaches the log
            // below with this text, while success returns early.
            message = "prepare() failed";
            try {
                mediaPlayer.setDataSource(this.recordPath);
                // prepare() blocks until the local file is ready, so start can follow at once.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The completion callback does nothing, so the player stays allocated until onStop
                // releases it.
                mediaPlayer.setOnCompletionListener((mp) -> {
                    onPlaybackCompleted(mp);
                });
                return;
            } catch (IOException e) {
                // reported below
            }
        } else {
            message = "Recored file not exist!";
        }
        Log.e("OMG_LOGTAG", message);
    }

    private static final void onPlaybackCompleted(MediaPlayer mp) {
    }

    @Override
    public void onStartOfSpeech() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code go to the default handling.
        if (requestCode != this.requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.startSpeechRecognition();
        } else {
            // Reached on denial, and also when grantResults is empty, which Android delivers for a
            // cancelled request.
            Toast.makeText(this.requireActivity(), R.string.permission_required, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSpeechRmsChanged(float rmsdB) {
    }

    @Override
    public void onSpeechPartialResults(List<String> results) {
    }

    @Override
    public void onSpeechResult(String result) {
        // If this result arrives after onDestroyView has cleared binding, it is ignored.
        if (this.binding == null) {
            return;
        }
        this.getBinding().recordBt.setVisibility(View.VISIBLE);
        this.getBinding().linearLayout.setVisibility(View.GONE);

        String message;
        // An empty result is answered only by speaking the prompt through text-to-speech, with no
        // sound effect or toast.
        if (result.length() == 0) {
            message = "Please try again!";
            Speech.getInstance().say(message);
        } else {
            // Kept as the message for a score below 0.6.
            message = "Please try again!";
            Thing thing = this.thing;
            if (thing != null) {
                CharSequence trimmed = StringsKt.trim(thing.getContent());
                String content = String.valueOf(trimmed);
                // Strip punctuation before comparing with the recognized text
                StringBuilder builder = new StringBuilder();
                int index = 0;

                for (int length = content.length(); index < length; ++index) {
                    char ch = content.charAt(index);
                    // Only the marks . , ; : are removed, so characters such as ? or ! stay in the
                    // text that is compared.
                    boolean isPunctuation = StringsKt.indexOf(".,;:", ch, 0, false) > -1;
                    if (!isPunctuation) {
                        builder.append(ch);
                    }
                }

                content = builder.toString();
                double score = AppUtils.similarityScore(result, content);
                // A score above 0.9 gives Perfect, 0.8 to 0.9 gives Excellent, 0.6 up to 0.8 gives
                // Good, and anything lower plays the retry sound. For example, exactly 0.9 gives
                // Excellent and 0.59 gives Please try again!.
                if (score > 0.9D) {
                    AppUtils.playSuccessSound(this.requireContext());
                    message = "Perfect!";
                } else if (score >= 0.8D) {
                    AppUtils.playSuccessSound(this.requireContext());
                    message = "Excellent!";
                } else if (score >= 0.6D) {
                    AppUtils.playGoodSound(this.requireContext());
                    message = "Good!";
                } else {
                    AppUtils.playRetrySound(this.requireContext());
                }

                // No toast when thing is null.
                Toast.makeText(this.requireContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases both players and sets the fields to null, so a later playRecording starts over
        // with a new MediaPlayer.
        MediaRecorder recorder = this.recorder;
        if (recorder != null) {
            recorder.release();
        }

        this.recorder = null;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        this.mediaPlayer = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The AudioPlayer is released here because each onCreateView creates a new one. After
        // binding is cleared, getBinding throws and onSpeechResult returns early.
        this.getAudioPlayer().pause();
        this.getAudioPlayer().reset();
        this.getAudioPlayer().release();
        this.binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback of the stored sentence whenever the fragment is paused, and the player
        // stays ready to resume.
        this.getAudioPlayer().pause();
    }

    private static final void onFavoriteChanged(Thing thing, SentenceDetailsFragment fragment, CompoundButton buttonView, boolean isChecked) {
        // The Thing object itself is changed, so any other code holding the same object sees the
        // new favourite state and timestamp.
        thing.setFavorite(isChecked);
        thing.setFavoriteDateLong(System.currentTimeMillis());
        Log.d(fragment.tag, "onCreateView: " + isChecked);
        // The database is fetched on the calling thread while requireContext still has an attached
        // fragment. Only the insert runs on the disk IO executor, off the main thread.
        final MyRoomDatabase myRoomDatabase = MyRoomDatabase.Companion.getInstance(fragment.requireContext());
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
            saveThing(myRoomDatabase, thing);
        });
    }

    private static final void saveThing(MyRoomDatabase database, Thing thing) {
        // The updated Thing is stored through insertThing, carrying its new favourite flag and
        // timestamp.
        database.getThingDao().insertThing(thing);
    }

    private static final void onPrepared(SentenceDetailsFragment fragment) {
        Log.d(fragment.tag, "Onprepare: " + fragment.getAudioPlayer().getDuration());
        // Starts playback as soon as any source, whether set by onCreateView or by a chip, is
        // ready, so each chip tap plays its variant.
        fragment.getAudioPlayer().start();
    }

    /**
     * The three chip handlers differ only in the file suffix, df, us or uk, and each only swaps
     * the data source.
     */
    private static final void playDefaultAudio(Thing thing, SentenceDetailsFragment fragment, View view) {
        String filePath = FileUtils.sha256Hex("ttd" + thing.getPracticeCount()) + "df" + ".mp3";
        File folder = AppUtils.getLevelDir(fragment.requireContext(), thing.getLevelId());
        File audioFile = new File(folder, filePath);
        Uri uri = Uri.parse(audioFile.toString());
        fragment.getAudioPlayer().setDataSource(uri);
    }

    private static final void playUsAudio(Thing thing, SentenceDetailsFragment fragment, View view) {
        String filePath = FileUtils.sha256Hex("ttd" + thing.getPracticeCount()) + "us" + ".mp3";
        File folder = AppUtils.getLevelDir(fragment.requireContext(), thing.getLevelId());
        File audioFile = new File(folder, filePath);
        Uri uri = Uri.parse(audioFile.toString());
        fragment.getAudioPlayer().setDataSource(uri);
    }

    private static final void playUkAudio(Thing thing, SentenceDetailsFragment fragment, View view) {
        String filePath = FileUtils.sha256Hex("ttd" + thing.getPracticeCount()) + "uk" + ".mp3";
        File folder = AppUtils.getLevelDir(fragment.requireContext(), thing.getLevelId());
        File audioFile = new File(folder, filePath);
        Uri uri = Uri.parse(audioFile.toString());
        fragment.getAudioPlayer().setDataSource(uri);
    }

    public static final class Factory {
        /**
         * These keys must match the ones read in onCreate. Either value may be null.
         */
        public final SentenceDetailsFragment newInstance(Thing thing, ThingTrans thingTrans) {
            SentenceDetailsFragment fragment = new SentenceDetailsFragment();
            Bundle args = new Bundle();
            args.putParcelable("ARG_THING", thing);
            args.putParcelable("ARG_THING_TRANS", thingTrans);
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }

        /**
         * Public constructor that takes an unused marker and delegates to the private one. FACTORY
         * is built through it with null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
