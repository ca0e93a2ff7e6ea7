/*
 * Tests VOAPreviewFragment as the video list: two entries are written under voa_videos_real, and
 * the fragment is hosted in a bare FragmentActivity with cateNum 0 and isVideo true. The list is
 * measured and laid out by hand; the test then checks that the entries come newest first by
 * publishedAt and that tapping one starts PlayerActivity with that entry.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VOAPreviewFragmentTest {

    /**
     * Builds one entry map as stored in the database; viewCount is fixed at 7 for every entry.
     */
    private static Map<String, Object> thumb(String objectId, String title, long publishedAt) {
        Map<String, Object> m = new HashMap<>();
        m.put("ObjectId", objectId);
        m.put("title", title);
        m.put("publishedAt", publishedAt);
        m.put("viewCount", 7);
        return m;
    }

    @Test
    public void videoListShowsTheDatabaseItemsNewestFirstAndOpensThePlayer() {
        Map<String, Object> videos = new HashMap<>();
        videos.put("-a1", thumb("obj1", "Older video", 1000L));
        // The entry with the larger publishedAt, 2000, must come first even though its key is
        // written second.
        videos.put("-b2", thumb("obj2", "Newer video", 2000L));
        FirebaseDatabase.getInstance().getReference().child("voa_videos_real").setValue(videos);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VOAPreviewFragment fragment = new VOAPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("cateNum", 0);
        args.putBoolean("isVideo", true);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, and the looper idle then delivers the database
        // read to it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Nothing lays out views on its own in this test, so the list is measured and given a 1000
        // by 4000 frame; only then do view holders exist for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Newer video", ((TextView) first.itemView.findViewById(R.id.item_title)).getText().toString());

        first.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        VOAMediaThumb opened = intent.getParcelableExtra("EXTRA_VIDEO_VOA_KEY");
        // The opened thumb carries the database child name as _key and the ObjectId field, here
        // -b2 and obj2.
        assertEquals("-b2", opened._key);
        assertEquals("obj2", opened.ObjectId);
    }
}
