/*
 * Shows the watch history for one media type in a RecyclerView and opens the matching player
 * screen when an entry is tapped. The type comes from the constructor, travels in the arguments
 * bundle and is restored in onCreate. loadHistory queries the Room history DAO on a worker and
 * posts the result into items on the main looper. setUpList, run from initListeners, builds the
 * ItemAdapter over that same items list. Taps are routed by the entry's type code to the VOA
 * audio, VOA video or TED screen.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TedListeningActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.PlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.VOAAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

public class WatchHistoryFragment extends BaseFragment
         {


    /**
     * Null until setUpList runs; loadHistory checks it before notifying.
     */
    public ItemAdapter<WatchHistory> adapter;
    /**
     * Cleared and refilled in place, so the adapter, which holds this list, sees each load.
     */
    public ArrayList<WatchHistory> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Picks the rows loadHistory queries; onCreate replaces it from the arguments when they are
     * set.
     */
    MediaType mediaType=MediaType.VOA_AUDIO;
    /**
     * Query result written on the worker thread and copied into items on the main looper.
     */
    ArrayList<WatchHistory> historyList;

    /**
     * The given type replaces the VOA_AUDIO default and decides which history rows are queried.
     * It is also kept in the arguments, so a fragment rebuilt through the no-argument constructor
     * gets it back in onCreate.
     */
    public WatchHistoryFragment(MediaType mediaType) {
        this.mediaType = mediaType;
        Bundle args = new Bundle();
        args.putSerializable("mediaType", mediaType);
        setArguments(args);
    }

    /**
     * Keeps the VOA_AUDIO default until onCreate reads the arguments, if any were set.
     */
    public WatchHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which starts the load for mediaType.
        if (getArguments() != null) {
            // A bundle without this key would set mediaType to null, and loadHistory would then
            // throw on getCode.
            mediaType = (MediaType) getArguments().getSerializable("mediaType");
        }
        super.onCreate(savedInstanceState);
    }


    /**
     * Queries the database on a new single-thread executor, then fills items and refreshes the
     * adapter on the main looper, because the adapter's list and views may only be changed there.
     */
    private void loadHistory() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MyRoomDatabase db = GlobalApplication.getInstance().database;

                // The DAO result is cast to ArrayList, so getByType must return one or a
                // ClassCastException is thrown.
                historyList = (ArrayList<WatchHistory>) db.getWatchHistoryDao().getByType(mediaType.getCode());

                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(historyList);
                        if (recyclerView != null && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                mainHandler.post(myRunnable);

            }
        });
    }

    private void setUpList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // Each row shows the title, the open time formatted by DateFormatter, and an image Picasso
        // loads from the entry's URL.
        adapter = new ItemAdapter<>(this.items, new ItemAdapter.Binder<WatchHistory>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.fragment_watch_history_item;
            }

            @Override
            public void bind(WatchHistory data, ItemViewHolder holder, int position, int viewType) {
                CardView cardView = holder.findView(R.id.watch_history_item_cardview);
                cardView.setVisibility(View.VISIBLE);


                TextView textView = holder.findView(R.id.item_title);
                textView.setText(data.getTitle());


                TextView dateTV = holder.findView(R.id.item_date_content);
                dateTV.setText(DateFormatter.formatDate(data.getOpenTime()));


                ImageView logoImage = holder.findView(R.id.item_image);

                Picasso.get().load(data.getImageUrl()).into(logoImage);

            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // inspect the thumbs;

                WatchHistory thumb = items.get(position);
                // intent, extra and extraKey are set on the audio and TED branches, which both
                // reach the shared putExtra below; the video branch starts its own activity and
                // returns first.
                Intent intent;
                Parcelable extra;
                String extraKey;
                // Type codes are compared with MediaType codes: VOA_AUDIO and VOA_VIDEO get their
                // own branches, and every other code is treated as a TED talk.
                if (thumb.getType() == MediaType.VOA_AUDIO.getCode()) {

                    // voa audio format

                    VOAMediaThumb _extra = new VOAMediaThumb();
                    // The stored rtId and url become the thumb's _key and ObjectId, the two fields
                    // the details screen is given here.
                    _extra._key = thumb.getRtId();
                    _extra.ObjectId = thumb.getUrl();
                    extra = _extra;
                    extraKey = "VOA_AUDIO_EXTRA_KEY";
                    intent = new Intent(requireContext(), VOAAudioDetailsActivity.class);


                } else if (thumb.getType() == MediaType.VOA_VIDEO.getCode()) {

                    // video format
                    intent = new Intent(requireContext(), PlayerActivity.class);
                    // The video branch fills the same thumb fields but sends them under its own
                    // key, EXTRA_VIDEO_VOA_KEY.
                    VOAMediaThumb _extra = new VOAMediaThumb();
                    _extra._key = thumb.getRtId();
                    _extra.ObjectId = thumb.getUrl();
                    intent.putExtra("EXTRA_VIDEO_VOA_KEY", _extra);
                    startActivity(intent);

                    return;
                } else {

                    // ted talk format
                    TalkThumb _extra = new TalkThumb();
                    // The TED thumb is rebuilt from the history row's title, description and url.
                    _extra.setTitle(thumb.getTitle());
                    _extra.setDesc(thumb.getDesc());
                    _extra.setUrl(thumb.getUrl());
                    extra = _extra;
                    extraKey = "extra_talk_thumb";

                    intent = new Intent(requireContext(), TedListeningActivity.class);
                }


                // Both remaining branches share this step; extra is typed as Parcelable, so the
                // audio and TED thumbs go through the same putExtra overload.
                intent.putExtra(extraKey, extra);
                startActivity(intent);

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void initViews() {
        this.recyclerView = (RecyclerView) findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);


    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_watch_history;
    }

    @Override
    public void initData() {
        loadHistory();

    }

    @Override
    public void initListeners() {
        setUpList();
    }
}
