/*
 * Plays a TED talk in a video view, with English and translated captions kept in step with
 * playback, and shows details and transcript tabs beside it. initData builds the screen and starts
 * a background task that scrapes the talk page into a Talk (fetchTalkData) and downloads and
 * groups the caption lists (loadSubtitles). Its onPostExecute then picks one of three outcomes: an
 * error panel, a hand-off to YouTube, or loading the stream into the player. During playback two
 * runnables share one Handler: progressRunnable refreshes the seek bar every second, and
 * captionRunnable shows the caption at currentCaptionIndex and schedules the next one. Caption
 * times are shifted by the talk's getFavoriteDate() value through toVideoPosition and
 * toTalkPosition before they are compared with player positions, and every seek path cancels
 * captionRunnable, resets the index and posts it again.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppConstants;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.MainBottomNaviActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.talk.TalkInfoFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.talk.TalkSubtitleFragment;
import mimosa.ieltspractice.ieltsenglish.listening.util.Action;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils2;
import mimosa.ieltspractice.ieltsenglish.listening.util.VersionUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.util.ToolbarController;
import mimosa.ieltspractice.ieltsenglish.listening.model.Caption;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.Sentence;
import mimosa.ieltspractice.ieltsenglish.listening.model.Subtitle;
import mimosa.ieltspractice.ieltsenglish.listening.model.Talk;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Implements SubtitleFragmentListener so that taps in either transcript tab arrive in
 * onCaptionSelected. It implements View.OnClickListener so that every button, the video view and
 * the controller overlay share the single switch in onClick.
 */
public class TedListeningActivity extends BaseActivity implements View.OnClickListener, TalkSubtitleFragment.SubtitleFragmentListener {
    /**
     * Labels for the captions dialog. There are two entries (English, off) when the language index
     * is 27 and four (English, translation, both, off) otherwise, and onCaptionOptionSelected
     * reads a choice by its position in this array.
     */
    private String[] captionOptions;
    /**
     * Holds whichever captions, speed or quality dialog is open, so that opening another one
     * dismisses it first.
     */
    public AlertDialog optionsDialog;
    VideoView videoView;
    private TalkInfoFragment detailsFragment;
    private TalkSubtitleFragment englishSubtitleFragment, translationSubtitleFragment;
    TedPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Index into AppConstants.LANGUAGE_CODES and LANGUAGE_NAMES, read from preferences in
     * initData. The value 27 is treated as English throughout, which drops the translation tab,
     * caption option and download.
     */
    int languageIndex;
    /**
     * Pre-checked row of the captions dialog: 0 (English) for the English setup, 2 (both)
     * otherwise.
     */
    int captionSelection;
    /**
     * Set when the talk cannot be played, so that the error panel's button closes the screen
     * instead of reloading it.
     */
    boolean talkUnavailable = false;
    /**
     * Index into AppConstants.PLAYBACK_SPEEDS. scheduleNextCaption divides its waits by the speed
     * at this index, so it must match the speed the player uses.
     */
    int playbackSpeedIndex = 2;
    /**
     * Starts at 1 because onPostExecute loads FileUtils.pickTalkValue(talk, 1) as the first
     * stream.
     */
    int videoQualityIndex = 1;
    /**
     * Index of the next English caption that captionRunnable will display, not of the one on
     * screen. The runnable advances it after showing a caption and wraps it to 0 past the last
     * one.
     */
    int currentCaptionIndex = 0;
    boolean showEnglishCaptions = true, showTranslationCaptions = true;
    /**
     * Created with the no-argument constructor while the activity is built, so both runnables
     * posted here run on that thread's looper and can touch views.
     */
    Handler handler = new Handler();
    /**
     * Tab last selected in the pager. onCaptionSelected reads it to tell whether a tapped index
     * belongs to the translation list (page 2).
     */
    int currentPage=0;
    /**
     * Pixel width of the display. onPostExecute sizes the video view to a 16:9 box from it.
     */
    int screenWidth;
    Notification notification;
    DialogManager dialogManager;
    TalkThumb talkThumb;
    Talk talk;
    ToolbarController toolbarController;
    /**
     * The English and translated caption lists and their sentence groupings. loadSubtitles fills
     * them on the background thread and every playback path reads them on the main thread.
     */
    private Subtitle englishSubtitle = new Subtitle();
    private Subtitle translationSubtitle = new Subtitle();

    /**
     * Moves the seek bar and the elapsed-time label to the player position once a second. It keeps
     * re-posting itself until one of its removeCallbacks calls (hideControls, pausePlayback,
     * seek-bar drag, completion or onDestroy) stops it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress((int) videoView.getCurrentPosition());
            currentTimeText.setText(TimeFormatter.formatHoursMinutesSeconds(videoView.getCurrentPosition()));

            // Re-posting here is what makes the refresh repeat. Posting it again without first
            // removing it would create a second chain running alongside this one.
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    /**
     * Shows one caption at its start time and then arms itself for the following caption.
     * Out-of-range indices, including the -1 that findCaptionIndex returns before the first
     * caption, only clear both caption labels.
     */
    Runnable captionRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCaptionIndex < 0 || (currentCaptionIndex > englishSubtitle.getCaptions().size() - 1)) {
                translatedCaptionText.setText("");
                englishCaptionText.setText("");
            } else {
                // Time left, in player time, until the caption starts. For example, a caption
                // whose shifted start is 8000 ms with the player at 7500 ms gives 500, so the
                // runnable waits and tries again.
                long delay = toVideoPosition(englishSubtitle.getCaptions().get(currentCaptionIndex).getDuration()) - videoView.getCurrentPosition();

                // The 100 ms margin lets a caption show when the timer fires slightly early. A
                // longer wait reposts with the raw gap, which, unlike scheduleNextCaption, is not
                // divided by the playback speed.
                if (delay > 100) {
                    handler.postDelayed(captionRunnable, delay);
                } else {

                    // Updates the overlay label and the English transcript tab together, so the
                    // highlighted line tracks the spoken one.
                    englishCaptionText.setText(englishSubtitle.getCaptions().get(currentCaptionIndex).getText());
                    englishSubtitleFragment.highlightCaption(currentCaptionIndex);
                    englishSubtitleFragment.scrollToCaption(currentCaptionIndex);


                    // The translated caption is matched by time, not by index, because the two
                    // lists can split the speech into different numbers of captions.
                    int translationIndex = findTranslationIndex(currentCaptionIndex);
                    // findTranslationIndex falls back to the English index, which can be past the
                    // end of a shorter or empty translation list. This check skips the translation
                    // in that case.
                    if (translationIndex < translationSubtitle.getCaptions().size()) {
                        translatedCaptionText.setText(translationSubtitle.getCaptions().get(translationIndex).getText());
                        translationSubtitleFragment.highlightCaption(translationIndex);
                        translationSubtitleFragment.scrollToCaption(translationIndex);
                    }

                    // No timer is set after the last caption, so the chain stops until a seek,
                    // resume or completion posts the runnable again.
                    if (currentCaptionIndex <= englishSubtitle.getCaptions().size() - 2) {
                        scheduleNextCaption(videoView.getCurrentPosition(), toVideoPosition(englishSubtitle.getCaptions().get(currentCaptionIndex + 1).getDuration()));
                    }

                    // Advances to the next caption only after the timer for it has been queued.
                    // Wrapping to 0 after the last caption lets the next play start from the top.
                    if (++currentCaptionIndex == englishSubtitle.getCaptions().size()) {
                        currentCaptionIndex = 0;
                    }
                }
            }
        }
    };

    /**
     * Because currentCaptionIndex already points past the caption on screen, stepping back two
     * lands on the one before it. For example, with caption 4 showing the index is 5, it becomes
     * 3, and the player seeks to caption 3's shifted start.
     */
    private void seekToPreviousCaption() {
        handler.removeCallbacks(captionRunnable);
        // the index points at the next caption, so step back past the one on screen
        currentCaptionIndex = currentCaptionIndex - 2;
        // An index that falls below 0, such as from the first or second caption, resets to the
        // first caption without seeking the player.
        if (currentCaptionIndex < 0 || (currentCaptionIndex > englishSubtitle.getCaptions().size() - 1)) {
            currentCaptionIndex = 0;
        } else {
            videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions().get(currentCaptionIndex).getDuration()));
        }
        // Posting immediately lets captionRunnable show the new caption once the player reaches
        // its start.
        handler.post(captionRunnable);
    }

    /**
     * Both arguments are positions in player time, and the gap between them is turned into a
     * real-time wait for captionRunnable.
     */
    private void scheduleNextCaption(long current, long next) {
        // Divides by the current speed so captions keep pace with faster or slower playback. For
        // example, a 3000 ms gap at a speed of 1.5 gives a 2000 ms wait.
        long delay = (long) ((float) (next - current) / AppConstants.PLAYBACK_SPEEDS[playbackSpeedIndex]);

        Log.d("asdf", "postDelay main  : " + delay);
        handler.postDelayed(captionRunnable, delay);
    }

    LinearLayout rootContentView;
    ImageView thumbImage;
    ImageView thumbCourtesy;
    ImageView firstPlayButton, prevButton, playPauseButton, nextButton;
    TextView currentTimeText, durationText;
    TextView translatedCaptionText;
    TextView englishCaptionText;
    SeekBar progressSeekBar;
    LinearLayout videoControllerBackground;
    ImageView downloadOfflineButton;

    RelativeLayout  noInternetLayout;
    TextView noInternetHeader;
    ImageView noInternetLogo;
    TextView noInternetBody, noInternetButton;


    /**
     * Only looks up views. Listeners and data are attached later in initData, which relies on
     * these fields being set already.
     */
    @Override
    public void initViews() {
        noInternetLayout =  (RelativeLayout) findViewById(R.id.noInternetFound);
        noInternetHeader =  (TextView) findViewById(R.id.noInternetFoundHeader);
        noInternetLogo =  (ImageView) findViewById(R.id.noInternetFoundLogo);
        noInternetBody =  (TextView) findViewById(R.id.noInternetFoundBody);
        noInternetButton =  (TextView) findViewById(R.id.noInternetFoundButton);
        rootContentView = (LinearLayout) findViewById(R.id.rootContentView);
        thumbImage = (ImageView) findViewById(R.id.imageView);
        thumbCourtesy = (ImageView) findViewById(R.id.thumbCourtesy);
        firstPlayButton = (ImageView) findViewById(R.id.firstPlayBtnIv);
        prevButton = (ImageView) findViewById(R.id.prev_btn_iv);
        playPauseButton = (ImageView) findViewById(R.id.play_pause_btn_iv);
        nextButton = (ImageView) findViewById(R.id.next_btn_iv);
        currentTimeText = (TextView) findViewById(R.id.current_timeTv);
        durationText = (TextView) findViewById(R.id.durationTv);
        translatedCaptionText = (TextView) findViewById(R.id.timeTextTv1);
        englishCaptionText = (TextView) findViewById(R.id.timeTextTv2);
        progressSeekBar = (SeekBar) findViewById(R.id.progressSb);
        videoControllerBackground = (LinearLayout) findViewById(R.id.video_controler_background);
        downloadOfflineButton = (ImageView) findViewById(R.id.downloadOfflineBt);
        videoView = (VideoView) findViewById(R.id.video_play_activity_video_view);
        viewPager =  (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ted_listening_activity;
    }

    /**
     * Must run after initViews. Work is split in two: synchronous UI setup here, then an AsyncTask
     * that does the network work and fills the screen in onPostExecute.
     */
    @Override
    public void initData() {

        // adsEnabled is inherited, so whether an ad shows here depends on state set outside this
        // method.
        if(adsEnabled) FullScreenAdManager.getInstance().showFullScreenAd(this);

        // Without the parcelable talk thumbnail there is nothing to load, so the main screen is
        // opened and this one is closed before any other setup runs.
        talkThumb = getIntent().getParcelableExtra("extra_talk_thumb");
        if(talkThumb==null){
            startActivity(new Intent(TedListeningActivity.this, MainBottomNaviActivity.class));
            finish();
            return;
        }
        // The stored index chooses both the caption options below and the page count of
        // TedPagerAdapter, so it has to be read before the adapter is built.
        languageIndex = AppPreferences.getLanguageCodeIndex(this);
        dialogManager = new DialogManager();
        if (languageIndex == 27) { // English
            captionSelection = 0;
            captionOptions = new String[]{getResources().getString(R.string.caption_english), getResources().getString(R.string.caption_off)};
        } else {
            // Two is the "both" entry of the four-item list, so non-English users start with both
            // caption lines showing.
            captionSelection = 2;
            captionOptions = new String[]{getResources().getString(R.string.caption_english), AppConstants.LANGUAGE_NAMES[languageIndex], getResources().getString(R.string.caption_both), getResources().getString(R.string.caption_off)};
        }

        noInternetLayout.setVisibility(View.GONE);

        // The adapter reads languageIndex in its constructor, so it is built after that field is
        // set.
        pagerAdapter = new TedPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        downloadOfflineButton.setOnClickListener(this);
        firstPlayButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keeps the time label in step while the thumb is dragged. The progress value is
                // in milliseconds because the bar's max is set from the player duration.
                currentTimeText.setText(FileUtils.formatHms(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the once-a-second refresh so it does not pull the thumb back to the player
                // position during a drag.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the dropped position and restarts the refresh after a second. The post
                // and removeCallbacks pair that follows cancels the first queued captionRunnable,
                // so only the post after the index is recalculated takes effect.
                videoView.seekTo(progressSeekBar.getProgress());
                handler.postDelayed(progressRunnable, 1000);
                handler.post(captionRunnable);
                handler.removeCallbacks(captionRunnable);
                // Converts the new player position back to talk time before searching. A position
                // before the first caption gives -1, which makes captionRunnable clear the labels.
                currentCaptionIndex = findCaptionIndex(toTalkPosition(videoView.getCurrentPosition()));
                handler.post(captionRunnable);
            }
        });

        videoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                // Shows buffered progress as a share of the duration. For example, a 600000 ms
                // video at 25 percent gives a secondary progress of 150000.
                if(videoView!=null)
                    progressSeekBar.setSecondaryProgress((int)(videoView.getDuration() * percent)/100);
            }
        });

        // These fragments are handed out by TedPagerAdapter.getItem, so they must exist before the
        // pager creates its pages.
        detailsFragment = TalkInfoFragment.newInstance(talkThumb.getTitle(), talkThumb.getDescription());
        englishSubtitleFragment = new TalkSubtitleFragment();
        translationSubtitleFragment = new TalkSubtitleFragment();

        // The display width is read here and used later by onPostExecute, once the stream is set,
        // to give the video view a 16:9 height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Reads the duration two seconds after the prepared callback rather than at once.
                // The null check guards against the callback arriving after the view field is
                // cleared.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         if(videoView!=null){
                             durationText.setText(FileUtils.formatHms(videoView.getDuration()));
                             progressSeekBar.setMax((int) videoView.getDuration());
                         }
                    }
                }, 2000);
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion both timers are cancelled and the caption index is reset before
                // restart(), so captions begin again from the first one.
                handler.removeCallbacks(captionRunnable);
                handler.removeCallbacks(progressRunnable);
                currentCaptionIndex = 0;
                videoView.restart();
                // An empty caption list would make get(0) fail, so the first caption is only
                // scheduled when captions exist.
                if (!englishSubtitle.getCaptions().isEmpty()) {
                    scheduleNextCaption(videoView.getCurrentPosition(), toVideoPosition(englishSubtitle.getCaptions().get(currentCaptionIndex).getDuration()));
                }
                startPlayback();
            }
        });

        videoView.setOnClickListener(TedListeningActivity.this);
        videoControllerBackground.setOnClickListener(TedListeningActivity.this);
        // onPageSelected receives the selected page. Index 1 is the English transcript and 2 the
        // translation, matching TedPagerAdapter.getItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Records the page for onCaptionSelected and scrolls the newly shown transcript to
                // the current caption. The translation page is scrolled with the English index as
                // it stands.
                currentPage = i;
                if (i == 1) {
                    englishSubtitleFragment.scrollToCaption(currentCaptionIndex);
                } else if (i == 2) {
                    translationSubtitleFragment.scrollToCaption(currentCaptionIndex);
                }
            }
        });

        // Shows the long-press tip only once. The preference flag is written straight after the
        // dialog is shown, whatever the user then does.
        if(!AppPreferences.getBoolean(TedListeningActivity.this,"teddialogtranlongclick",false)){
            DialogFactory.showConfirmDialog(TedListeningActivity.this, true, "Extension translate", "Long click on any word or phrase in transcript to use translate feature", "OK", null,
                    new Action() {
                        @Override
                        public void run() {
                        }
                    });
            AppPreferences.putBoolean2(TedListeningActivity.this,"teddialogtranlongclick",true);
        }


        // Network and parsing run in doInBackground, and all view changes are made in
        // onPostExecute on the main thread. onPreExecute shows the progress dialog that each
        // branch of onPostExecute dismisses.
        new AsyncTask<Integer, Integer, Long>() {
            @Override
            protected Long doInBackground(Integer... paths) {
                boolean isSubtitleFailed = false;
                try {
                    if(talk==null)
                        fetchTalkData();
                    // The flag turns true only once fetchTalkData has returned, so the logged
                    // is_subtitle_failed value tells whether a NullPointerException came from
                    // loading captions or from fetching the talk.
                    isSubtitleFailed = true;
                    loadSubtitles();
                } catch (NullPointerException e){
                    Bundle bundle = new Bundle();
                    bundle.putString("app_id", NetworkUtils2.getAppId(TedListeningActivity.this));
                    bundle.putInt("app_version", NetworkUtils2.getAppVersionCode(TedListeningActivity.this));
                    bundle.putString("version_name", VersionUtils.getAppVersionName(TedListeningActivity.this));
                    bundle.putString("talk_title", talkThumb.getTitle());
                    bundle.putString("talk_link", talkThumb.getLink());
                    bundle.putBoolean("is_subtitle_failed", isSubtitleFailed);
                    analytics.logEvent("TedListeningActivity_doInBackground", bundle);
                    bundle.putString("trace", e.getMessage());
                }
                return null;
            }    

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                try {
                    // A null talk means the page could not be downloaded or lacked its data
                    // script, so the no-internet panel with a reload button is shown instead of
                    // the content.
                    if (talk == null) {
                        rootContentView.setVisibility(View.GONE);
                        showNoInternet();
                        if(dialogManager!=null)     dialogManager.dismissProgressDialog();

                        Bundle bundle = new Bundle();
                        bundle.putString("app_id", NetworkUtils2.getAppId(TedListeningActivity.this));
                        bundle.putInt("app_version", NetworkUtils2.getAppVersionCode(TedListeningActivity.this));
                        bundle.putString("version_name", VersionUtils.getAppVersionName(TedListeningActivity.this));
                        bundle.putString("talk_title", talkThumb.getTitle());
                        bundle.putString("talk_link", talkThumb.getLink());
                        analytics.logEvent("TedListeningActivity_talkNull_noInternet", bundle);
                        return;
                    }
                    // A talk with -1 from getLengthMs or without an audio path is treated as
                    // unavailable and gets the "find another talk" panel.
                    if (talk.getLengthMs() == -1 || talk.getAudioPath() == null) {
                        rootContentView.setVisibility(View.GONE);
                        showTalkUnavailable();
                        talkUnavailable = true;

                        if(dialogManager!=null)     dialogManager.dismissProgressDialog();

                        Bundle bundle = new Bundle();
                        bundle.putString("app_id", NetworkUtils2.getAppId(TedListeningActivity.this));
                        bundle.putInt("app_version", NetworkUtils2.getAppVersionCode(TedListeningActivity.this));
                        bundle.putString("version_name", VersionUtils.getAppVersionName(TedListeningActivity.this));
                        bundle.putString("talk_title", talkThumb.getTitle());
                        bundle.putString("talk_link", talkThumb.getLink());
                        analytics.logEvent("TedListeningActivity_talkNotAvlb", bundle);
                        return;
                    } else {
                        // Checks all four quality slots. When none holds a playable path, the talk
                        // is sent to YouTube using getDurationUs as the video id, or marked
                        // unavailable when that is null too.
                        if(FileUtils.pickTalkValue(talk,0 ) == null &&
                                FileUtils.pickTalkValue(talk,1 ) == null &&
                                FileUtils.pickTalkValue(talk,2 ) == null &&
                                FileUtils.pickTalkValue(talk,3 ) == null) {

                            if(talk.getDurationUs()==null){
                                rootContentView.setVisibility(View.GONE);
                                showTalkUnavailable();
                                talkUnavailable = true;

                                if(dialogManager!=null)     dialogManager.dismissProgressDialog();
                                return;
                            }

                            openYouTube(talk.getDurationUs());

                            // Closes this screen once YouTube has been launched. The watch-history
                            // write below still runs, because only the unavailable branches return
                            // early.
                            TedListeningActivity.this.onBackPressed();
                        } else {

                            downloadOfflineButton.setImageResource(R.drawable.ic_cloud_download);
                            // Loads quality slot 1 to match the default videoQualityIndex.
                            // Playback only begins when the first-play button is pressed.
                            videoView.setVideoPath(FileUtils.pickTalkValue(talk, 1));
                            RequestCreator requestCreator = Picasso.get().load(talk.getNote());
                            requestCreator.placeholder(R.drawable.thumb_wait_image);
                            requestCreator.into(thumbImage);
                            videoView.setPreviewImage(R.drawable.thumb_wait_image);

                            firstPlayButton.setVisibility(View.VISIBLE);
                            thumbCourtesy.setVisibility(View.VISIBLE);

                            dialogManager.dismissProgressDialog();

                            detailsFragment.bindTalk(talk);
                            // The transcript tabs receive the caption lists only now, after
                            // loadSubtitles has filled them on the background thread.
                            englishSubtitleFragment.setCaptions(englishSubtitle.getCaptions(), true);
                            translationSubtitleFragment.setCaptions(translationSubtitle.getCaptions(), false);

                            // A 16:9 box across the full width. For example, 1080 pixels wide
                            // gives 1080 * 9 / 16 = 607 pixels tall.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
                            videoView.setLayoutParams(lp);
                        }
                    }


                    //databases
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    // The Room insert runs on its own single-thread executor because database
                    // writes are kept off the main thread.
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            MyRoomDatabase db = GlobalApplication.getInstance().database;
                            // Records the visit with the current time, the talk title
                            // (getRecordPath), and the thumbnail's description and link. getNote
                            // holds the image URL that fetchTalkData built.
                            WatchHistory watchHistory = new WatchHistory(MediaType.TED_VIDEO.getCode(), System.currentTimeMillis(), TedListeningActivity.this.talk.getRecordPath(), TedListeningActivity.this.talkThumb.getDescription(), TedListeningActivity.this.talkThumb.getLink(), TedListeningActivity.this.talkThumb.getLink(), TedListeningActivity.this.talk.getNote(), "");
                            db.getWatchHistoryDao().insert(watchHistory);
                        }
                    });

                } catch (NullPointerException e){
                    Bundle bundle = new Bundle();
                    bundle.putString("app_id", NetworkUtils2.getAppId(TedListeningActivity.this));
                    bundle.putInt("app_version", NetworkUtils2.getAppVersionCode(TedListeningActivity.this));
                    bundle.putString("version_name", VersionUtils.getAppVersionName(TedListeningActivity.this));
                    bundle.putString("talk_title", talkThumb.getTitle());
                    bundle.putString("talk_link", talkThumb.getLink());
                    bundle.putString("trace", e.getMessage());
                    analytics.logEvent("TedListeningActivity_onPostExecute", bundle);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the progress dialog on the main thread before doInBackground starts.
                if(dialogManager!=null )    dialogManager.showProgressDialog(TedListeningActivity.this);
            }
        }.execute();
    }

    @Override
    public void initListeners() {
        // Puts the toolbar in as the action bar with the title hidden and a back arrow.
        // ToolbarController is then given the toolbar so the speed and quality titles can be
        // updated later.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbarController = new ToolbarController(this, toolbar);
    }

    /**
     * Called when a transcript line is tapped. On the translation tab, position is an index into
     * the translated list and is mapped to the English caption nearest in time before seeking.
     */
    @Override
    public void onCaptionSelected(int position) {
        if (currentPage == 2 ) { // show translation subtitle
            position = findEnglishIndex(position);
        }
        // An index beyond the English list, possible when the translation list is longer, is
        // ignored.
        if(position>=englishSubtitle.getCaptions().size()) return;
        videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions().get(position).getDuration()));
        handler.post(captionRunnable);
        handler.removeCallbacks(captionRunnable);
        // Setting the index to the tapped caption makes captionRunnable show it once the player
        // reaches its shifted start.
        currentCaptionIndex = position;
        handler.post(captionRunnable);
        // A tap made before the first play button was pressed also starts playback, which hides
        // the thumbnail and that button.
        if (!videoView.isPlaying() && firstPlayButton.getVisibility() == View.VISIBLE) {
            startPlayback();
            videoView.start();
        }
    }

    /**
     * Reverse of findTranslationIndex. It takes the translated caption's time point and returns
     * the last English caption within 10 places either side whose span contains it, or the input
     * index when none does.
     */
    public int findEnglishIndex(int translationIndex) {
        int start = translationIndex - 10, end =translationIndex+10;
        if (start < 0) start = 0;
        if (end >= englishSubtitle.getCaptions().size()) end = englishSubtitle.getCaptions().size() - 1;

        Caption translationCaption = translationSubtitle.getCaptions().get(translationIndex);
        // getDuration() is used as the caption's start and getStartTime() as its length, so this
        // is the midpoint. For example, 10000 + 4000 / 2 gives 12000.
        int translationPos = (int) (translationCaption.getDuration() + translationCaption.getStartTime()/2);
        int index= translationIndex;

        // Scans only 21 neighbours, clamped to the list's ends, on the assumption that matching
        // captions sit at nearby indices. When several match, the last one wins.
        for (int i = start; i <= end; i++) {
            Caption engCaption = englishSubtitle.getCaptions().get(i);
            if (translationPos > engCaption.getDuration() && translationPos < engCaption.getEndTime()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Single-choice dialog over captionOptions. A choice is passed to onCaptionOptionSelected,
     * which works from the position and not from the label.
     */
    protected void showCaptionsDialog() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.captions_dialog_title));
        // captionSelection marks the current choice, so the dialog opens with the last selection
        // ticked.
        builder.setSingleChoiceItems(captionOptions, captionSelection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCaptionOptionSelected(which);
                dialog.dismiss();
                hideControls();
            }
        });
        optionsDialog = builder.create();
        optionsDialog.show();
    }



    /**
     * Lists AppConstants.PLAYBACK_SPEED_LABELS, whose positions have to match PLAYBACK_SPEEDS,
     * because the chosen index is used in both arrays.
     */
    protected void showPlaybackSpeedDialog() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.playback_speed_options);
        builder.setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, playbackSpeedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatePlaybackSpeedTitle(which);
                // Changes the player speed and the index that scheduleNextCaption uses to scale
                // its waits.
                setPlaybackSpeed(which);
                dialog.dismiss();
                hideControls();
            }
        });
        optionsDialog = builder.show();
    }

    /**
     * Lists AppConstants.VIDEO_QUALITIES, whose positions must line up with the four slots that
     * FileUtils.pickTalkValue reads.
     */
    protected void showVideoQualityDialog() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.video_quality));
        builder.setSingleChoiceItems(AppConstants.VIDEO_QUALITIES, videoQualityIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectVideoQuality(which);
                // Only reloads the player when the chosen slot has a path, but the toolbar title
                // and the stored index are updated either way.
                switchVideoQuality(which);
                dialog.dismiss();
                hideControls();
            }
        });
        optionsDialog = builder.create();
        optionsDialog.show();
    }

    public void updatePlaybackSpeedTitle(int pos) {
        toolbarController.setPlaybackSpeedTitle(AppConstants.PLAYBACK_SPEED_LABELS[pos]);
    }

    public void selectVideoQuality(int position) {
        this.videoQualityIndex = position;
        toolbarController.setVideoQualityTitle(AppConstants.VIDEO_QUALITIES[position]);
    }

    /**
     * Shows the controller overlay and toolbar and starts the once-a-second refresh. hideControls
     * undoes all three.
     */
    public void onVideoTapped() {
        handler.post(progressRunnable);
        videoControllerBackground.setVisibility(View.VISIBLE);
        durationText.setText(TimeFormatter.formatHoursMinutesSeconds(videoView.getDuration()));
        progressSeekBar.setMax((int) videoView.getDuration());

        toolbarController.show();
    }

    /**
     * Tries the YouTube app scheme first and falls back to the web link when no activity can
     * handle it.
     */
    public void openYouTube(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * Tapping the notification opens this activity. onResume and onDestroy cancel it again by the
     * same id.
     */
    public void showPlaybackNotification() {
        notification = NotificationHelper.buildNotification(this,
                new Intent(this, TedListeningActivity.class),
                getResources().getString(R.string.app_name), talk.getRecordPath() + " is playing!");

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NotificationHelper.notificationId, notification);
    }

    /**
     * Finds the translated caption to show alongside English caption pos by time. It uses the
     * English caption's midpoint and keeps the last translated caption within 10 places either
     * side whose span contains that point.
     */
    public int findTranslationIndex(int pos) {
        int start = pos - 10, end =pos+10;
        if (start < 0) start = 0;
        if (end >= translationSubtitle.getCaptions().size()) end = translationSubtitle.getCaptions().size() - 1;


        Caption engCaption = englishSubtitle.getCaptions().get(pos);
        // Same midpoint rule as findEnglishIndex. For example, an English caption with
        // getDuration() 10000 and getStartTime() 4000 gives 12000, which matches a translated
        // caption with getDuration() 11000 and getEndTime() 14000.
        int engPos = (int) (engCaption.getDuration() + engCaption.getStartTime()/2);

        int index= pos;

        // With an empty translation list, end becomes -1, the loop does not run and pos is
        // returned. The size check in captionRunnable then leaves the translated label unchanged.
        for (int i = start; i <= end; i++) {
            Caption translationCaption = translationSubtitle.getCaptions().get(i);
            if (engPos > translationCaption.getDuration() && engPos < translationCaption.getEndTime()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Runs on the background thread after fetchTalkData. It downloads the English captions (index
     * 27) and, for a non-English choice, the translated ones, then builds Sentence groupings for
     * both.
     */
    public void loadSubtitles() {

        if (talk == null || talk.getLengthMs() == -1) {
            return;
        }
        // The URL is built from the talk's getLengthMs value, which fetchTalkData fills from the
        // page's JSON id.
        String url = buildSubtitleUrl(27);
        // The cache file is named by the URL's hash, so each language of each talk is cached
        // separately.
        String cacheKey = url.hashCode() + "";

        ArrayList<Caption> tempEngList = new ArrayList<>();
        ArrayList<Caption> tempTranList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(
                    ((FileUtils.FileDownloader) null).readCachedText(
                            url, getCacheDir(), cacheKey, this,
                            8640000L, true, true, true));
            JSONArray captionArray = json.getJSONArray("captions");
            for (int i = 0; i < captionArray.length(); i++) {
                tempEngList.add(new Caption(captionArray.getJSONObject(i).getString("content"),
                        Long.valueOf(captionArray.getJSONObject(i).getString("startTime")),
                        Long.valueOf(captionArray.getJSONObject(i).getString("duration"))));
            }

            // The translation is fetched inside its own try blocks, so a failed or malformed
            // translation still leaves the English captions in place.
            if(!AppConstants.LANGUAGE_CODES[languageIndex].equalsIgnoreCase("en")) {
                try{
                    url = buildSubtitleUrl(languageIndex);
                    cacheKey = url.hashCode() + "";
                    json = new JSONObject(
                            ((FileUtils.FileDownloader) null).readCachedText(
                                    url, getCacheDir(), cacheKey, this,
                                    8640000L, true, true, true));
                    try {
                        JSONArray tranCaptionArray = json.getJSONArray("captions");
                        for (int i = 0; i < tranCaptionArray.length(); i++) {
                            tempTranList.add(new Caption(tranCaptionArray.getJSONObject(i).getString("content"),
                                    Long.valueOf(tranCaptionArray.getJSONObject(i).getString("startTime")),
                                    Long.valueOf(tranCaptionArray.getJSONObject(i).getString("duration"))));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both lists are stored before sentences are built, because isSentenceTooLong reads
            // the English captions through englishSubtitle.
            englishSubtitle.setCaptions(tempEngList);
            translationSubtitle.setCaptions(tempTranList);

            ArrayList<Sentence> engSentenceList = new ArrayList<>();
            ArrayList<Sentence> tranSentenceList = new ArrayList<>();

            // engSentenceTxt collects caption text until a sentence ends, and engSentenceNum
            // counts the captions collected, so the sentence's start can be taken from caption i -
            // engSentenceNum.
            String engSentenceTxt = "";
            int engSentenceNum = 0;
            for (int i = 0; i < tempEngList.size(); i++) {
                    // A caption that opens with a quote first flushes any pending text as its own
                    // sentence. It then becomes a sentence by itself when it also closes the
                    // quote, or is joined to the next caption when that one closes it.
                    if (tempEngList.get(i).getText().startsWith("\"")) {
                        if(tempEngList.get(i).getText().endsWith("\"")){
                            if(!engSentenceTxt.equals("")) {
                                engSentenceList.add(new Sentence(engSentenceTxt, tempEngList.get(i - engSentenceNum).getDuration(), tempEngList.get(i).getDuration()+tempEngList.get(i).getStartTime()));
                                engSentenceTxt = "";
                                engSentenceNum = 0;
                            }
                            engSentenceList.add(new Sentence(tempEngList.get(i).getText(), tempEngList.get(i - engSentenceNum).getDuration(), tempEngList.get(i).getDuration()+tempEngList.get(i).getStartTime()));
                        }else  if(tempEngList.get(i+1).getText().endsWith("\"")){
                            if(!engSentenceTxt.equals("")){
                                engSentenceList.add(new Sentence(engSentenceTxt, tempEngList.get(i - engSentenceNum).getDuration(), tempEngList.get(i).getDuration()+tempEngList.get(i).getStartTime()));
                                engSentenceTxt = "";
                                engSentenceNum = 0;
                            }
                            engSentenceList.add(new Sentence(tempEngList.get(i).getText()+tempEngList.get(i+1).getText(), tempEngList.get(i).getDuration(), tempEngList.get(i+1).getDuration()+tempEngList.get(i+1).getStartTime()));
                            // Skips the caption that was just merged into the quoted pair.
                            i++;
                        }
                    } else if(tempEngList.get(i).getText().endsWith("...")||tempEngList.get(i).getText().endsWith("?")||tempEngList.get(i).getText().endsWith("!")||tempEngList.get(i).getText().endsWith(".")||tempEngList.get(i).getText().endsWith("!\"")||tempEngList.get(i).getText().endsWith(".\"")||tempEngList.get(i).getText().endsWith("?\"")||tempEngList.get(i).getText().endsWith(";\"")){
                        engSentenceTxt+=tempEngList.get(i).getText();
                        engSentenceList.add(new Sentence(engSentenceTxt, tempEngList.get(i - engSentenceNum).getDuration(), tempEngList.get(i).getDuration()+tempEngList.get(i).getStartTime()));
                        engSentenceTxt = "";
                        engSentenceNum = 0;
                    }else if(isSentenceTooLong(engSentenceTxt,i) && (tempEngList.get(i).getText().endsWith(",")||tempEngList.get(i+1).getText().endsWith("and"))){
                        engSentenceTxt+=tempEngList.get(i).getText();
                        engSentenceList.add(new Sentence(engSentenceTxt, tempEngList.get(i - engSentenceNum).getDuration(), tempEngList.get(i).getDuration()+tempEngList.get(i).getStartTime()));
                        engSentenceTxt = "";
                        engSentenceNum = 0;
                    } else {
                        // Otherwise the caption is added with a separating space and counted
                        // toward the sentence's start index.
                        engSentenceTxt+=tempEngList.get(i).getText()+" ";
                        engSentenceNum++;
                    }
            }

            // Groups translated captions to line up with the English sentences. For each English
            // sentence after the first, every translated caption ending before that sentence
            // starts is joined into one translated sentence.
            if(!AppConstants.LANGUAGE_CODES[languageIndex].equalsIgnoreCase("en")) {
                int engSentenceIndex = 0;
                int tranSentenceNum = 0;
                // group translated captions that end before the next English sentence starts
                while (engSentenceIndex < engSentenceList.size() - 1 && tranSentenceNum < tempTranList.size()) {
                    engSentenceIndex++;
                    long engSentenceTimeStart = engSentenceList.get(engSentenceIndex).getStartTime();
                    long tranSentenceTimeStart = tempTranList.get(tranSentenceNum).getDuration();
                    String tranSentenceTxt = "";
                    // Continues from where the last group stopped, so each translated caption
                    // lands in exactly one group at most. Captions ending after the last English
                    // sentence starts are not grouped.
                    for (; tranSentenceNum < tempTranList.size() && tempTranList.get(tranSentenceNum).getDuration() + tempTranList.get(tranSentenceNum).getStartTime() < engSentenceTimeStart; tranSentenceNum++) {
                        tranSentenceTxt += tempTranList.get(tranSentenceNum).getText() + " ";
                    }
                    if (tranSentenceNum >= 1) {
                        tranSentenceList.add(new Sentence(tranSentenceTxt, tranSentenceTimeStart, tempTranList.get(tranSentenceNum - 1).getDuration() + tempTranList.get(tranSentenceNum - 1).getStartTime()));
                    }
                }
                Log.d("asdf","Sentence number: "+ engSentenceList.size());
            }
            // The sentence lists are stored even when empty, for example for English users, whose
            // translated list stays empty.
            englishSubtitle.setSentences(engSentenceList);
            translationSubtitle.setSentences(tranSentenceList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a sentence is growing too long to keep unbroken. That is the case when the
     * pending text plus caption i exceeds 60 characters and the pending text plus the captions up
     * to the next sentence end exceeds 120.
     */
    private boolean isSentenceTooLong(String engSentenceTxt, int i){
        if (engSentenceTxt.length() + englishSubtitle.getCaptions().get(i).getText().length() > 60){
            int length = engSentenceTxt.length();
            // Adds up the lengths of the captions after i, stopping at the first one that ends a
            // sentence or at the end of the list. Caption i itself is not counted.
            for(int j = i+1; (j< englishSubtitle.getCaptions().size() && !englishSubtitle.getCaptions().get(j).getText().endsWith("...") && !englishSubtitle.getCaptions().get(j).getText().endsWith("?") && !englishSubtitle.getCaptions().get(j).getText().endsWith("!") && !englishSubtitle.getCaptions().get(j).getText().endsWith(".") && !englishSubtitle.getCaptions().get(j).getText().endsWith("!\"") && !englishSubtitle.getCaptions().get(j).getText().endsWith(".\"") && !englishSubtitle.getCaptions().get(j).getText().endsWith("?\"") && !englishSubtitle.getCaptions().get(j).getText().endsWith(";\"") ) ; j++){
                length +=englishSubtitle.getCaptions().get(j).getText().length();
            }
            // For example, 50 pending characters and a 15-character caption pass the 60 check, and
            // two following captions of 40 and 35 characters give 50 + 40 + 35 = 125, which is
            // over 120.
            if(length>120){
                return true;
            }
        }
        return false;
    }

    /**
     * Re-shows the caption that currentCaptionIndex points at. An out-of-range index resets to 0
     * without seeking.
     */
    private void seekToNextCaption() {
        handler.removeCallbacks(captionRunnable);
        int index = currentCaptionIndex;
        currentCaptionIndex = index;
        if (currentCaptionIndex < 0 || currentCaptionIndex >= englishSubtitle.getCaptions().size()) {
            currentCaptionIndex = 0;
        } else {
            videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions().get(currentCaptionIndex).getDuration()));
        }
        handler.post(captionRunnable);
    }


    /**
     * Reads the introDuration field for the talk id from TED's subtitleInfo endpoint. The result
     * becomes the offset used by toVideoPosition and toTalkPosition.
     */
    public long fetchIntroDuration(Talk talk) {
        long introDuration = 0;
        String url = "https://www.ted.com/talks/subtitleInfo/id/" + talk.getLengthMs();
        // Turns the URL into a file-name-style cache key by dropping the scheme and replacing
        // slashes.
        String cacheKey = url.replace("https://", "").replace("/", "_");
        String introTimeResponse = ((FileUtils.FileDownloader) null).readCachedText(
                url, getCacheDir(), cacheKey, this,
                8640000L, true, true, true);
        // Returns 0, so no offset, when the response is missing. A response without the field
        // yields the default given to optLong.
        if (introTimeResponse != null && talk != null && talk.getLengthMs() != -1) {
                try {
                    introDuration = new JSONObject(introTimeResponse).optLong("introDuration", 11820);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
             }
        return introDuration;
    }

    /**
     * Downloads the talk's web page and builds the Talk from the JSON in its data script. On a
     * missing page or script, talk stays null, which onPostExecute shows as the no-internet panel.
     */
    private void fetchTalkData() {
        String url = talkThumb.getLink();
        String cacheKey = url.replace("https://", "").replace("/", "_");
        String response = ((FileUtils.FileDownloader) null).readCachedText(
                url, getCacheDir(), cacheKey, this,
                8640000L, true, true, true);

        // A null or empty response leaves talk untouched and returns, and so does a page without
        // the script tag.
        if (response != null && response.length() >= 1) {
            Document doc = Jsoup.parse(response);
            Elements jsData = doc.select("script#__NEXT_DATA__");
            if (jsData.last()==null) {
                return;
            }
            String jsDataStr = jsData.last().toString();
            // Cuts the element's markup down to the JSON object, from the first '{' to the last
            // '}' inclusive.
            String jsDataJson = jsDataStr.substring(jsDataStr.indexOf('{'), jsDataStr.lastIndexOf('}') + 1);

            try {
                // talk is assigned before parsing, so a JSON error further on leaves a partly
                // filled, non-null talk, and onPostExecute's later checks decide what happens
                // next.
                talk = new Talk();
                JSONObject json = new JSONObject(jsDataJson);
                // Everything that follows reads from props.pageProps.videoData.
                json = json.getJSONObject("props").getJSONObject("pageProps").getJSONObject("videoData");

                talk.setEnglishTitle(json.getString("description"));
                talk.setRecordPath(json.getString("title"));
                talk.setAudioPath(talkThumb.getLink());
                // The id stored here is what buildSubtitleUrl and fetchIntroDuration put into
                // their URLs.
                talk.setLengthMs(json.getLong("id"));
                talk.setLevel(json.getInt("duration"));
                //Thumb
                JSONArray primaryImageSet = json.getJSONArray("primaryImageSet");
                // Uses the first entry of primaryImageSet as the thumbnail that Picasso later
                // loads.
                String urlImg = new JSONObject(primaryImageSet.get(0).toString()).getString("url");
                // Below API 21 the image is requested over plain http instead of https.
                if (Build.VERSION.SDK_INT < 21) {
                    urlImg = urlImg.replace("https", "http");
                }
                // Swaps any query string for fixed quality and width parameters.
                int indexOfQuestion = urlImg.indexOf("?");
                if (indexOfQuestion != -1)
                    urlImg = urlImg.substring(0, indexOfQuestion) + "?q=50&w=500";
                talk.setNote(urlImg);

                // The intro length becomes the offset added to every caption time.
                talk.setFavoriteDate(fetchIntroDuration(talk));

                try {
                    // Prefers the HLS stream and writes it into every quality slot, so all four
                    // choices in the quality dialog load the same stream.
                    JSONObject playerJson = new JSONObject(json.getString("playerData"));
                    if (playerJson.has("resources")) {
                        playerJson = playerJson.getJSONObject("resources").getJSONObject("hls");
                        String playerData = playerJson.getString("stream");
                        // When the stream URL carried a query, that query is removed and the
                        // offset is reset to 0, so captions are used without a shift.
                        if (playerData.contains("?")) {
                            playerData = playerData.substring(0, playerData.indexOf('?'));
                            talk.setFavoriteDate(0);
                        }
                        talk.setDurationDf(playerData);
                        talk.setEnglishDef(playerData);
                        talk.setEnglishPos(playerData);
                        talk.setEnglishBow(playerData);
                        talk.setContent(playerData);
                        talk.setGender(playerData);
                        talk.setPerson(playerData);
                    }
                }catch (JSONException e){
                    // Without an HLS entry, getJSONObject throws, and the first h264 file is used
                    // for every slot instead.
                    e.printStackTrace();
                    try {
                        JSONObject playerJson  =   new JSONObject(json.getString("playerData"));
                        if (playerJson.has("resources")) {
                            JSONObject fileJson = new JSONObject(playerJson.getJSONObject("resources").getJSONArray("h264").get(0).toString());
                            talk.setDurationDf(fileJson.getString("file"));
                            talk.setEnglishDef(fileJson.getString("file"));
                            talk.setEnglishPos(fileJson.getString("file"));
                            talk.setEnglishBow(fileJson.getString("file"));
                            talk.setContent(fileJson.getString("file"));
                            talk.setGender(fileJson.getString("file"));
                            talk.setPerson(fileJson.getString("file"));
                        }
                    }catch (JSONException e2){
                        e2.printStackTrace();
                    }
                }

                // Speaker details fill the info tab. When there is no speakers array,
                // presenterDisplayName is used, and any parse error falls back to a generic
                // presenter label.
                try {
                if(json.has("speakers")) {
                    JSONObject speakers = json.getJSONArray("speakers").getJSONObject(0);
                    String firstName = speakers.getString("firstName") ;
                    talk.setIpa(firstName);
                    String lastName = speakers.getString("lastName");
                    talk.setLemma(lastName);
                    String whoTheyAre = speakers.getString("whoTheyAre");
                    talk.setTranslation(whoTheyAre);
                    talk.setRawText(whoTheyAre);
                }
                else{
                    talk.setIpa(json.getString("presenterDisplayName"));
                    talk.setLemma("");
                    talk.setTranslation("");
                    talk.setRawText("");
                }
                } catch (JSONException e) {
                    e.printStackTrace();

                    talk.setIpa("TED presenter");
                    talk.setLemma("");
                    talk.setTranslation("");
                    talk.setRawText("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the subtitle URL from the talk id and the language code at the given index. It needs
     * a talk that is not null.
     */
    public String buildSubtitleUrl(int languageIndex) {
        return "https://www.ted.com/talks/subtitles/id/" + talk.getLengthMs() + "/lang/" + AppConstants.LANGUAGE_CODES[languageIndex];
    }

    /**
     * Stores the index as well as setting the player speed, because scheduleNextCaption scales
     * waits by PLAYBACK_SPEEDS at the stored index.
     */
    public void setPlaybackSpeed(int selection) {
        this.playbackSpeedIndex = selection;
        videoView.setPlaybackSpeed(AppConstants.PLAYBACK_SPEEDS[selection]);
    }

    // newquality = 0 - 3
    public void switchVideoQuality(int newQuality) {
        // A null path means that slot has no stream, and the current playback is left as it is.
        String videoPath = FileUtils.pickTalkValue(talk, newQuality);
        if (videoPath != null) {
            // Saves the position before reset so the new stream resumes at the same point.
            long oldProgress = videoView.getCurrentPosition();
            videoView.reset();
            videoView.setVideoPath(videoPath);
            videoView.seekTo(oldProgress);
            videoView.start();
        }
    }

    /**
     * One handler for every clickable view in the activity, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // On the error panel, an unavailable talk closes the screen, while a network failure
            // relaunches this activity's own intent to try again.
            case R.id.noInternetFoundButton:
                if(talkUnavailable){
                    finish();
                }else {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(getIntent());
                }
                break;
            case R.id.prev_btn_iv:
                seekToPreviousCaption();
                break;
            case R.id.play_pause_btn_iv:
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
            case R.id.next_btn_iv:
                seekToNextCaption();
                break;
            // The first play needs a connection. Without one the no-internet panel is shown and
            // nothing starts.
            case R.id.firstPlayBtnIv:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    showNoInternet();
                    return;
                }
                // When there is at least one English caption, the first caption is scheduled from the
                // current position, since the index starts at 0.
                if (!englishSubtitle.getCaptions().isEmpty()) {
                    // The first caption is queued from the current player position to caption 0's
                    // shifted start.
                    scheduleNextCaption(videoView.getCurrentPosition(), toVideoPosition(englishSubtitle.getCaptions().get(0).getDuration()));
                }
                startPlayback();
                break;
            // The download button only opens the promotion dialog.
            case R.id.downloadOfflineBt:
                    if(dialogManager!=null)    dialogManager.showPromoteAppDialog(this);
                break;
            case R.id.video_play_activity_video_view:
                onVideoTapped();
                break;
            case R.id.video_controler_background:
                hideControls();
                break;
        }
    }

    /**
     * Swaps the thumbnail and first-play button for the video and both caption labels, then starts
     * the player with the controls hidden.
     */
    private void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        translatedCaptionText.setVisibility(View.VISIBLE);
        englishCaptionText.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.GONE);
        firstPlayButton.setVisibility(View.GONE);
        thumbCourtesy.setVisibility(View.GONE);
        videoView.start();
        hideControls();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
    }

    /**
     * Cancels both timers before pausing, so no caption or progress update fires while the video
     * is stopped.
     */
    public void pausePlayback() {
        handler.removeCallbacks(captionRunnable);
        handler.removeCallbacks(progressRunnable);
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
    }

    /**
     * Posting captionRunnable right away is enough to resume captions, because it waits on its own
     * until the caption at currentCaptionIndex is due.
     */
    public void resumePlayback() {
        handler.post(captionRunnable);
        handler.post(progressRunnable);
        videoView.start();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
    }

    /**
     * Reuses the shared error panel with no-internet text and a reload button. showTalkUnavailable
     * fills the same views with different text.
     */
    private void showNoInternet() {
        noInternetHeader.setText(getResources().getString(R.string.no_internet_connection));
        noInternetLogo.setImageResource(R.drawable.ic_cloud_off);
        noInternetBody.setText(getResources().getString(R.string.error_no_internet));
        noInternetButton.setText(getResources().getString(R.string.reload));
        noInternetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Only results for request code 113 are handled. A grant turns on the SD card preference and a
     * refusal shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCodes, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCodes, permissions, grantResults);
        if (requestCodes != 113) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppPreferences.setEnableSdCard(this, true);
        } else {
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Behaves like the noInternetFoundButton case in onClick: it closes the screen for an
     * unavailable talk and relaunches it otherwise.
     */
    public void reloadButtonClick(View v) {
        if(talkUnavailable){
            finish();
        }else {
            getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(getIntent());
        }
    }

    /**
     * Same panel as showNoInternet, with a lock icon and text suggesting another talk.
     */
    private void showTalkUnavailable() {
        noInternetHeader.setText(getResources().getString(R.string.talk_not_available));
        noInternetLogo.setImageResource(R.drawable.ic_lock);
        noInternetBody.setText(getResources().getString(R.string.error_no_talk));
        noInternetButton.setText(getResources().getString(R.string.find_another_talks));
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.talkview, menu);
        return true;
    }

    /**
     * Stops both timers and releases the player so nothing posted here runs after the activity is
     * gone. It also clears ad callbacks and removes the playback notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            handler.removeCallbacks(captionRunnable);
            handler.removeCallbacks(progressRunnable);
            videoView.release();
        }
        FullScreenAdManager.getInstance().clearCallbacks();
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
    }

    /**
     * Each toolbar icon opens its dialog, and the home arrow behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_closed_captions_icon:
                showCaptionsDialog();
                return true;
            case R.id.action_playback_speed_icon:
                showPlaybackSpeedDialog();
                return true;
            case R.id.action_video_quality_icon:
                showVideoQualityDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In background-audio mode a playing video keeps going and a notification is posted. Otherwise
     * playback is paused when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (AppPreferences.isBackgroundAudioMode(this) && videoView.isPlaying()) {
            showPlaybackNotification();
        } else if (videoView.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    /**
     * Hands the menu to ToolbarController so it can find the items whose titles it updates.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        toolbarController.findMenuItems(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Coming back to the screen removes the notification posted by onPause.
     */
    @Override
    protected void onResume() {
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        super.onResume();
    }

    /**
     * Hides the overlay and toolbar and stops the progress refresh, which onVideoTapped restarts.
     */
    public void hideControls() {
        handler.removeCallbacks(progressRunnable);
        videoControllerBackground.setVisibility(View.GONE);
        toolbarController.hide();
    }

    /**
     * Turns a row of the captions dialog into the two visibility flags and applies them to the
     * labels.
     */
    public void onCaptionOptionSelected(int selection) {
        captionSelection = selection;

        // With only two options in English mode, 0 shows English and any other value turns all
        // captions off.
        if (languageIndex == 27) { // English
            showTranslationCaptions = false;
            if (selection == 0)
                showEnglishCaptions = true;
            else
                showEnglishCaptions = false;
        } else {
            // Positions follow captionOptions: English, translation, both, off.
            switch (selection) {
                case 0:
                    showEnglishCaptions = true;
                    showTranslationCaptions = false;
                    break;
                case 1:
                    showEnglishCaptions = false;
                    showTranslationCaptions = true;
                    break;
                case 2:
                    showEnglishCaptions = true;
                    showTranslationCaptions = true;
                    break;
                case 3:
                    showTranslationCaptions = false;
                    showEnglishCaptions = false;
                    break;
            }
        }
        if (showTranslationCaptions) {
            translatedCaptionText.setVisibility(View.VISIBLE);
        } else {
            translatedCaptionText.setVisibility(View.GONE);
        }
        if (showEnglishCaptions) {
            englishCaptionText.setVisibility(View.VISIBLE);
        } else {
            englishCaptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Binary search for the English caption playing at a talk-time position, using getDuration()
     * as each caption's start. For example, with starts 0, 2000, 5000 and 9000, a time of 6000
     * returns index 2.
     */
    private int findCaptionIndex(long currentTime) {
        ArrayList<Caption> captions = englishSubtitle.getCaptions();
        // Before the first caption starts there is no current caption, so -1 is returned and
        // captionRunnable clears the labels.
        if (currentTime < captions.get(0).getDuration()) {
            return -1;
        }
        // Past the end of the second-to-last caption, the last index is returned directly, so the
        // search below can always read caption mid + 1.
        if (currentTime > captions.get(captions.size() - 2).getDuration() + captions.get(captions.size() - 2).getStartTime()) {
            return captions.size() - 1;
        }

        int start = 0, end = captions.size() - 2, mid;

        while (start <= end) {
            mid = (end + start) / 2;

            // Matches when the time lies between this caption's start and the next caption's
            // start, both ends included.
            if (currentTime >= captions.get(mid).getDuration() && currentTime <= captions.get(mid + 1).getDuration()) {
                Log.d("asdf", "Pos: " + currentTime + " --  Caption: " + englishSubtitle.getCaptions().get(mid).getText() + englishSubtitle.getCaptions().get(mid).getDuration() + " - " + TimeFormatter.formatHoursMinutesSeconds(currentTime+talk.getFavoriteDate()));
                return mid;
            } else if (captions.get(mid).getDuration() < currentTime) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return -1;
    }

    /**
     * Turns a caption time into a player position by adding the talk's getFavoriteDate() offset.
     * For example, 5000 ms with an offset of 3000 gives 6000.
     */
    private long toVideoPosition(long time) {
        return time + talk.getFavoriteDate();
    }

    /**
     * Inverse of toVideoPosition, used before comparing player positions with caption times.
     */
    private long toTalkPosition(long time) {
        return time - talk.getFavoriteDate();
    }

    /**
     * Hands out the three fragments that initData created instead of building new ones, so the
     * activity keeps direct references for highlighting and scrolling.
     */
    public class TedPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles;
        final int pageCount;

        public TedPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Uses the same language check as initData, so the English setup has no translation
            // tab.
            if (languageIndex == 27) {
                pageCount = 2;
                pageTitles = new String[]{getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub)};
            } else {
                pageCount = 3;
                pageTitles = new String[]{getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub),
                        AppConstants.LANGUAGE_NAMES[languageIndex]};
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return detailsFragment;
                case 1:
                    return englishSubtitleFragment;
                // Any position from 2 upward returns the translation fragment. With a page count
                // of 2 that position is never requested.
                default:
                    return translationSubtitleFragment;
            }
        }
    }
}
