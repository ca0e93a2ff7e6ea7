/*
 * Plays one listening lesson's audio next to its HTML transcript and translates transcript text
 * the user selects. initData loads the lesson from LessonDatabase using the extra_lesson_level id,
 * in one of two modes chosen by extra_all_listening, and formats the transcript. It then downloads
 * the audio, reports that there is no network, or plays a file path already stored in the lesson's
 * progress field. A shared Handler runs a 100 ms progress loop, while the prepared and completion
 * callbacks start and loop playback, and the adShowing flag set by the full-screen ad callbacks
 * blocks startPlayback. A long press on the transcript, positioned by the touch listener, opens a
 * popup that sends the selected text to the Google Cloud Translation API.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.michael.easydialog.EasyDialog;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppConstants;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.MainBottomNaviActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.LessonQuizActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonAll;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;
import mimosa.ieltspractice.ieltsenglish.listening.util.Action;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;
import mimosa.ieltspractice.ieltsenglish.listening.util.DownloadTask;
import mimosa.ieltspractice.ieltsenglish.listening.util.HtmlTextUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils2;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3;
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.util.TranslationParser;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;

/**
 * Handles clicks itself through onClick, so every button registered in initViews must have a
 * matching case there.
 */
public class LessonDetailLegacyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only in level mode (extra_all_listening false); it stays null in all-listening mode,
     * where lessonAll is used instead.
     */
    LessonLevel lessonLevel;
    /**
     * Filled only in all-listening mode; the favorite toggle writes through this object, so that
     * menu item must stay hidden when it is null.
     */
    LessonAll lessonAll;
    TextView transcriptText, currentTimeText, durationText, playSpeedText;
    SeekBar progressSeekBar;
    ImageView playPauseButton, prevButton, nextButton;
    FloatingActionButton takeQuizButton;
    MenuItem favoriteMenuItem;
    /**
     * Recreated on every long press; the close and option buttons inside it dismiss the current
     * instance.
     */
    EasyDialog translatePopup;
    /**
     * Invisible anchor view that onTranscriptTouch moves to the touch point, so the translate
     * popup attaches near the touched word.
     */
    View fakeView;
    ProgressBar progressBar, playPauseProgressBar;
    LinearLayout audioControlLayout;
    SwitchCompat backgroundSwitch;
    /**
     * Created in initData; onPause, onBackPressed and the listeners call it without null checks,
     * so initData must reach that point before those methods run.
     */
    AudioPlayer audioPlayer;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    DownloadTask audioDownloadTask;
    /**
     * Shared by the progress loop and the delayed start callbacks; onDestroy removes every pending
     * message from it.
     */
    Handler handler = new Handler();
    /**
     * playInBackground follows the background switch and decides in onPause whether audio keeps
     * playing behind a notification or pauses.
     */
    boolean playInBackground = true, allListening = false;
    String lessonText, audioUrl, lessonTitle;
    /**
     * playbackSpeedIndex 2 preselects the third speed entry. popupDragZone is 1 or 0 and is passed
     * to the popup as its gravity. favoriteState 1 means favorite.
     */
    int playbackSpeedIndex = 2, popupDragZone, favoriteState = 0;
    public AlertDialog speedDialog;
    /**
     * Holds the most recent selected text, shown as the input in the translate popup and sent to
     * the translation request.
     */
    String translatedText = "";
    private DialogManager translateHelper;
    /**
     * True while a full-screen ad is on screen; startPlayback returns early while it is set.
     */
    private Boolean adShowing = false;

    /**
     * Formats a dialogue transcript by bolding the first two speaker names
     */
    private String formatDialogue(String transcript) {
        // Speaker one is the text after the line-height div prefix up to and including the first
        // ": ". For "<div style=\"line-height:28px;\"> Tom: Hi<br>Ann: Yes" this gives "Tom: ".
        // The transcript must contain that prefix, a "<br>" and a ": " after it, or the computed
        // indexes can make substring throw.
        String speaker1 = transcript.substring(
                transcript.indexOf(
                        "<div style=\"line-height:28px;\"> ") + "<div style=\"line-height:28px;\"> ".length(),
                transcript.indexOf(": ") + 2);

        // The second speaker starts 4 characters past the first "<br>", which is the length of the
        // tag.
        int secondSpeakerStart = transcript.indexOf("<br>") + 4;
        String secondText = transcript.substring(secondSpeakerStart);
        // indexOf is searched in the tail string, so secondSpeakerStart is added back to turn it
        // into an index in the full transcript; in the example this gives "Ann: ".
        String speaker2 = transcript.substring(
                secondSpeakerStart,
                secondText.indexOf(": ") + secondSpeakerStart + 2);

        // String.replace changes every occurrence, so each later line by either speaker is bolded
        // too, and each of speaker one's lines also gets a line break in front of it.
        return transcript
                .replace(speaker1, "<br><b>" + speaker1 + "</b>")
                .replace(speaker2, "<b>" + speaker2 + "</b>");
    }

    private Context getActivityContext() {
        return this;
    }

    /**
     * Hides the loading indicators and shows the play/pause button
     */
    private void showPlayPauseButton() {
        // The bar's progress is reset to 0 so a later showLoading starts from an empty bar.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        playPauseProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the long-click listener with fakeView as the anchor; the popup is built inside a
     * Runnable that runs 300 ms later.
     */
    private void showTranslatePopup(TextView transcriptTextView, View anchorView) {
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The selection is read after the 300 ms delay rather than during
                                // the long press, which gives the selection the press creates time
                                // to appear; if nothing is selected, no popup is shown.
                                translatedText = HtmlTextUtils.getSelectedText(transcriptTextView);
                                if (translatedText == null || translatedText.isEmpty()) {
                                    return;
                                }
                                final View popupView =
                                        getLayoutInflater()
                                                .inflate(R.layout.popup_translate, null);
                                translatePopup = new EasyDialog(LessonDetailLegacyActivity.this);
                                translatePopup.setLayout(popupView);
                                translatePopup.setBackgroundColor(getResources().getColor(R.color.white));
                                translatePopup.setLocationByAttachedView(anchorView);

                                // popupDragZone was set by onTranscriptTouch during the same
                                // gesture: 0 when the touch is too close to the bottom of the
                                // screen for the popup's stored height.
                                translatePopup.setGravity(popupDragZone);
                                translatePopup.setTouchOutsideDismiss(true);
                                translatePopup.setMatchParent(false);
                                translatePopup.setMarginLeftAndRight(24, 24);
                                translatePopup.setOutsideColor(getResources().getColor(R.color.colorDim));
                                translatePopup.setOnEasyDialogShow(
                                        new EasyDialog.OnEasyDialogShow() {
                                            @Override
                                            public void onShow() {
                                                // Saves the popup's measured height plus 40 px;
                                                // onTranscriptTouch reads this value on later
                                                // touches to decide placement, with 200 as the
                                                // default before any popup has been shown.
                                                AppPreferences.putInt(LessonDetailLegacyActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);

                                                final TextView input = (TextView) popupView.findViewById(R.id.tvInput);
                                                final TextView output = (TextView) popupView.findViewById(R.id.tvOutput);
                                                final TextView option = (TextView) popupView.findViewById(R.id.tvOption);
                                                final TextView more = (TextView) popupView.findViewById(R.id.tvMore);
                                                ImageView imgClose = (ImageView) popupView.findViewById(R.id.imgClose);
                                                final TextView language = (TextView) popupView.findViewById(R.id.tvOutputLanguage);
                                                final TextView noNetwork = (TextView) popupView.findViewById(R.id.tvNoNetwork);
                                                final ProgressBar progress =
                                                        (ProgressBar) popupView.findViewById(R.id.progressBar);
                                                imgClose.setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                translatePopup.dismiss();
                                                            }
                                                        });
                                                option.setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The popup is closed before the language settings
                                                                // screen opens; the newly chosen language applies to
                                                                // the next popup, since the code and label are read
                                                                // from preferences each time.
                                                                translatePopup.dismiss();
                                                                startActivity(
                                                                        new Intent(
                                                                                LessonDetailLegacyActivity.this, ConfigTranslateActivity.class));
                                                            }
                                                        });
                                                input.setText(translatedText);
                                                // The label and the language code are stored as
                                                // separate preferences, "Hindi" and "hi" by default,
                                                // so the settings screen has to keep the two
                                                // consistent.
                                                language.setText(AppPreferences.getString(LessonDetailLegacyActivity.this, "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                                if (NetworkUtils3.isNetworkAvailable(LessonDetailLegacyActivity.this)) {
                                                    String translateLanguageCode = AppPreferences.getString(LessonDetailLegacyActivity.this, "PREF_TRANSLATE_CODE", "hi");
                                                    // A one-element array, because the anonymous Volley
                                                    // listener cannot assign to a local variable that is
                                                    // not final.
                                                    final String[] translation = {""};
                                                    try {
                                                        // The selection is URL-encoded because it goes into
                                                        // the q query parameter; source is always English
                                                        // and target is the stored code.
                                                        String encodedText = FileUtils.urlEncode(translatedText);
                                                        String urlPath =
                                                                "?key="
                                                                        + JNIUtils.getTranslateAPIkey(LessonDetailLegacyActivity.this)
                                                                        + "&source="
                                                                        + "en"
                                                                        + "&target="
                                                                        + translateLanguageCode
                                                                        + "&q="
                                                                        + encodedText;
                                                        URL url =
                                                                new URL(
                                                                        "https://translation.googleapis.com/language/translate/v2"
                                                                                + urlPath);
                                                        String apiEndpoint = url.toString();
                                                        // Method 0 is a GET in Volley. The response arrives
                                                        // on the main thread, so the listeners can update
                                                        // the popup's views directly.
                                                        Volley.newRequestQueue(LessonDetailLegacyActivity.this)
                                                                .add(
                                                                        new StringRequest(
                                                                                0,
                                                                                apiEndpoint,
                                                                                new Response.Listener<String>() {
                                                                                    @Override
                                                                                    public void onResponse(String response) {
                                                                                        // An empty or null parse result is treated the same
                                                                                        // as a failed request: the no-network message is
                                                                                        // shown.
                                                                                        translation[0] = TranslationParser.parseTranslation(response);
                                                                                        if (translation[0] != null && !translation[0].isEmpty()) {
                                                                                            output.setText(translation[0]);
                                                                                        } else {
                                                                                            noNetwork.setVisibility(View.VISIBLE);
                                                                                        }
                                                                                        // The spinner is hidden on every outcome, whether or
                                                                                        // not a translation came back.
                                                                                        progress.setVisibility(View.GONE);
                                                                                    }
                                                                                },
                                                                                new Response.ErrorListener() {
                                                                                    @Override
                                                                                    public void onErrorResponse(VolleyError error) {
                                                                                        Log.e("OMG_LOGTAG", "onErrorResponse: " + error.toString());
                                                                                        noNetwork.setVisibility(View.VISIBLE);
                                                                                        progress.setVisibility(View.GONE);
                                                                                    }
                                                                                }));
                                                    } catch (MalformedURLException e) {
                                                        Log.e("OMG_LOGTAG", "callGoogleToTranslate: ", e);
                                                    }
                                                } else {
                                                    // With no network, no request is sent and the
                                                    // message is shown straight away.
                                                    noNetwork.setVisibility(View.VISIBLE);
                                                    progress.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                translatePopup.show();

                                // Moves focus from the transcript to the control bar once the
                                // popup is open.
                                audioControlLayout.requestFocusFromTouch();
                            }
                        },
                        300);
    }

    /**
     * Handle touch events for the transcript text view
     */
    private boolean onTranscriptTouch(View v, MotionEvent event) {
        // Runs on every touch of the transcript, before the long press, so fakeView is already
        // under the finger when showTranslatePopup anchors to it. The Y offset subtracts the
        // control bar height and adds 20 px.
        fakeView.setX(event.getRawX());
        fakeView.setY(event.getRawY() - audioControlLayout.getHeight() + 20);
        popupDragZone = 1;
        // Distance from the touch to the bottom of the screen. For example, a screen 2000 px tall
        // touched at y 1900 leaves 100, which is below the default 200, so popupDragZone becomes
        // 0; a touch at y 1000 leaves 1000 and keeps 1.
        float heriZone = NetworkUtils2.getScreenHeight(this) - event.getRawY();
        if (heriZone < AppPreferences.getInt(this, "PREF_HEIGHT_POPUP_TRANSLATE", 200)) {
            popupDragZone = 0;
        }
        // Returning false leaves the event unconsumed, so text selection and the long-click
        // listener still receive it.
        return false;
    }

    private void seekForward() {
        // Jumps 5000 ms ahead and calls start directly, so the play icon and the progress loop are
        // not changed here.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() + 5000);
        audioPlayer.start();
    }

    /**
     * Removing progressUpdater ends the 100 ms loop, because a removed callback is no longer
     * rescheduled.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    // Updates the seek bar and current time every 100 ms
    Runnable progressUpdater =
            new Runnable() {
                @Override
                public void run() {
                    // Positions are in milliseconds, the same unit as the seek bar maximum set in
                    // onPrepared.
                    progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
                    currentTimeText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getCurrentPosition()));
                    // Reposts itself, so the loop runs until removeCallbacks is called. Each extra
                    // post starts a separate loop, and one removeCallbacks call clears them all.
                    handler.postDelayed(progressUpdater, 100L);
                }
            };

    private void startPlayback() {
        // While an ad is showing, neither the player nor the progress loop is started; the
        // ad-dismissed callback calls this method again.
        if (adShowing) {
            return;
        }
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    private void seekBackward() {
        // Jumps 5000 ms back and resumes, which can give a negative target within the first five
        // seconds.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() - 5000);
        audioPlayer.start();
    }

    /**
     * The lesson's progress field holds either a file path or a status marker, so "", "0" and "1"
     * are skipped and only a real path reaches the player.
     */
    private void setAudioSource(String audioSource) {
        if (audioSource != null
                && !audioSource.equals("")
                && !audioSource.equals("0")
                && !audioSource.equals("1")) {
            Uri uri = Uri.parse(audioSource);
            audioPlayer.setDataSource(uri);
        }
    }

    /**
     * Shows loading indicator
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playPauseProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * Toggles play/pause state
     */
    private void togglePlayback() {
        // Decides from the player's own playing state rather than from a flag, so the icon follows
        // whatever state the player is actually in.
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void initViews() {
        // Binds views and wires click handling; it has to run before initData, which uses these
        // fields.
        transcriptText = findViewById(R.id.transcript_tv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        transcriptText = findViewById(R.id.transcript_tv);
        fakeView = (View) findViewById(R.id.btnFakeView1);
        playSpeedText = findViewById(R.id.playSpeedTv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        prevButton = findViewById(R.id.prev_btn_iv);
        nextButton = findViewById(R.id.next_btn_iv);
        takeQuizButton = findViewById(R.id.take_quiz_fab);
        progressBar = findViewById(R.id.progress);
        playPauseProgressBar = findViewById(R.id.progress_play_pause_bar);
        audioControlLayout = findViewById(R.id.audio_control_ll);
        backgroundSwitch = findViewById(R.id.backgroundBt);

        playPauseButton.setOnClickListener(this);
        takeQuizButton.setOnClickListener(this);
        playSpeedText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        backgroundSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only records the choice; it takes effect the next time onPause runs.
                        playInBackground = isChecked;
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_detail;
    }

    @Override
    public void initData() {

        // Keeps the screen on for as long as this screen is shown during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // adsEnabled and analytics are members this class inherits. The callback ties the ad
        // lifecycle to playback through adShowing.
        if (adsEnabled) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adShowing = false;

                            // Resume the audio once the ad is closed.
                            startPlayback();

                            Bundle params = new Bundle();
                            params.putString("activity_class", "ads_fullscreen_util");
                            params.putString("function_content", "onAdDismissedFullScreenContent");
                            params.putString("content_type", "log");
                            analytics.logEvent("showFullAds", params);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Clears the flag so later play presses work; playback is not resumed
                            // automatically in this case.
                            adShowing = false;

                            Bundle params = new Bundle();
                            params.putString("activity_class", "ads_fullscreen_util");
                            params.putString(
                                    "function_content", "onAdFailedToShowFullScreenContent");
                            params.putString("content_type", "log");
                            analytics.logEvent("showFullAds", params);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Blocks startPlayback() while the ad is visible.
                            adShowing = true;

                            // Pauses audio and stops the progress loop while the ad covers the
                            // screen.
                            LessonDetailLegacyActivity.this.pausePlayback();

                            Bundle params = new Bundle();
                            params.putString("activity_class", "ads_fullscreen_util");
                            params.putString("function_content", "onAdShowedFullScreenContent");
                            params.putString("content_type", "log");
                            analytics.logEvent("showFullAds", params);
                        }
                    };

            FullScreenAdManager.getInstance().showFullScreenAdWithCallback(this, fullScreenContentCallback);
        }

        translateHelper = new DialogManager();

        // Stores the extra in allListening and branches on it in the same step. In both modes a
        // missing id (0) sends the user to the main screen and returns, before any lesson model is
        // used.
        if (allListening = getIntent().getBooleanExtra("extra_all_listening", false)) {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                Intent mainIntent = new Intent(this, MainBottomNaviActivity.class);
                startActivity(mainIntent);
                finish();
                return;
            }
            // All-listening mode maps the lesson's cover URL to the audio URL, its description to
            // the transcript, and its order to the favorite state; the id is also added to the
            // conversation history.
            lessonAll = LessonDatabase.getInstance(this).getLessonById(getIntent().getIntExtra("extra_lesson_level", 0));
            audioUrl = lessonAll.getCoverUrl();
            lessonTitle = lessonAll.getTitle();
            lessonText = lessonAll.getDescription();
            favoriteState = lessonAll.getOrder();
            AppPreferences.addConversationHistoryId(getBaseContext(), lessonAll.getLessonId());
        } else {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                Intent mainIntent = new Intent(this, MainBottomNaviActivity.class);
                startActivity(mainIntent);
                finish();
                return;
            }
            lessonLevel =
                    LessonDatabase.getInstance(this).getLevelById(getIntent().getIntExtra("extra_lesson_level", 0));
            // Level mode maps the image URL to the audio URL and the subtitle to the transcript.
            audioUrl = lessonLevel.getImageUrl();
            lessonTitle = lessonLevel.getTitle();
            lessonText = lessonLevel.getSubtitle();
        }

        if (allListening) {
            // Dialogues in all-listening mode name their speakers, so formatDialogue finds them.
            // Level transcripts use the fixed labels "A: " and "B: ", which are bolded by plain
            // replacement.
            lessonText = formatDialogue(lessonText);
        } else {
            lessonText = lessonText.replace("A: ", "<br><b>A: </b>");

            lessonText = lessonText.replace("B: ", "<b>B: </b>");
        }

        TimeFormatter.setHtmlText(transcriptText, lessonText);

        audioPlayer = new AudioPlayer(getApplicationContext());
        // The player is built from the application context and reset before any data source is
        // set.
        audioPlayer.reset();

        // The long-press hint is shown only once: the flag is saved right after the dialog is
        // requested, so later launches skip it.
        if (!AppPreferences.getBoolean(this, "dialogtranlongclick", false)) {
            DialogFactory.showConfirmDialog(
                    this,
                    true,
                    "Extension translate",
                    "Long click on any word or phrase in text to use translate feature",
                    "OK", null,
                    new Action() {
                        @Override
                        public void run() {
                        }
                    });
            AppPreferences.putBoolean2(this, "dialogtranlongclick", true);
        }

        // Registered alongside the long-click listener; the touch handler runs first and places
        // fakeView.
        transcriptText.setOnTouchListener(
                (v, event) -> LessonDetailLegacyActivity.this.onTranscriptTouch(v, event));
        // Empties the selection menu so that selecting text only feeds the translate popup.
        transcriptText.setCustomSelectionActionModeCallback(new ActionModeCallback());
        transcriptText.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showTranslatePopup(transcriptText, fakeView);
                        return false;
                    }
                });

        // Called first so that the lesson's progress is either "0" or the path of an existing file
        // when the branches below read it.
        validateAudioStatus();
        if (!allListening) {
            if (NetworkUtils.isNetworkConnected(this) && lessonLevel.getProgress().equals("0")
                    || lessonLevel.getProgress().equals("1")) {
                // Download path: the loading bar tracks progress, and on success the file becomes
                // the data source and its path is stored in the database, so a later visit plays
                // it without downloading.
                showLoading();
                audioDownloadTask =
                        new DownloadTask(
                                this,
                                null,
                                this.getFilesDir().getPath(),
                                new DownloadTask.DownloadListener2() {
                                    @Override
                                    public void onProgress(int progress) {
                                        progressBar.setProgress(progress);
                                    }

                                    @Override
                                    public void onFinished(String filePath) {
                                        if (filePath != null) {
                                            setAudioSource(filePath);
                                            showPlayPauseButton();
                                            if (FileUtils.fileExists(filePath)) {
                                                LessonDatabase.getInstance(LessonDetailLegacyActivity.this)
                                                        .updateLevelDownloadedUrl(lessonLevel.getLessonId(), filePath);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                // Level audio is fetched from the CDN base URL returned by JNIUtils plus the
                // relative audioUrl and saved under the app's files directory.
                audioDownloadTask.execute(JNIUtils.getAssetCDNURL(this) + audioUrl);
            } else if (lessonLevel.getProgress().equals("0") || lessonLevel.getProgress().equals("1")) {
                // No network and nothing downloaded: a dialog is shown and the stored path is
                // reset to "0".
                translateHelper.showNoInternetDialog(this);
                LessonDatabase.getInstance(this).updateLevelDownloadedUrl(lessonLevel.getLessonId(), "0");
            } else if (lessonLevel.getProgress() != null) {
                // Otherwise progress holds a local file path, so playback starts from that file
                // with no network needed.
                setAudioSource(lessonLevel.getProgress());
            }
        } else {
            // All-listening audio uses audioUrl as a full URL and is saved in the cache directory;
            // its path is written with updateLessonDownloadedUrl instead of the level method.
            if (NetworkUtils.isNetworkConnected(this) && (lessonAll.getProgress().equals("0")
                    || lessonAll.getProgress().equals("1"))) {
                showLoading();
                audioDownloadTask =
                        new DownloadTask(
                                this,
                                null,
                                getCacheDir().getPath(),
                                new DownloadTask.DownloadListener2() {
                                    @Override
                                    public void onProgress(int progress) {
                                        progressBar.setProgress(progress);
                                    }

                                    @Override
                                    public void onFinished(String filePath) {
                                        if (filePath != null) {
                                            setAudioSource(filePath);
                                            showPlayPauseButton();
                                            if (FileUtils.fileExists(filePath)) {
                                                LessonDatabase.getInstance(LessonDetailLegacyActivity.this)
                                                        .updateLessonDownloadedUrl(lessonAll.getLessonId(), filePath);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                audioDownloadTask.execute(audioUrl);
            } else if (lessonAll.getProgress().equals("0") || lessonAll.getProgress().equals("1")) {
                translateHelper.showNoInternetDialog(this);
                LessonDatabase.getInstance(this).updateLessonDownloadedUrl(lessonAll.getLessonId(), "0");
            } else if (lessonAll.getProgress() != null) {
                setAudioSource(lessonAll.getProgress());
            }
        }

        audioPlayer.setOnPreparedListener(
                new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // After a 1 s delay, the seek bar range and duration label are set from
                        // the player's duration in milliseconds, and playback starts if it is not
                        // already running.
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressSeekBar.setMax((int) audioPlayer.getDuration());
                                        durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                                        if (!audioPlayer.isPlaying()) {
                                            startPlayback();
                                        }
                                    }
                                },
                                1000);
                    }
                });
        audioPlayer.setOnCompletionListener(
                new OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        // Rewinds to the start and plays again after 1 s, so the lesson loops
                        // until it is paused.
                        audioPlayer.seekTo(0);
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        startPlayback();
                                    }
                                },
                                1000);
                    }
                });
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progressValue, boolean fromUser) {
                        // Updates the time label both for user drags and for the progress loop's
                        // own setProgress calls.
                        currentTimeText.setText(TimeFormatter.formatMinutesSeconds(progressValue));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Stops the loop and the audio during a drag so the loop does not move the
                        // thumb under the user's finger.
                        handler.removeCallbacks(progressUpdater);
                        audioPlayer.pause();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks to where the thumb was released, then restarts playback and the
                        // progress loop.
                        audioPlayer.seekTo(seekBar.getProgress());
                        startPlayback();
                        handler.post(progressUpdater);
                    }
                });
        if (allListening) {
            // Quizzes are opened with lessonLevel, which is null in all-listening mode, so the
            // quiz button is hidden there.
            takeQuizButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            // Uses lessonTitle, which initData assigns.
            getSupportActionBar().setTitle(lessonTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Also writes back: unless the progress field is a path to an existing file, the field is
     * reset to "0" both in memory and in the database. A deleted download therefore becomes "not
     * downloaded" again.
     */
    public boolean validateAudioStatus() {
        if (allListening) {
            if (!lessonAll.getProgress().equals("1")
                    && !lessonAll.getProgress().equals("0")
                    && FileUtils.fileExists(lessonAll.getProgress())) {
                return true;
            } else {
                lessonAll.setProgress("0");
                LessonDatabase.getInstance(LessonDetailLegacyActivity.this)
                        .updateLessonDownloadedUrl(lessonAll.getLessonId(), "0");
                return false;
            }
        } else if (!lessonLevel.getProgress().equals("1")
                && !lessonLevel.getProgress().equals("0")
                && FileUtils.fileExists(lessonLevel.getProgress())) {
            return true;
        } else {
            lessonLevel.setProgress("0");
            LessonDatabase.getInstance(LessonDetailLegacyActivity.this).updateLevelDownloadedUrl(lessonLevel.getLessonId(), "0");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses and resets the player before leaving, so audio stops even when background
        // playback is on.
        pausePlayback();
        audioPlayer.reset();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause_btn_iv:
                togglePlayback();
                break;
            case R.id.next_btn_iv:
                seekForward();
                break;
            case R.id.prev_btn_iv:
                seekBackward();
                break;
            case R.id.take_quiz_fab:
                Intent intent = new Intent(LessonDetailLegacyActivity.this, LessonQuizActivity.class);
                // Only reachable in level mode, because the button is hidden otherwise.
                intent.putExtra("extra_lesson_level", lessonLevel);
                startActivity(intent);
                break;
            case R.id.playSpeedTv:
                showPlaybackSpeedDialog();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        favoriteMenuItem = menu.findItem(R.id.favoriteItem);
        // The favorite toggle works on lessonAll, so it is visible only in all-listening mode. The
        // icon reflects favoriteState, which is loaded in initData.
        if (!allListening) {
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
            // Removes every pending Handler message, including the progress loop and the delayed
            // start Runnables, before releasing the player, so none of them run against a released
            // player.
            handler.removeCallbacksAndMessages(null);
            audioPlayer.release();
        }
        if (audioDownloadTask != null) {
            // Cancels a download that is still in progress, and clears the reference.
            audioDownloadTask.cancel(true);
            audioDownloadTask = null;
        }
        // Removes the "is playing" notification that onPause may have posted, and clears the
        // full-screen ad callbacks.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        FullScreenAdManager.getInstance().clearCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.favoriteItem:
                // Toggles between 1 and 0, updates the icon, and saves the new state for
                // lessonAll.
                if (favoriteState == 1) {
                    favoriteState = 0;
                    favoriteMenuItem.setIcon(R.drawable.ic_favorite_border);
                } else {
                    favoriteState = 1;
                    favoriteMenuItem.setIcon(R.drawable.ic_favorite);
                }
                LessonDatabase.getInstance(getBaseContext()).updateLessonFavorite(lessonAll.getLessonId(), favoriteState);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // In background mode the audio keeps playing and a notification opening this activity is
        // posted. Otherwise the audio is paused. Nothing happens if the audio was not playing.
        if (playInBackground && audioPlayer.isPlaying()) {
            Notification notification =
                    NotificationHelper.buildNotification(
                            this,
                            new Intent(this, LessonDetailLegacyActivity.class),
                            getResources().getString(R.string.app_name),
                            lessonTitle + " is playing!");
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationHelper.notificationId, notification);
        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The notification is only needed while the screen is not in front, so it is cancelled on
        // return.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        super.onResume();
    }

    protected void showPlaybackSpeedDialog() {
        // Any earlier speed dialog is dismissed first, so repeated taps never leave more than one
        // open.
        if (speedDialog != null) {
            speedDialog.dismiss();
            speedDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.playback_speed_options);
        builder.setSingleChoiceItems(
                AppConstants.PLAYBACK_SPEED_LABELS,
                playbackSpeedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index selects from both PLAYBACK_SPEEDS and PLAYBACK_SPEED_LABELS, so
                        // the two arrays must stay the same length and order. The default index is
                        // 2.
                        playbackSpeedIndex = which;
                        audioPlayer.setPlaybackSpeed(AppConstants.PLAYBACK_SPEEDS[playbackSpeedIndex]);
                        playSpeedText.setText(AppConstants.PLAYBACK_SPEED_LABELS[which]);
                        dialog.dismiss();
                    }
                });
        // The shown dialog is kept so the next call can dismiss it.
        speedDialog = builder.show();
    }

    /**
     * Callback for handling text selection actions
     */
    class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu is inflated and then cleared at once, leaving it empty. Returning true
            // still starts the action mode, so the selection stays visible for the translate
            // popup.
            mode.getMenuInflater().inflate(R.menu.style, menu);
            menu.clear();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            // Clears the menu again; returning false reports that nothing in the menu was updated.
            return false;
        }
    }
}
