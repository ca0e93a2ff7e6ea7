/*
 * Plays one lesson's audio next to its HTML transcript, in one of two modes picked by an intent
 * flag: a level lesson or an "all listening" lesson, each loaded from LessonRepository by the
 * "extra_lesson_level" id. initPlayer chooses the audio source. A stored path that passes
 * FileValidator is played directly; otherwise the path holds "0" or "1", which leads either to an
 * AudioDownloader run or to viewHelper.show. A completed download is handed to the player and, if
 * valid, written back to the repository. The seek bar and time label follow the player through the
 * shared handler and the self-rescheduling progressUpdater, which startPlayback posts and
 * pausePlayback removes. A long press on the transcript opens a translation popup, placed from the
 * last touch point and filled by a network translation request.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.p;
import com.android.volley.u;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.github.clans.fab.FloatingActionButton;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.MainTabActivity;
import mimosa.ieltspractice.ieltsenglish.listening.Logger;
import mimosa.ieltspractice.ieltsenglish.listening.PlaybackSpeeds;
import mimosa.ieltspractice.ieltsenglish.listening.database.LessonRepository;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonAll;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.AdController;
import mimosa.ieltspractice.ieltsenglish.listening.utils.AudioDownloader;
import mimosa.ieltspractice.ieltsenglish.listening.utils.DialogUtils;
import mimosa.ieltspractice.ieltsenglish.listening.utils.DisplayHelper;
import mimosa.ieltspractice.ieltsenglish.listening.utils.FileValidator;
import mimosa.ieltspractice.ieltsenglish.listening.utils.DialogCallback;
import mimosa.ieltspractice.ieltsenglish.listening.utils.NotificationHelper;
import mimosa.ieltspractice.ieltsenglish.listening.utils.PrefsUtils;
import mimosa.ieltspractice.ieltsenglish.listening.utils.SelectionHelper;
import mimosa.ieltspractice.ieltsenglish.listening.utils.JsonTranslationParser;
import mimosa.ieltspractice.ieltsenglish.listening.utils.TimeFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.utils.NetworkChecker;
import mimosa.ieltspractice.ieltsenglish.listening.view.RateDialog;

/**
 * Serves as the click listener for the speed label, play/pause, quiz, previous and next controls.
 * initPlayer reads views bound in initViews, such as transcriptView, progressSeekBar and
 * backgroundSwitch, so it relies on initViews having run first.
 */
public class LessonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix for the download URL of level lessons only; in all-listening mode audioFileName is
     * passed to the downloader unchanged.
     */
    public static String dataBaseUrl = "https://raw.githubusercontent.com/example-user/IELST_DATA/master/";

    ImageView prevButton;
    ImageView nextButton;
    ProgressBar progressIndicator, playPauseProgress;
    LinearLayout audioControlLayout;
    SwitchCompat backgroundSwitch;
    FloatingActionButton takeQuizButton;
    AudioDownloader downloadTask;
    View fakeAnchorView;
    /**
     * Gravity value handed to the translation popup; the transcript touch listener sets it to 1,
     * or to 0 when the space below the touch is smaller than the stored popup height.
     */
    int popupPosition;
    com.michael.easydialog.EasyDialog translatePopup;
    private RateDialog viewHelper;
    private AudioPlayer audioPlayer;

    LessonLevel lessonLevel;

    LessonAll lessonAll;
    String audioFileName;
    String lessonTitle;
    String transcript;
    /**
     * Kept in a field so showPlaybackSpeedDialog can dismiss the previous dialog before building a
     * new one.
     */
    public android.support.v7.app.b playbackSpeedDialog;
    MenuItem favoriteMenuItem;
    SeekBar progressSeekBar;
    TextView currentTimeView;
    TextView durationView;
    TextView transcriptView;
    TextView playSpeedView;
    ImageView playPauseButton;
    Handler handler = new Handler();
    /**
     * Mirrors the background switch; onPause reads it to choose between posting a "playing"
     * notification and pausing the audio.
     */
    boolean keepPlayingInBackground = true;

    /**
     * Taken from the "extra_all_listening" intent extra; initPlayer loads lessonAll when it is
     * true and lessonLevel when it is false, so only one of the two fields is set.
     */
    boolean isAllListening = false;

    /**
     * Index used in both PlaybackSpeeds.labels and PlaybackSpeeds.speeds; it is also the checked
     * row when the speed dialog opens, so the last choice stays selected while this activity
     * lives.
     */
    int playbackSpeedIndex = 2;
    /**
     * 1 means favourite (filled icon) and any other value shows the border icon; it is loaded from
     * lessonAll and toggled from the options menu.
     */
    int favoriteState = 0;

    /**
     * Shared between the delayed selection read and the popup's onShow callback, which puts it in
     * the input view and the query.
     */
    String translateText = "";

    /**
     * Reschedules itself every 100 ms, so it keeps running until handler.removeCallbacks or
     * removeCallbacksAndMessages removes it; each tick copies the player position in milliseconds
     * into the seek bar and the time label.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeView.setText(TimeFormatter.formatTime((int) audioPlayer.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * The body runs 300 ms after the call, so it reads whatever selection the long press has made
     * by then; a null or empty selection returns early and no popup is built.
     */
    private void showTranslatePopup(final TextView textView, final View anchorView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                translateText = SelectionHelper.getSelectedText(textView);
                if (translateText == null || translateText.isEmpty()) {
                    return;
                }
                final View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                translatePopup = new com.michael.easydialog.EasyDialog(getActivityContext())
                        .setLayout(popupView).setBackgroundColor(getResources().getColor(R.color.white))
                        .setLocationByAttachedView(anchorView)
                        .setGravity(popupPosition)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(getActivityContext().getResources().getColor(R.color.colorDim))
                        .setOnEasyDialogShow(new com.michael.easydialog.EasyDialog.OnEasyDialogShow() {
                            @Override
                            public void onShow() {
                                // Saves the measured popup height plus 40 px. The transcript touch
                                // listener compares the room below a touch with this value, using
                                // 200 until a popup has been shown. Example: a popup 260 px tall
                                // stores 300, and a touch at rawY 1700 on a 1920 px screen leaves
                                // 220 < 300, so popupPosition becomes 0.
                                PrefsUtils.putInt(getActivityContext(), "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);

                                final TextView inputView = (TextView) popupView.findViewById(R.id.tvInput);
                                final TextView outputView = (TextView) popupView.findViewById(R.id.tvOutput);
                                final TextView optionView = (TextView) popupView.findViewById(R.id.tvOption);
                                TextView tvMore = (TextView) popupView.findViewById(R.id.tvMore);
                                TextView outputLanguageView = (TextView) popupView.findViewById(R.id.tvOutputLanguage);
                                final TextView noNetworkView = (TextView) popupView.findViewById(R.id.tvNoNetwork);
                                final ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.progressBar);

                                ImageView close = (ImageView) popupView.findViewById(R.id.imgClose);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        translatePopup.dismiss();
                                    }
                                });

                                // The options link closes the popup before opening
                                // ConfigTranslateActivity, so the popup does not stay over the
                                // screen when this activity returns.
                                optionView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        translatePopup.dismiss();
                                        startActivity(new Intent(getActivityContext(), ConfigTranslateActivity.class));
                                    }
                                });

                                inputView.setText(translateText);
                                // The shown language name and the language code sent in the
                                // request come from separate prefs, defaulting to "Hindi" and
                                // "hi".
                                outputLanguageView.setText(PrefsUtils.getString(getActivityContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                if (DisplayHelper.isNetworkAvailable(getActivityContext())) {
                                    String language = PrefsUtils.getString(getActivityContext(), "PREF_TRANSLATE_CODE", "hi");

                                    // One-element array so the anonymous response callback can
                                    // assign a value, which a plain local variable captured by an
                                    // inner class cannot receive.
                                    final String[] result = {""};

                                    String apiLanguage = "source=en&target=";
                                    try {
                                        // The selected text goes through Logger.encode before it
                                        // is placed in the q parameter.
                                        String source = Logger.encode(translateText);
                                        String apiKey = "?key=" + JNIUtils.getTranslateAPIkey(getActivityContext());
                                        // Builds "?key=<key>&source=en&target=<code>&q=<text>";
                                        // with code "fr" the middle reads "source=en&target=fr".
                                        // Source is always English, and the key is fetched from
                                        // JNIUtils on each call.
                                        String params = apiKey + "&" + apiLanguage + language + "&" + "q=" + source;
                                        String url = "https://translation.googleapis.com/language/translate/v2" + params;
                                        // Passing the string through new URL makes a malformed
                                        // address throw MalformedURLException, caught below,
                                        // before any request is built.
                                        String googleApiURL = new URL(url).toString();
                                        p stringGoogleTranslate =
                                                new p(0, googleApiURL,
                                                        new com.android.volley.p.b<String>() {
                                                            @Override
                                                            public void a(String response) {
                                                                result[0] = JsonTranslationParser.parse(response);
                                                                // A null or empty parse result is reported with the
                                                                // same no-network message used for request errors,
                                                                // instead of showing a blank output.
                                                                if (result[0] == null || result[0].isEmpty()) {
                                                                    noNetworkView.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    outputView.setText(result[0]);
                                                                }
                                                                progressBar.setVisibility(View.GONE);
                                                            }
                                                        }, new com.android.volley.p.a_2() {
                                                    @Override
                                                    public void a(u error) {
                                                        Log.e("lesson.log", "onErrorResponse: " + error.toString());
                                                        noNetworkView.setVisibility(View.VISIBLE);
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                });
                                        com.android.volley.toolbox.r.a(LessonDetailActivity.this).a(stringGoogleTranslate);
                                    } catch (MalformedURLException e) {
                                        Log.e("lesson.log", "callGoogleToTranslate: ", e);
                                    }

                                } else {
                                    noNetworkView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }).show();

                // Once the popup is shown, focus moves from the transcript to the audio control
                // bar.
                audioControlLayout.requestFocusFromTouch();

            }
        }, 300);
    }

    /**
     * Clears the menu in both create and prepare, so text selection shows no action items;
     * onCreateActionMode still returns true so selection mode starts and the long press can select
     * text for translation.
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.style, menu);
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }


    private Context getActivityContext() {
        return this;
    }
    /**
     * Ignores null, empty, "0" and "1"; "0" and "1" are the path values initPlayer and isReady
     * treat as audio that is not yet playable.
     */
    private void setAudioSource(String url) {
        if (url != null && !url.equals("") && !url.equals("0") && !url.equals("1")) {
            Uri videoUri = Uri.parse(url);
            audioPlayer.setDataSource(videoUri);
        }
    }

    // bolds the two speaker labels of the dialogue
    private String formatTranscript(String transcript) {
        int index1, index2, index3, index4;
        // Worked example: for "<div style=\"line-height:28px;\"> Man: Hi<br>Woman: Hello", the
        // 32-character marker and first ": " give firstLabel "Man: ". The text after the first
        // "<br>" and its next ": " give secondLabel "Woman: ". index4 adds index3 back because it
        // was found in the substring.
        index1 = transcript.indexOf("<div style=\"line-height:28px;\"> ") + 32;
        index2 = transcript.indexOf(": ") + 2;
        index3 = transcript.indexOf("<br>") + 4;
        String temp = transcript.substring(index3);
        index4 = temp.indexOf(": ") + index3 + 2;

        String firstLabel = transcript.substring(index1, index2);
        String secondLabel = transcript.substring(index3, index4);
        Log.d("lesson.log", firstLabel + "-" + secondLabel);

        // Every occurrence of each label is replaced; only the first speaker's label gets a
        // leading <br>, so that speaker's turns begin a new line.
        transcript = transcript.replace(firstLabel, "<br><b>" + firstLabel + "</b>");
        transcript = transcript.replace(secondLabel, "<b>" + secondLabel + "</b>");
        return transcript;
    }

    private void startPlayback() {
        // Posting the updater here pairs with removeCallbacks in pausePlayback, so the seek bar
        // moves only while audio plays through these two methods.
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    private void pausePlayback() {
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    private void seekForward() {
        // Moves 5000 ms from the current position, then calls start, so a paused player also
        // resumes.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() + 1000 * 5);
        audioPlayer.start();
    }

    private void seekBackward() {
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() - 1000 * 5);
        audioPlayer.start();
    }

    /**
     * Chooses by the player's own isPlaying state, so the button icon and the updater follow the
     * actual player state.
     */
    private void togglePlayPause() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * During a download the play button is hidden and both spinners shown; hideLoading reverses
     * this and resets the download progress to 0.
     */
    private void showLoading() {
        progressIndicator.setVisibility(View.VISIBLE);
        playPauseProgress.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressIndicator.setVisibility(View.GONE);
        progressIndicator.setProgress(0);
        playPauseProgress.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_detail;
    }

    // initialize views
    @Override
    public void initViews() {
        transcriptView = (TextView) findViewById(R.id.transcript_tv);
        progressSeekBar = (SeekBar) findViewById(R.id.progressSb);
        currentTimeView = (TextView) findViewById(R.id.current_timeTv);
        durationView = (TextView) findViewById(R.id.durationTv);
        transcriptView = (TextView) findViewById(R.id.transcript_tv);
        fakeAnchorView = findViewById(R.id.btnFakeView1);

        playSpeedView = (TextView) findViewById(R.id.playSpeedTv);
        playPauseButton = (ImageView) findViewById(R.id.play_pause_btn_iv);
        prevButton = (ImageView) findViewById(R.id.prev_btn_iv);
        nextButton = (ImageView) findViewById(R.id.next_btn_iv);
        takeQuizButton = (FloatingActionButton) findViewById(R.id.take_quiz_fab);
        progressIndicator = (ProgressBar) findViewById(R.id.progress);
        playPauseProgress = (ProgressBar) findViewById(R.id.progress_play_pause_bar);

        audioControlLayout = (LinearLayout) findViewById(R.id.audio_control_ll);
        backgroundSwitch = (SwitchCompat) findViewById(R.id.backgroundBt);

        // All five controls go through the onClick switch below, keyed by view id.
        playPauseButton.setOnClickListener(this);
        takeQuizButton.setOnClickListener(this);
        playSpeedView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // audio switch listener set
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                keepPlayingInBackground = isChecked;
            }
        });
    }

    // initialize audio player
    @Override
    public void initPlayer() {

        // The AdController singleton loads only when adsEnabled is set; onDestroy calls destroy on
        // it in every case.
        if(adsEnabled) {

            AdController.getInstance().load();
        }
        viewHelper = new RateDialog();

        // An "extra_lesson_level" of 0 means no lesson was passed. The activity opens
        // MainTabActivity and finishes, and the return skips the rest of initPlayer, including
        // player creation.
        isAllListening = getIntent().getBooleanExtra("extra_all_listening", false);
        if (isAllListening) {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                Intent intent = new Intent(this,MainTabActivity.class);
                startActivity(intent);
                finish();return;
            }
            lessonAll = LessonRepository.getInstance(this).getLessonAll(
                    getIntent().getIntExtra("extra_lesson_level", 0)
            );

            audioFileName = lessonAll.getAudioUrl();
            lessonTitle = lessonAll.getTitle();
            transcript = lessonAll.getTranscript();
            favoriteState = lessonAll.getFavorite();
            // Only the all-listening branch saves the opened lesson id through
            // PrefsUtils.saveLessonId.
            PrefsUtils.saveLessonId(getBaseContext(), lessonAll.getId());
        } else {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                Intent intent = new Intent(this,MainTabActivity.class);
                startActivity(intent);
                finish();return;
            }
            lessonLevel = LessonRepository.getInstance(this).getLessonLevel(getIntent().getIntExtra("extra_lesson_level", 0));

            audioFileName = lessonLevel.getAudioFile();
            lessonTitle = lessonLevel.getTitle();
            transcript = lessonLevel.getTranscript();
        }


        // Level transcripts use fixed "A: " and "B: " labels, while all-listening transcripts have
        // their labels found by formatTranscript.
        if(isAllListening) {
            transcript = formatTranscript(transcript);
        } else {
            transcript = transcript.replace("A: ", "<br><b>A: </b>");
            transcript = transcript.replace("B: ", "<b>B: </b>");
        }

        TimeFormatter.setHtml(transcriptView, transcript);

        // The player is built on the application context and reset before any source is set;
        // setAudioSource or a finished download supplies the source later.
        audioPlayer = new AudioPlayer(this.getApplicationContext());
        audioPlayer.reset();



        // The translation hint is shown only while the "dialogtranlongclick" pref is false; the
        // flag is saved right after showing, so the hint appears once for as long as the prefs
        // persist.
        boolean isDialogShowed = PrefsUtils.getBoolean(this, "dialogtranlongclick", false);
        if(!isDialogShowed) {
            DialogUtils.showDialog(this, true, "Extension translate",
                    "Long click on any word or phrase in text to use translate feature", "OK", null ,new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            PrefsUtils.putBoolean(this, "dialogtranlongclick", true);
        }

        transcriptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Moves the invisible anchor view to the raw touch point, shifted up by the
                // control bar height minus 20, so the popup opened by the following long press is
                // attached there.
                fakeAnchorView.setX(motionEvent.getRawX());
                fakeAnchorView.setY(motionEvent.getRawY() - audioControlLayout.getHeight() + 20);
                popupPosition = 1;
                // not enough room below the touch point for the popup
                if (DisplayHelper.getScreenHeight(LessonDetailActivity.this) - motionEvent.getRawY()
                        < PrefsUtils.getInt(getActivityContext(), "PREF_HEIGHT_POPUP_TRANSLATE", 200)) {
                    popupPosition = 0;
                }
                // Returning false lets the text view still handle the touch, which text selection
                // and the long-click listener need.
                return false;
            }
        });

        // Replaces the selection menu with the empty ActionModeCallback above.
        transcriptView.setCustomSelectionActionModeCallback(new ActionModeCallback());

        transcriptView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showTranslatePopup(transcriptView, fakeAnchorView);
                // Returning false keeps the default long-press handling, so the text still gets
                // selected before the delayed read in showTranslatePopup.
                return false;
            }
        });

        // Called for its side effect: a stored path that fails validation is reset to "0" in the
        // model and the database, so the branches below see "0".
        isReady();
        if(!isAllListening) {
            // Level mode downloads into getFilesDir when the path is "0" and the device is
            // connected, or whenever the path is "1". Offline with "0" falls to viewHelper.show
            // and the path is written back as "0".
            if ((NetworkChecker.isConnected(this) && lessonLevel.getAudioPath().equals("0")) || lessonLevel.getAudioPath().equals("1")) {
                showLoading();
                downloadTask = new AudioDownloader(this,
                        null,
                        getFilesDir().getPath(),
                        new AudioDownloader.DownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                progressIndicator.setProgress(progress);
                            }

                            @Override
                            public void onComplete(String filePath) {
                                // The loading UI is cleared only when a path is returned.
                                if (filePath != null) {
                                    setAudioSource(filePath);
                                    hideLoading();
                                    // The file is handed to the player before validation, but the
                                    // database keeps the path only if FileValidator accepts it;
                                    // otherwise the next visit still sees "0" and downloads again.
                                    if (FileValidator.isValid(filePath)) {
                                        LessonRepository.getInstance(LessonDetailActivity.this).updateLevelAudioPath(lessonLevel.getId(), filePath);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                downloadTask.execute(dataBaseUrl + audioFileName);
            } else if (lessonLevel.getAudioPath().equals("0") || lessonLevel.getAudioPath().equals("1")) {
                viewHelper.show(this);
                LessonRepository.getInstance(this).updateLevelAudioPath(lessonLevel.getId(), "0");
            } else if (lessonLevel.getAudioPath() != null) {
                setAudioSource(lessonLevel.getAudioPath());
            }
        }else {
            // All-listening mode downloads into getCacheDir and only when connected, for either
            // "0" or "1"; audioFileName is used as the full URL without dataBaseUrl.
            if (NetworkChecker.isConnected(this) && (lessonAll.getAudioPath().equals("0") || lessonAll.getAudioPath().equals("1"))) {
                showLoading();
                downloadTask = new AudioDownloader(this,
                        null,
                        getCacheDir().getPath(),
                        new AudioDownloader.DownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                progressIndicator.setProgress(progress);
                            }

                            @Override
                            public void onComplete(String filePath) {
                                if (filePath != null) {
                                    setAudioSource(filePath);
                                    hideLoading();
                                    if (FileValidator.isValid(filePath)) {
                                        LessonRepository.getInstance(LessonDetailActivity.this).updateAllAudioPath(lessonAll.getId(), filePath);
                                        Log.d("lesson.log", "onDownloadComplete + updateDB: " + lessonTitle);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled() {
                                Log.d("lesson.log", "onDownloadCancelled " + lessonTitle);
                            }
                        });
                downloadTask.execute(audioFileName);
            } else if (lessonAll.getAudioPath().equals("0") || lessonAll.getAudioPath().equals("1")) {
                viewHelper.show(this);
                LessonRepository.getInstance(this).updateAllAudioPath(lessonAll.getId(), "0");
            } else if (lessonAll.getAudioPath() != null) {
                setAudioSource(lessonAll.getAudioPath());
            }
        }

        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("lesson.log", "Onprepare: " + audioPlayer.getDuration());

                // One second after preparation the seek bar maximum and duration label are set
                // from the player, and playback starts unless already playing, so a prepared
                // lesson plays without a tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressSeekBar.setMax((int) audioPlayer.getDuration());
                        durationView.setText(TimeFormatter.formatTime((int) audioPlayer.getDuration()));
                        if (!audioPlayer.isPlaying()) {
                            startPlayback();
                        }
                    }
                }, 1000);
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinds to 0 and restarts after one second, so the lesson loops until paused or
                // the screen closes.
                audioPlayer.seekTo(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                }, 1000);
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Updates the time label on every change, so it follows the thumb while the
                // updater is stopped during a drag.
                currentTimeView.setText(TimeFormatter.formatTime(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater and pauses while the thumb is held, so progressUpdater cannot
                // move the thumb away from the user's drag.
                handler.removeCallbacks(progressUpdater);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the dropped thumb position in milliseconds, the same unit used for the
                // seek bar maximum.
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();
                handler.post(progressUpdater);
            }
        });

        if (isAllListening) {
            // The quiz button is hidden in all-listening mode, where lessonLevel, the object sent
            // to LessonQuizActivity, is never loaded.
            takeQuizButton.setVisibility(View.GONE);
        }
    }

// check the audio is ready yet or not
    public boolean isReady() {
        // Ready only when the path is neither "0" nor "1" and FileValidator accepts it; any other
        // path, such as a deleted file, is reset to "0" in memory and in the database before
        // returning false.
        if (isAllListening) {
            if (!lessonAll.getAudioPath().equals("1") && !lessonAll.getAudioPath().equals("0") && FileValidator.isValid(lessonAll.getAudioPath())) {
                return true;
            }
            lessonAll.setAudioPath("0");
            LessonRepository.getInstance(this).updateAllAudioPath(lessonAll.getId(), "0");
            return false;
        } else {
            if (!lessonLevel.getAudioPath().equals("1") && !lessonLevel.getAudioPath().equals("0") && FileValidator.isValid(lessonLevel.getAudioPath())) {
                return true;
            }
            lessonLevel.setAudioPath("0");
            LessonRepository.getInstance(this).updateLevelAudioPath(lessonLevel.getId(), "0");
            return false;
        }
    }

    // show play back speed dialog
    protected void showPlaybackSpeedDialog() {
        // Dismisses any earlier dialog first, so repeated taps leave only one speed dialog open.
        if (playbackSpeedDialog != null) {
            playbackSpeedDialog.dismiss();
            playbackSpeedDialog = null;
        }

        playbackSpeedDialog = new android.support.v7.app.b.a_2(this)
                .a(R.string.playback_speed_options)
                .a(PlaybackSpeeds.labels, playbackSpeedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The same index picks the speed from PlaybackSpeeds.speeds and the label
                        // from PlaybackSpeeds.labels, so the two arrays must stay the same length
                        // and order.
                        playbackSpeedIndex = which;
                        audioPlayer.setPlaybackSpeed(PlaybackSpeeds.speeds[playbackSpeedIndex]);
                        playSpeedView.setText(PlaybackSpeeds.labels[which]);
                        dialogInterface.dismiss();
                    }
                })
                .c();
    }

    @Override
    public void onBackPressed() {
        // Pauses, which also removes the progress updater, then resets the player before the
        // normal back handling closes the screen.
        pausePlayback();
        audioPlayer.reset();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playSpeedTv:
                showPlaybackSpeedDialog();
                break;
            case R.id.play_pause_btn_iv:
                togglePlayPause();
                break;
            case R.id.take_quiz_fab:
                Intent intent = new Intent(this, LessonQuizActivity.class);
                // The lesson object goes to the quiz under the same "extra_lesson_level" key that
                // this screen reads as an int id.
                intent.putExtra("extra_lesson_level", lessonLevel);
                startActivity(intent);
                break;
            case R.id.prev_btn_iv:
                seekBackward();
                break;
            case R.id.next_btn_iv:
                seekForward();
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        favoriteMenuItem = menu.findItem(R.id.favoriteItem);
        // The favourite item shows only in all-listening mode; in level mode favoriteState stays
        // 0.
        if (!isAllListening) {
            favoriteMenuItem.setVisible(false);
        }

        if (favoriteState == 1) {
            favoriteMenuItem.setIcon(R.drawable.ic_favorite);
        } else {
            favoriteMenuItem.setIcon(R.drawable.ic_favorite_border);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Clearing every handler callback also drops pending delayed starts from onPrepared
            // and onCompletion, so none of them runs after the player is released.
            handler.removeCallbacksAndMessages(null);
            audioPlayer.release();
        }

        if (downloadTask != null) {
            // Cancels an unfinished download, then removes the "playing" notification that onPause
            // may have posted.
            downloadTask.cancel(true);
            downloadTask = null;
        }
        NotificationHelper.cancel(this, NotificationHelper.NOTIFICATION_ID);
        AdController.getInstance().destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.favoriteItem:
                // Flips between 1 and 0 and swaps the icon, then writes the new state for
                // lessonAll, which is loaded whenever this visible item can be tapped.
                if (favoriteState == 1) {
                    favoriteState = 0;
                    favoriteMenuItem.setIcon(R.drawable.ic_favorite_border);
                } else {
                    favoriteState = 1;
                    favoriteMenuItem.setIcon(R.drawable.ic_favorite);
                }
                LessonRepository.getInstance(getBaseContext()).updateFavorite(lessonAll.getId(), favoriteState);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // With background play on and audio playing, a notification whose intent reopens this
        // activity is posted and playback continues; with it off, playback is paused. onResume and
        // onDestroy remove that notification.
        if (keepPlayingInBackground && audioPlayer.isPlaying()) {
            Intent intent = new Intent(this, LessonDetailActivity.class);
            Notification notification = NotificationHelper.build(
                    this,
                    intent,
                    getResources().getString(R.string.app_name),
                    lessonTitle + " is playing!");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationHelper.NOTIFICATION_ID, notification);
        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Coming back to the screen removes the background-play notification posted in onPause.
        NotificationHelper.cancel(this, NotificationHelper.NOTIFICATION_ID);
        super.onResume();
    }


    @Override
    public void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().a(lessonTitle);
            getSupportActionBar().b(true);
        }
    }
}
