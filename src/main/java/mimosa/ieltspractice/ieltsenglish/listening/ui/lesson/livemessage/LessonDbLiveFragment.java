/*
 * Plays a level as a chat. A Runnable on the main-thread Handler adds one message per thing, plays
 * that thing's audio file, and re-posts itself after the clip's duration divided by the speed plus
 * a pause, stopping after the last thing. The settings button stops the runs and opens a bottom
 * sheet whose sliders write into Ref holders; save applies them and restarts from the first thing,
 * while cancel resumes where playback stopped. onPause and onResume hold back and restore a queued
 * run, and onDestroy releases the player.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonDbLiveBinding;
import mimosa.ieltspractice.ieltsenglish.listening.binding.BottomSheetBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans;
import mimosa.ieltspractice.ieltsenglish.listening.sites.duckywidget.SmoothScrollingLinearLayoutManager;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils;

public final class LessonDbLiveFragment extends Fragment {

    private final String logTag = "OMG_LOGTAG";
    public AudioPlayer audioPlayer;
    private Level level;
    private FragmentLessonDbLiveBinding binding;
    private int currentIndex = 0;
    /**
     * Index into both avatar arrays, taken from level progress modulo 6; it is also passed into
     * each ChatMessage.
     */
    private int avatarIndex = 0;
    private float playbackSpeed = 1.0f;
    /**
     * Slider bounds are 0.5x to 2.0x for speed and 100 to 3000 ms for the interval.
     */
    private final float maxSpeed = 2.0f;
    private float minSpeed = 0.5f;
    private long intervalMillis = 500;
    private long maxInterval = 3000;
    private long minInterval = 100;
    /**
     * Accent code "df", "us" or "uk"; it picks both the clip's duration field and the suffix of
     * its audio file name.
     */
    private String accent = "df";
    private ChatAdapter liveAdapter;
    private final ArrayList<ChatItem> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onPause when a run was still queued, so onResume posts it again.
     */
    private boolean playbackPendingOnPause = false;
    /**
     * Each run handles the thing at currentIndex and then advances it; a run past the end of the
     * things list adds nothing.
     */
    private Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (level != null) {
                List<Thing> things = level.getThings();
                ChatAdapter chatAdapter = liveAdapter;
                if (chatAdapter != null) {
                    if (things != null && currentIndex < things.size()) {
                        List<ThingTrans> thingTrans = level.getThingTrans();
                        // The translation at the same index, or null when the list or its entry is
                        // null; a non-null list must cover currentIndex.
                        final String person = thingTrans != null && thingTrans.get(currentIndex) != null
                                ? thingTrans.get(currentIndex).getContent() : null;

                        final ChatItem item = new ChatItem(
                                things.get(currentIndex).getContent(), person,
                                new ChatMessage(things.get(currentIndex).getPerson(), avatarIndex, things.get(currentIndex).getGenderCode()),
                                System.currentTimeMillis()
                        );
                        chatAdapter.addItem(item);
                        binding.recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());

                        // The clip's file name is the SHA-256 hex of "ttd" plus the practice
                        // count, followed by the accent and ".mp3", inside the directory for the
                        // level's progress.
                        final String key = "ttd" + things.get(currentIndex).getPracticeCount();
                        final String audioHash = FileUtils.sha256Hex(key) + accent + ".mp3";
                        final File dir = AppUtils.getLevelDir(requireContext(), level.getProgress());
                        final File audioFile = new File(dir, audioHash);
                        audioFile.toURI();
                        Uri myUri = Uri.parse(audioFile.toString());
                        // Setting the source is enough to play the clip, because the prepared
                        // listener set in onCreateView applies the speed and calls start.
                        audioPlayer.setDataSource(myUri);
                        Log.d(logTag, "run: audio_file: " + audioFile.getAbsolutePath() + ", " + key);

                        long durationMillis = 0;
                        if (Objects.equals(accent, "df")) {
                            durationMillis = things.get(currentIndex).getDurationDf();
                        } else if (Objects.equals(accent, "us")) {
                            durationMillis = things.get(currentIndex).getDurationUs();
                        } else {
                            durationMillis = things.get(currentIndex).getDurationUk();
                        }

                        // No post follows the last thing, which ends the chain. Example: a 2000 ms
                        // clip at 2.0x with a 500 ms interval schedules the next run after 1000 +
                        // 500 = 1500 ms.
                        if (currentIndex < things.size() - 1) {
                            handler.postDelayed(this, (long) (durationMillis / playbackSpeed + intervalMillis));
                        }

                        // Incremented after scheduling, so the delayed run reads the next index.
                        currentIndex++;
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLessonDbLiveBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // A new player is made per view. onDestroy pauses, resets and releases it.
        audioPlayer = new AudioPlayer(requireContext());
        // Runs once each data source is prepared, so every clip starts at the speed current at
        // that moment.
        audioPlayer.setOnPreparedListener(() -> {
            Log.d(logTag, "Onprepare: " + audioPlayer.getDuration());
            audioPlayer.setPlaybackSpeed(playbackSpeed);
            audioPlayer.start();
        });

        Bundle arguments = getArguments();
        level = arguments != null
                ? arguments.getParcelable("level_all")
                : null;

        if (level != null) {
            // Progress 14 gives index 2; the same index picks an image from both the men and the
            // women arrays.
            avatarIndex = level.getProgress() % 6;
            TypedArray menAvatars = getResources().obtainTypedArray(
                    mimosa.english.ieltpractice.listening.R.array.ava_men_image
            );
            binding.profileOther.setImageResource(menAvatars.getResourceId(avatarIndex, 0));
            menAvatars.recycle();
            TypedArray womenAvatars = getResources().obtainTypedArray(
                    mimosa.english.ieltpractice.listening.R.array.ava_women_image
            );
            binding.profileMe.setImageResource(womenAvatars.getResourceId(avatarIndex, 0));
            womenAvatars.recycle();
        }

        RecyclerView recyclerView = binding.recyclerView;
        LinearLayoutManager messageLayoutManager = new SmoothScrollingLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        // Stacking from the end keeps the messages anchored to the bottom of the list.
        messageLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(messageLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        liveAdapter = new ChatAdapter(requireContext(), messages);
        recyclerView.setAdapter(liveAdapter);

        // start play audios
        handler.post(playbackRunnable);

        binding.backButton.setOnClickListener(v -> requireActivity().onBackPressed());

        binding.settingBt.setOnClickListener(v -> {
            audioPlayer.pause();

            // The current settings are copied into Ref holders, so the sliders change only these
            // copies until save.
            final Ref.LongRef selectedInterval = new Ref.LongRef();
            selectedInterval.element = intervalMillis;

            final Ref.FloatRef selectedSpeed = new Ref.FloatRef();
            selectedSpeed.element = playbackSpeed;

            // Removing every callback stops the chain while the sheet is open; save or cancel
            // posts it again.
            handler.removeCallbacksAndMessages(null);

            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(requireContext());
            final BottomSheetBinding mBottomSheetBinding = BottomSheetBinding.inflate(getLayoutInflater());
            mBottomSheetDialog.setContentView(mBottomSheetBinding.getRoot());

            mBottomSheetBinding.voiceSpeechText.setText(
                    String.format("Voice Speed: %.1fx", playbackSpeed)
            );
            mBottomSheetBinding.progressVoiceSpeechMin.setText(minSpeed + "x");
            mBottomSheetBinding.progressVoiceSpeechMax.setText(maxSpeed + "x");

            // This is the inverse of the speed mapping: 1.0x gives 100 * 0.5 / 1.5 = 33 after
            // truncation.
            mBottomSheetBinding.progressVoiceSpeech.setProgress(
                    (int) (100 * (playbackSpeed - minSpeed) / (maxSpeed - minSpeed))
            );
            mBottomSheetBinding.progressVoiceSpeech.setOnSeekBarChangeListener(
                    new SpeedSliderListener(selectedSpeed, this, mBottomSheetBinding));

            // Display the selected interval
            mBottomSheetBinding.timeIntervalText.setText(
                    "Time Interval: " + intervalMillis + "ms"
            );
            // The interval slider uses the inverse of its listener's mapping: 500 ms gives 400 *
            // 100 / 2900 = 13 after truncation.
            mBottomSheetBinding.progressIntervalMin.setText(minInterval + "ms");
            mBottomSheetBinding.progressIntervalMax.setText(maxInterval + "ms");

            // Set up the SeekBar
            mBottomSheetBinding.progressInterval.setProgress(
                    (int) ((intervalMillis - minInterval) * 100.0 / (maxInterval - minInterval))
            );
            mBottomSheetBinding.progressInterval.setOnSeekBarChangeListener(
                    new IntervalSliderListener(selectedInterval, this, mBottomSheetBinding));

            // Set up button click listeners
            mBottomSheetBinding.saveBt.setOnClickListener(v1 -> {
                // Save applies the edited values and the accent from the chips, where "us" wins
                // over "uk" and "df" is used when neither is checked. It then clears the chat and
                // replays from the first thing.
                intervalMillis = selectedInterval.element;
                playbackSpeed = selectedSpeed.element;
                accent = mBottomSheetBinding.usChip.isChecked() ? "us" : mBottomSheetBinding.ukChip.isChecked() ? "uk" : "df";
                currentIndex = 0;
                if (liveAdapter != null) {
                    liveAdapter.clearItems();
                }
                handler.post(playbackRunnable);
                mBottomSheetDialog.dismiss();
            });
            mBottomSheetBinding.cancelBt.setOnClickListener(v1 -> {
                // Cancel drops the edited values and resumes at currentIndex with the old
                // settings.
                handler.post(playbackRunnable);
                mBottomSheetDialog.dismiss();
            });

            mBottomSheetDialog.show();
        });

        return root;
    }

    private FragmentLessonDbLiveBinding getBinding() {
        return binding;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * These getters are package-level so the slider listeners can map progress into these ranges.
     */
    float getMaxSpeed() {
        return maxSpeed;
    }

    float getMinSpeed() {
        return minSpeed;
    }

    long getMaxInterval() {
        return maxInterval;
    }

    long getMinInterval() {
        return minInterval;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released here; only onCreateView creates a new one.
        audioPlayer.pause();
        audioPlayer.reset();
        audioPlayer.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the audio and holds any pending handler post until onResume.
        audioPlayer.pause();
        // post and postDelayed queue messages with what 0, so this reports whether the next run
        // was still waiting.
        playbackPendingOnPause = handler.hasMessages(0);
        handler.removeCallbacks(playbackRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackPendingOnPause) {
            playbackPendingOnPause = false;
            // Posts immediately, so whatever was left of the delay pending at pause is skipped.
            handler.post(playbackRunnable);
        }
    }
}
