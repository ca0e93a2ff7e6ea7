package mimosa.ieltspractice.ieltsenglish.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.MediaFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.notifications.ExaminationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: the application from the manifest, then its launcher activity; prints the
 * texts the screen shows (and those of a dialog over it). Data folder: -Dstubs.data=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {

    @Test
    public void startsOnTheHomeTab() {
        Activity activity = AppLaunch.start(null);
        List<String> texts = new ArrayList<>();
        AppLaunch.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("==== " + activity.getClass().getSimpleName());
        texts.forEach(System.out::println);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            AppLaunch.visibleTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("==== dialog");
            dialogTexts.forEach(System.out::println);
        }

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(texts.containsAll(Arrays.asList("Home", "Media", "Tests")));
        assertTrue(texts.containsAll(Arrays.asList(activity.getResources().getStringArray(R.array.home_tab))));
        assertNotNull(activity.findViewById(R.id.listening_tips_rv));
        // the code fetches http:// addresses (apps_info.json, sample media)
        assertTrue((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

        nav.setSelectedItemId(R.id.navigation_test);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi);
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ExaminationFragment);
        nav.setSelectedItemId(R.id.navigation_video);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MediaFragment);
    }
}
