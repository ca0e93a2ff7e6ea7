/*
 * Plays a VOA video in PlayerActivity as a signed-in user and follows each effect. These are the
 * URI given to the video view, the view count written on open, seeking, the speed choice kept in
 * saved state, the favourite flag and like count in the database, and the watch-history row in
 * Room. Playback is driven through the shadow video view, whose prepared listener receives a
 * MediaPlayer subclass that records the speed set on it. The value helper reads the Firebase tree
 * for the checks.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;

/** The VOA video voa-v1 of the sample data, opened from its list entry by a signed-in free user. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Object value(String path) {
        // Takes the result of get straight away, so it relies on the read having completed by the
        // time get returns.
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    @Test
    public void videoPlaysSeeksChangesSpeedAndIsSavedAsFavouriteAndHistory() throws Exception {
        // A signed-in user is needed because favourites are stored under the user's id, u1.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "a@b.c", "A", null, null, "password", true));
        // The thumb carries both the object id, used in the video URI and the favourites path, and
        // the key, used in the counts path.
        VOAMediaThumb thumb = new VOAMediaThumb();
        thumb.ObjectId = "voa-v1";
        thumb._key = "-v1";
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("EXTRA_VIDEO_VOA_KEY", thumb);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        // Idling lets the activity finish setting the URI and raising the view count.
        shadowOf(Looper.getMainLooper()).idle();

        // The player's VideoView is the first child of the binding's videoView container.
        ShadowVideoView video = shadowOf((android.widget.VideoView) activity.getBinding().videoView.getChildAt(0));
        assertEquals("http://127.0.0.1:8000/video/voa-v1.mp4", video.getVideoURIString());
        assertEquals(8L, ((Number) value("voa_videos_real/-v1/viewCount")).longValue());
        video.setDuration(90000);
        float[] speed = {0f};
        // The subclass records the speed the activity sets, which a plain MediaPlayer would give
        // no way to observe.
        video.getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public PlaybackParams getPlaybackParams() {
                return new PlaybackParams();
            }

            @Override
            public void setPlaybackParams(PlaybackParams params) {
                speed[0] = params.getSpeed();
            }
        });
        assertTrue(activity.getBinding().videoView.isPlaying());
        // The seek bar's maximum follows the duration set on the shadow, 90000.
        assertEquals(90000, activity.getBinding().seekBar.getMax());

        SeekBar seekBar = activity.getBinding().seekBar;
        seekBar.setProgress(30000);
        // Seeking happens when the user lets go of the bar, so changing the progress alone would
        // not move the video.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000L, activity.getBinding().videoView.getCurrentPosition());

        activity.getBinding().speedButton.performClick();
        // Item 4 of the speed list is 1.5x, and its index is kept in instance state.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(4, state.getInt("CURRENTPLAYBACKSPEEDITEMINDEX"));
        assertEquals(1.5f, speed[0], 0.001f);

        activity.getBinding().favoriteCheckBox.performClick();
        // Idle so that the database writes from the checkbox land before they are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, value("favorites/voa_vi/u1/voa-v1"));
        assertEquals(2L, ((Number) value("voa_videos_real/-v1/likeCount")).longValue());

        List<WatchHistory> history = null;
        // History is written off the main thread, so it is polled up to 100 times, 20 ms apart,
        // about two seconds in all.
        for (int i = 0; i < 100 && (history == null || history.isEmpty()); i++) {
            Thread.sleep(20);
            // Room refuses reads on the main thread.
            history = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                    MyRoomDatabase.Companion.getInstance(context).getWatchHistoryDao().getByType(MediaType.VOA_VIDEO.getCode())).get();
        }
        // The stored title comes from the sample data for voa-v1.
        assertEquals("How Bees Talk", history.get(0).getTitle());
    }
}
