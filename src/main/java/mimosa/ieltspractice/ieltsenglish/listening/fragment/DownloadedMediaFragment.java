/*
 * Shows the downloaded media of one type in a RecyclerView, read from the Room database off the
 * main thread. initData starts loadFromDatabase, which queries on a worker and posts the result
 * into items on the main looper. initListeners builds the ItemAdapter over that same items list.
 * The load and the adapter setup can finish in either order, so the posted step refills items
 * first and notifies only when the adapter exists. Tapping a VOA audio item opens its details
 * screen.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.VOAAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

public class DownloadedMediaFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Written on the worker thread and read by the posted main-thread runnable; it holds the last
     * query result.
     */
    ArrayList<WatchDownloaded> cachedItems;
    /**
     * Chooses which rows findByType returns: VOA_AUDIO unless the one-argument constructor sets
     * another type.
     */
    MediaType mediaType = MediaType.VOA_AUDIO;
    public ItemAdapter<WatchDownloaded> adapter;
    /**
     * The one list the adapter shows; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing each load.
     */
    public ArrayList<WatchDownloaded> items = new ArrayList<>();

    /**
     * The type is kept only in this field and is not stored in the arguments bundle.
     */
    public DownloadedMediaFragment(MediaType mediaType) {
        this.mediaType = mediaType;

    }

    /**
     * Used when the system rebuilds the page; it keeps the VOA_AUDIO default, the only type shown.
     */
    public DownloadedMediaFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_watch_download;
    }

    @Override
    public void initData() {
        loadFromDatabase();

    }

    @Override
    public void initListeners() {
        setupRecyclerView();

    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The binder fills each row with the title, the open time formatted by DateFormatter, and
        // an image Picasso loads from the item's URL.
        adapter = new ItemAdapter<>(items, new ItemAdapter.Binder<WatchDownloaded>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.fragment_watch_download_item;
            }

            @Override
            public void bind(WatchDownloaded data, ItemViewHolder viewHolder, int position, int viewType) {
                CardView cardView = (CardView) viewHolder.findView(R.id.watch_history_item_cardview);
                cardView.setVisibility(View.VISIBLE);
                TextView title = (TextView) viewHolder.findView(R.id.item_title);
                title.setText(data.getTitle());
                TextView date = (TextView) viewHolder.findView(R.id.item_date_content);
                date.setText(DateFormatter.formatDate(data.getOpenTime()));
                ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image);
                Picasso.get().load(data.getImageUrl()).into(imageView);

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes items, the list the adapter was built on.
                WatchDownloaded item = items.get(position);
                // Only VOA audio items are opened; a tap on any other type does nothing.
                if (item.getType() == MediaType.VOA_AUDIO.getCode()) {
                    VOAMediaThumb mediaThumb = new VOAMediaThumb();
                    // The details screen gets a VOAMediaThumb built from the stored record, with
                    // rtID as _key and url as ObjectId.
                    mediaThumb._key = item.getRtID();
                    mediaThumb.ObjectId = item.getUrl();
                    Intent intent = new Intent(requireContext(), VOAAudioDetailsActivity.class);
                    intent.putExtra("VOA_AUDIO_EXTRA_KEY", mediaThumb);
                    startActivity(intent);
                }


            }
        });
    }

    // Load downloaded items of the current media type from the local database

    private void loadFromDatabase() {
        // A new single-thread executor is created on each call.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MyRoomDatabase database = GlobalApplication.getInstance().database;
                // The DAO result is cast to ArrayList, so findByType must return an ArrayList or a
                // ClassCastException is thrown.
                cachedItems = (ArrayList<WatchDownloaded>) database.getWatchDownloadedDao().findByType(mediaType.getCode());
                // The list refill and adapter call are posted to the main looper; the adapter call
                // is skipped if the views or adapter are not yet built.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place rather than reassigned, because the
                        // adapter holds this list object.
                        items.clear();
                        items.addAll(cachedItems);
                        if (recyclerView != null && adapter != null) adapter.notifyDataSetChanged();
                    }
                });

            }
        });

    }
}
