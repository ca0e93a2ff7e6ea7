/*
 * Checks the media screen against the test database. One VOA audio entry is written before
 * MediaFragment is added; the tab bar must then show four tabs named from main_media_tab, and the
 * first page's list must show that single entry.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;

import mimosa.english.ieltpractice.listening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    @Test
    public void videoTabHasFourPagesAndOpensOnTheVoaAudioList() {
        // Written before the fragment exists, so its listener reads the entry on first load.
        FirebaseDatabase.getInstance().getReference().child("voa_audios_real")
                .setValue(Collections.singletonMap("7", Collections.singletonMap("title", "An audio")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFragment fragment = new MediaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling delivers the database callbacks and page creation before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = fragment.getView().findViewById(R.id.tablayout);
        String[] names = fragment.getResources().getStringArray(R.array.main_media_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals(names[2], tabs.getTabAt(2).getText().toString());

        // f0 is the tag ViewPager2 gives its first page.
        Fragment page = fragment.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
