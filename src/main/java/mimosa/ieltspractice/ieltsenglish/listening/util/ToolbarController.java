/*
 * Installs a Toolbar as an activity's support action bar with an empty title and an up arrow, then
 * lets the caller hide it, show it or retitle menu items. findMenuItems must run on the inflated
 * menu before either title setter, because the items it looks up start out null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import mimosa.english.ieltpractice.listening.R;

public class ToolbarController {
    private Toolbar toolbar;
    private MenuItem videoQualityItem;
    private MenuItem closedCaptionsItem;
    private MenuItem playbackSpeedItem;

    public ToolbarController(AppCompatActivity activity, Toolbar toolbar) {
        // With a null activity nothing is stored, so toolbar stays null and hide() or show() would
        // throw NullPointerException.
        if (activity != null) {
            this.toolbar = toolbar;
            activity.setSupportActionBar(this.toolbar);
            ActionBar ab = activity.getSupportActionBar();
            ab.setTitle("");
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hide() {
        this.toolbar.setVisibility(View.GONE);
    }

    public void show() {
        this.toolbar.setVisibility(View.VISIBLE);
    }

    public void findMenuItems(Menu menu) {
        videoQualityItem = menu.findItem(R.id.action_video_quality_icon);
        closedCaptionsItem = menu.findItem(R.id.action_closed_captions_icon);
        playbackSpeedItem = menu.findItem(R.id.action_playback_speed_icon);
    }

    public void setPlaybackSpeedTitle(String title) {
        playbackSpeedItem.setTitle(title);
    }

    public void setVideoQualityTitle(String title) {
        videoQualityItem.setTitle(title);
    }
}
