/*
 * Shows recent listening tests that are read as JSON from Firebase Remote Config, and plays the
 * tapped one in YoutubeOnlyLandscapeActivity. initListeners parses the value under
 * rc_recent_test_list with Gson and calls setUpList only when the result has items. A null or
 * empty result leaves the screen with no adapter. Each item's id drives both its thumbnail URL and
 * the video opened on tap, and recyclerView must be set by initViews before initListeners runs.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.YoutubeOnlyLandscapeActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.model.ListeningItem;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.util.YoutubeThumbnails;

public class RecentTestFragment extends BaseFragment {

    public ItemAdapter<ListeningItem> adapter;

    private RecyclerView recyclerView;

    /**
     * Stays null until initListeners parses the remote value; both setUpList and the click handler
     * read it.
     */
    public List<ListeningItem> recentTests;

    private void setUpList() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ItemAdapter<ListeningItem>(recentTests, new ItemAdapter.Binder<ListeningItem>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.item_recent_test_list;
            }

            @Override
            public void bind(ListeningItem data, ItemViewHolder holder, int position, int viewType) {
                CardView cardView = holder.findView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);

                TextView titleTV = holder.findView(R.id.tv_title);
                TextView headingTV = holder.findView(R.id.tv_heading);
                ImageView thumbnailIV = holder.findView(R.id.iv_icon);


                titleTV.setText(data.getTitle());
                headingTV.setText("with Answers at the end");

                // The thumbnail URL is built from the same id that is later sent to the player.
                String thumbUrl = YoutubeThumbnails.getThumbnailUrl(data.getId());

                // A null or empty URL falls back to the bundled app icon instead of loading
                // nothing.
                if (thumbUrl != null && thumbUrl.length() > 0) {
                    Picasso.get().load(thumbUrl).into(thumbnailIV);
                } else thumbnailIV.setImageResource(R.drawable.your_app_icon_hd2);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                Intent intent = new Intent(getActivity(), YoutubeOnlyLandscapeActivity.class);
                // Position indexes recentTests directly, and the item's id is passed under
                // YOUTUBE_INPUT_ID_KEY.
                intent.putExtra("YOUTUBE_INPUT_ID_KEY", recentTests.get(position).getId());

                startActivity(intent);

            }
        });

    }


    @Override
    public void initViews() {
        recyclerView = findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_listening_test;
    }

    /**
     * All data comes from Remote Config in initListeners, so nothing is loaded here.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // The value is expected to be a JSON array of ListeningItem objects.
        String json = FirebaseRemoteConfig.getInstance().getString("rc_recent_test_list");
        Gson gson = new Gson();
        // TypeToken captures the generic ArrayList<ListeningItem> type, which a plain class
        // literal cannot express because of type erasure.
        Type type = new TypeToken<ArrayList<ListeningItem>>() {
        }.getType();

        recentTests = gson.fromJson(json, type);

        // With no items, setUpList is skipped, so no adapter or click listener is attached.
        if (recentTests != null && recentTests.size() > 0) {
            setUpList();
        }
    }
}
