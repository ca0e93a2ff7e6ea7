/*
 * Plays a YouTube video whose id comes from the intent, and keeps the id across recreation by
 * saving it in the instance state. onCreate leaves for the main screen when the intent has no id.
 * Otherwise it hooks the player view to the lifecycle and loads the video once the player is
 * ready.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.MainBottomNaviActivity;
import mimosa.ieltspractice.ieltsenglish.listening.binding.YoutubePlayerBinding;

public class YoutubePlayerActivity extends AppCompatActivity {

     private YoutubePlayerBinding binding;
     private String videoId;

    @Override
    protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      YoutubePlayerBinding inflate = YoutubePlayerBinding.inflate(getLayoutInflater());
      this.binding = inflate;
        setContentView(inflate.getRoot());
        String stringExtra = getIntent().getStringExtra("YOUTUBE_INPUT_ID_KEY");
        this.videoId = stringExtra;
        // The intent check runs first even on recreation, so a missing extra always exits before
        // the saved bundle is read.
        if (stringExtra == null) {
          startActivity(new Intent(this, MainBottomNaviActivity.class));
            finish();
          return;
        }
        if (bundle != null) {
          // A saved id, written by onSaveInstanceState, replaces the intent value when the
          // activity is recreated, for example after rotation.
          this.videoId = bundle.getString("YOUTUBE_INPUT_ID_ROTATE_KEY");
        }
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView)findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
             @Override
             public void onReady(YouTubePlayer youTubePlayer) {
              youTubePlayer.loadVideo(YoutubePlayerActivity.this.videoId,0.0f);
          }
       });
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putString("YOUTUBE_INPUT_ID_ROTATE_KEY", this.videoId);
  }
}
