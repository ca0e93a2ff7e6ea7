/*
 * Plays one YouTube video, given by id in the intent, in a YouTubePlayerView. initData sends the
 * user to the main screen and finishes when no id is passed. Otherwise it binds the view to the
 * activity lifecycle and, once the player reports ready, loads the video and adds a listener that
 * reacts to pause and buffering. The adsEnabled flag inherited from BaseActivity gates every
 * full-screen ad request: one at start and one on each pause or buffering state. onDestroy clears
 * the shared ad manager's callbacks.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.content.Intent;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.MainBottomNaviActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

public class YoutubeOnlyLandscapeActivity extends BaseActivity {
    public static String TAG = YoutubeOnlyLandscapeActivity.class.getSimpleName();
    YouTubePlayerView playerView;
    private String videoId;

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
    }

    /**
     * Does nothing when playerView is null, which is the case when initData returned early for a
     * missing id.
     */
    private void showSnackbar(String str) {
        YouTubePlayerView youTubePlayerView = this.playerView;
        if (youTubePlayerView != null) {
            Snackbar.make(youTubePlayerView,str,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youtube_only_landscape;
    }

    @Override
    public void initData() {
        String stringExtra = getIntent().getStringExtra("YOUTUBE_INPUT_ID_KEY");
        this.videoId = stringExtra;
        // Without an id there is nothing to play, so control returns before playerView is looked
        // up and before any listener is added.
        if (stringExtra == null) {
            startActivity(new Intent(this,MainBottomNaviActivity.class));
            finish();
            return;
        }
        this.playerView = (YouTubePlayerView)findViewById(R.id.youtube_player_view);
        // Registering the view as a lifecycle observer lets it react to this activity's lifecycle
        // events.
        getLifecycle().addObserver(this.playerView);
        this.playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Starts at 0 seconds; the inner listener is added here, so it exists only after
                // the player is ready.
                youTubePlayer.loadVideo(YoutubeOnlyLandscapeActivity.this.videoId,0.0f);
                youTubePlayer.addListener(new YouTubePlayerListener() {
                    @Override
                    public void onCurrentSecond(YouTubePlayer player,float value) {
                    }

                    @Override
                    public void onPlaybackQualityChange(YouTubePlayer player,PlayerConstants.PlaybackQuality value) {
                    }

                    @Override
                    public void onApiChange(YouTubePlayer player) {
                    }

                    @Override
                    public void onVideoId(YouTubePlayer player,String id) {
                    }

                    @Override
                    public void onStateChange(YouTubePlayer player,PlayerConstants.PlayerState state) {
                        Log.d(YoutubeOnlyLandscapeActivity.TAG, "State: " + state);
                        // PAUSED goes straight to the ad check. BUFFERING first shows the Loading
                        // snackbar and then makes the same check. Any other state, such as
                        // PLAYING, returns with no action. For example, a pause with adsEnabled
                        // false logs the state and stops there.
                        if (state == PlayerConstants.PlayerState.PAUSED) {
                            if (!adsEnabled) {
                                return;
                            }
                        } else if (state != PlayerConstants.PlayerState.BUFFERING) {
                            return;
                        } else {
                            showSnackbar("Loading...");
                            if (!adsEnabled) {
                                return;
                            }
                        }
                        // Reached only for PAUSED or BUFFERING while adsEnabled is true, so every
                        // pause can request another ad.
                        FullScreenAdManager.getInstance().showFullScreenAd(YoutubeOnlyLandscapeActivity.this);
                    }

                    @Override
                    public void onReady(YouTubePlayer player) {
                    }

                    @Override
                    public void onPlaybackRateChange(YouTubePlayer player,PlayerConstants.PlaybackRate value) {
                    }

                    @Override
                    public void onVideoDuration(YouTubePlayer player,float value) {
                    }

                    @Override
                    public void onError(YouTubePlayer player,PlayerConstants.PlayerError value) {
                    }

                    @Override
                    public void onVideoLoadedFraction(YouTubePlayer player,float value) {
                    }
                });
            }
        });
        if (adsEnabled) {
            FullScreenAdManager.getInstance().showFullScreenAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FullScreenAdManager.getInstance().clearCallbacks();
    }
}
