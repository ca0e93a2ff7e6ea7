/*
 * Plays the four audio sections of one practice test, each alongside its HTML question page, and
 * downloads a section's audio when no usable local copy exists. initData builds the player and its
 * listeners, then runs loadSections on the disk-IO executor, which reads the test's sections from
 * the database and goes back to the main thread to load the current one. loadSection either plays
 * a stored file or calls downloadSection, whose listener saves the new path and resumes playback
 * only if that section is still the current one. currentSectionIndex, the shared handler and the
 * per-section download flags link these paths, and progressUpdater drives the seek bar every 100
 * ms while playing. Menu items step between sections with wrap-around and open the answer sheet.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.Section;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;
import mimosa.ieltspractice.ieltsenglish.listening.util.DownloadTask;
import mimosa.ieltspractice.ieltsenglish.listening.util.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.AnswerSheetFragment;

/**
 * Registers itself as the click listener for the play/pause button, and onClick switches on the
 * view id.
 */
public class PracticeTestActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = PracticeTestActivity.class.getSimpleName();
    SeekBar progressSeekBar;
    TextView currentTimeText;
    TextView durationText;
    AudioPlayer audioPlayer;
    DownloadTask sectionDownloader;
    ArrayList<Section> sections;
    String[] sectionSuffixes = {".1", ".2", ".3", ".4"};

    /**
     * Zero-based index into sections and sectionSuffixes; the toolbar title shows it plus one, so
     * index 0 reads "1/4".
     */
    int currentSectionIndex = 0;
    Handler handler = new Handler();
    /**
     * Taken from the application singleton when the activity is constructed; every DAO call on it
     * runs on the disk-IO executor.
     */
    MyRoomDatabase database = GlobalApplication.getInstance().database;
    /**
     * One flag per section, so a section already being fetched is not requested a second time. A
     * flag is cleared when onFinished is called.
     */
    boolean[] sectionDownloading = {false, false, false, false};
    private ImageView playPauseButton;
    private ProgressBar loadProgressBar;
    private ProgressBar downloadProgressBar;
    private ProgressBar pageProgressBar;
    private int practiceTestIndex;
    private Notification playingNotification;

    /**
     * Picks one of three paths: a ready file plays at once, a section flagged as downloaded plays
     * from its stored path, and anything else is downloaded first, with playback resumed from the
     * download callback.
     */
    private void loadSection(int index) {
        if (isSectionReady(sections.get(index))) {
            setAudioSource(sections.get(index).getDownloadedUrl());
            showPlayerControls();
            // Reads the duration half a second after the source is set rather than at once, then
            // sizes the seek bar to it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressSeekBar.setMax((int) audioPlayer.getDuration());
                    durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                    // While the guide dialog is open on the first section, playback does not start
                    // on its own and waits for the play button.
                    if (index == 0 && guideShowing) return;

                    startPlayback();
                }
            }, 500);
        } else {
            // Used only when the section is flagged as downloaded with a stored path other than
            // "0"; unlike the first branch, it does not call showPlayerControls.
            if (sections.get(index).getDownloaded() == 1 && !sections.get(index).getDownloadedUrl().equals("0")) {
                setAudioSource(sections.get(index).getDownloadedUrl());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressSeekBar.setMax((int) audioPlayer.getDuration());
                        durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                        if (index == 0 && guideShowing) return;
                        startPlayback();
                    }
                }, 500);
            } else {
                // Hides the play button and shows both progress bars until the download finishes
                // or fails.
                showLoading();
                // The callback runs only after a successful download and only if the user is still
                // on this section; it repeats the ready-file steps.
                downloadSection(sections.get(index), index, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAudioSource(sections.get(index).getDownloadedUrl());
                        showPlayerControls();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressSeekBar.setMax((int) audioPlayer.getDuration());
                                durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                                if (index == 0 && guideShowing) return;
                                startPlayback();
                            }
                        }, 500);
                    }
                });
            }
        }
    }

    /**
     * True while the test guide dialog is open and cleared when it is confirmed; it stops
     * automatic playback only while the first section is current.
     */
    boolean guideShowing = false;

    private void downloadSection(Section section, int sectionIndex, final View.OnClickListener onComplete) {
        // A second request for a section that is already downloading is dropped without a message,
        // so its onComplete is never called. A request made while offline shows a toast instead.
        if (!sectionDownloading[sectionIndex] && NetworkUtils.isNetworkConnected(this)) {
            sectionDownloading[sectionIndex] = true;
            Log.d(TAG, "Start Downloading Section: " + sectionIndex);
            // adsEnabled comes from the base class; when it is true, a full-screen ad is shown as
            // the download starts.
            if (adsEnabled)
                FullScreenAdManager.getInstance().showFullScreenAd(this);
            // Only the most recently started task is kept here, and that is the task onDestroy
            // cancels.
            sectionDownloader =
                    new DownloadTask(this, null, this.getFilesDir().getPath(), new DownloadTask.DownloadListener2() {
                        @Override
                        public void onProgress(int progress) {
                            downloadProgressBar.setProgress(progress);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinished(String path) {
                            // Success requires both a non-null path and an existing file. The
                            // section is updated in memory at once, and the database write is
                            // queued on the disk-IO executor so it stays off the main thread.
                            if (path != null && FileUtils.fileExists(path)) {
                                section.setDownloadedUrl(path);
                                section.setDownloaded(1);
                                GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> saveSection(section));
                                // The flag is cleared on both success and failure, so the section
                                // can be requested again later.
                                sectionDownloading[sectionIndex] = false;
                                Log.d(TAG, "Finish Downloading Section: " + sectionIndex);
                                // A download that finishes after the user has moved to another
                                // section only records the file; playback is not started.
                                if (sectionIndex == currentSectionIndex) {
                                    onComplete.onClick(null);
                                }
                            } else {
                                // On failure the flag is cleared and, for the current section, the
                                // progress bars are hidden and the play button is shown again.
                                sectionDownloading[sectionIndex] = false;
                                if (sectionIndex == currentSectionIndex) {
                                    showPlayerControls();
                                }
                            }
                        }
                    });
            String cdnUrl = JNIUtils.getIELTSExamCDNURL(this, "${groupId}.zip");
            // The first 35 characters of the stored URL are replaced by the CDN base
            sectionDownloader.execute(cdnUrl + section.getDownloadUrl().substring(35));
        } else {
            if (!NetworkUtils.isNetworkConnected(this))
                Toast.makeText(this, getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the download bar to zero so the next download starts from an empty bar.
     */
    final void showPlayerControls() {
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        loadProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    private WebView webView;
    private LinearLayout webViewContainer;
    /**
     * Shows the page bar until onPageFinished hides it; returning false from
     * shouldOverrideUrlLoading keeps followed links inside this WebView.
     */
    private void loadPage(String s) {
        if(pageProgressBar!=null)
        {
            pageProgressBar.setVisibility(View.VISIBLE);
        }
        webView.removeAllViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageProgressBar != null) {
                    pageProgressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(s);
    }

    /**
     * A blocking DAO write; every caller shown runs it on the disk-IO executor.
     */
    private void saveSection(Section section) {
        database.getSectionDao().updateSection(section);
    }

    private void playCurrentSection() {
        loadSection(currentSectionIndex);
    }

    /**
     * Runs on the disk-IO executor from initData. The cast requires the DAO to return an
     * ArrayList, and loading moves to the main thread because loadSection changes views.
     */
    private void loadSections() {
        sections = (ArrayList<Section>) database.getSectionDao().getSectionsByTest(practiceTestIndex);
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> playCurrentSection());

    }

    /**
     * Wraps forward: from index 3 the increment gives 4, which equals the suffix count, so it goes
     * back to 0 and the title reads "1/4". The page, title and audio are then reloaded for the new
     * index.
     */
    private void nextSection() {
        pausePlayback();
        showPlayerControls();
        currentSectionIndex++;
        if (currentSectionIndex == sectionSuffixes.length) currentSectionIndex = 0;

        loadPage("file:///android_asset/html/" + practiceTestIndex + sectionSuffixes[currentSectionIndex] + ".html");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + practiceTestIndex + " - " + (currentSectionIndex + 1) + "/4");
        }
        loadSection(currentSectionIndex);
    }

    /**
     * Removes progressUpdater before pausing so the seek bar stops moving along with the audio.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    /**
     * Reschedules itself every 100 ms until removeCallbacks clears it in pausePlayback, when
     * seek-bar dragging starts, or in onDestroy.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeText.setText(TimeFormatter.formatMinutesSeconds((int) (audioPlayer.getCurrentPosition())));
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Each call posts the updater again, and removeCallbacks clears every pending post of it at
     * once.
     */
    final void startPlayback() {
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    /**
     * Wraps backward: from index 0 the decrement gives -1, so it moves to 3 and the title reads
     * "4/4".
     */
    private void previousSection() {
        audioPlayer.pause();
        showPlayerControls();
        currentSectionIndex--;
        if (currentSectionIndex < 0) currentSectionIndex = sectionSuffixes.length - 1;

        loadPage("file:///android_asset/html/" + practiceTestIndex + sectionSuffixes[currentSectionIndex] + ".html");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + practiceTestIndex + " - " + (currentSectionIndex + 1) + "/4");
        }
        loadSection(currentSectionIndex);
    }

    /**
     * A null or empty url returns early and leaves the player's previous source in place.
     */
    final void setAudioSource(String url) {

        if (url == null || url.equals("")) {
            return;
        } else {
            Uri uri = Uri.parse(url);
            audioPlayer.setDataSource(uri);
        }
    }

    private void showLoading() {
        loadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }
    /**
     * The tag lookup stops repeated taps from stacking a second answer sheet.
     */
    private void showAnswerDialog() {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.DialogFragment answerDialog = AnswerSheetFragment.newInstance(practiceTestIndex);
        if (fm.findFragmentByTag("fragment_answer_dialog") == null) {
            answerDialog.show(fm, "fragment_answer_dialog");
        }
    }

    private void togglePlayback() {
        if (audioPlayer.isPlaying())
            pausePlayback();
        else
            startPlayback();
    }

    /**
     * Reads the test index from the intent, defaulting to 1 when the extra is missing. It creates
     * the WebView in code inside the container with pinch zoom and hidden zoom buttons. initData
     * uses these views, so it depends on this method having run first.
     */
    @Override
    public void initViews() {

        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        downloadProgressBar = findViewById(R.id.progress);
        Intent intent = getIntent();
        practiceTestIndex = intent.getIntExtra("extra_practice_test_index", 1);

        webViewContainer = findViewById(R.id.webview);
        webView = new WebView(getBaseContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSaveFormData(false);
        webViewContainer.addView(webView);

        pageProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_listening_test;
    }

    @Override
    public void initData() {

        // Built on the application context; onDestroy releases it.
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.reset();

        playPauseButton.setOnClickListener(this);

        loadPage( "file:///android_asset/html/" + practiceTestIndex + sectionSuffixes[currentSectionIndex] +".html");

        // One second after preparation, it returns if the player is already playing, which can
        // happen after a start from loadSection's 500 ms runnable. Otherwise it sizes the seek bar
        // and starts playback unless the guide is showing on the first section.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d(TAG, "Onprepare: " + audioPlayer.getDuration());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer.isPlaying()) return;
                        progressSeekBar.setMax((int) audioPlayer.getDuration());
                        durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                        if (currentSectionIndex == 0 && guideShowing) return;
                        startPlayback();
                    }
                }, 1000);
            }
        });

        // When a section ends, it seeks back to the start and plays again after one second, so a
        // section repeats until the user moves on.
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                audioPlayer.seekTo(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                }, 1000);
            }
        });


        // The seek bar max comes from getDuration and its progress from getCurrentPosition, so
        // dragging seeks in the player's own time units. Updater-driven changes also update the
        // time text.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTimeText.setText(TimeFormatter.formatMinutesSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater while dragging so it does not pull the thumb back to the
                // playing position.
                handler.removeCallbacks(progressUpdater);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();
                handler.post(progressUpdater);
            }
        });

        // guideShowing is set before the dialog is shown so that the first section's automatic
        // start already sees it.
        if (AppPreferences.isShowTestGuideState(this)) {
            guideShowing = true;
            DialogFactory.showOkDialog(this,
                    getResources().getString(R.string.test_guide_title),
                    getResources().getString(R.string.test_guide_message),
                    new DialogFactory.OnOkListener() {
                        @Override
                        public void onConfirm(int hourOfDay) {
                            guideShowing = false;
                        }
                    }).show();
        }

        // Loads the sections off the main thread; playback begins only once this completes.
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(this::loadSections);
    }

    @Override
    public void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + practiceTestIndex + " - " + (currentSectionIndex + 1) + "/4");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Returns true only when the flag is 1, the path is not "0", and the file exists. In every
     * other case it clears the section to 0 and "0" and persists that state, so the method has
     * side effects.
     */
    public boolean isSectionReady(Section section) {
        if (section.getDownloaded() == 1 && !section.getDownloadedUrl().equals("0") && FileUtils.fileExists(section.getDownloadedUrl()))
            return true;
        else {
            section.setDownloaded(0);
            section.setDownloadedUrl("0");
            GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> saveSection(section));
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.play_pause_btn_iv:
                togglePlayback();
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ielts_test, menu);
        return true;
    }

    /**
     * Clears every pending handler task, including the updater and delayed starts, then releases
     * the player, removes the notification, cancels the current download and clears ad callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) audioPlayer.release();

        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);

        if (sectionDownloader != null) {
            sectionDownloader.cancel(true);
            sectionDownloader = null;
        }

        FullScreenAdManager.getInstance().clearCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.next_season:
                nextSection();
                return true;
            case R.id.prev_season:
                previousSection();
                return true;
            case R.id.show_result:
                showAnswerDialog();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If audio is playing when the activity leaves the foreground, playback continues, and a
     * notification that reopens this activity is posted; onResume removes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer.isPlaying()) {
            Intent notificationIntent = new Intent(this, PracticeTestActivity.class);
            playingNotification = NotificationHelper.buildNotification(this, notificationIntent, getResources().getString(R.string.app_name), "IELTS Test " + practiceTestIndex + " is playing!");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationHelper.notificationId, playingNotification);
        }else if(audioPlayer.isPlaying())
        {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
    }
}
