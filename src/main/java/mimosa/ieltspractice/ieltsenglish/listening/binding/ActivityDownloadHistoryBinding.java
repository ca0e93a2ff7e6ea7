/*
 * Holds direct references to the tab strip and the pager inside the activity_download_history
 * layout, whose root must be a LinearLayout. Callers either inflate the layout, which then calls
 * bind, or pass an already inflated root to bind. Both routes end in the private constructor, so a
 * binding exists only once every required view has been found.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import mimosa.english.ieltpractice.listening.R;

public final class ActivityDownloadHistoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityDownloadHistoryBinding(@NonNull LinearLayout rootView,
                                          @NonNull TabLayout tabLayout,
                                          @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so that its own root comes back rather
        // than the parent. A given parent still supplies layout params, and attaching is done by
        // hand below. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_download_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadHistoryBinding bind(@NonNull View rootView) {
        // id holds the resource id looked up last, so when a lookup fails and break leaves the
        // block, the message below names exactly that view. Views are checked in order, so if both
        // are missing only tablayout is reported.
        int id;
        missingId: {
            id = R.id.tablayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new ActivityDownloadHistoryBinding((LinearLayout) rootView, tabLayout, viewPager);
        }
        // getResourceName gives the full package:type/entry name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
