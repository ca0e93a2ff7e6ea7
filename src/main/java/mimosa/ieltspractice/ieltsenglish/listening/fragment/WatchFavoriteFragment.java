/*
 * Lists the signed-in user's favorite audio or video items for one MediaType. Loading takes three
 * hops: a one-shot Firebase read of the favorite keys, then a Room query for WatchHistory rows
 * with those ids on a background thread, then a post to the main thread. That post refills items
 * and refreshes the adapter. The adapter is built over the same items list, so the list is changed
 * in place and never replaced. A row tap reads items by position to open the matching player
 * screen.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.PlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.VOAAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

/**
 * Shows WatchHistory rows whose ids are the current user's favorite keys in Firebase, for one
 * media type.
 */
public class WatchFavoriteFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Last result of the Room query, written on the background thread; items holds the copy that
     * is displayed.
     */
    ArrayList<WatchHistory> cachedItems;
    private DatabaseReference databaseRef;
    /**
     * Used when the fragment has no arguments; onCreate overwrites it whenever arguments exist.
     */
    MediaType mediaType = MediaType.VOA_AUDIO;
    /**
     * Public and created in setupRecyclerView. It is null until then, which the main-thread post
     * checks for.
     */
    public ItemAdapter<WatchHistory> adapter;
    /**
     * Backs the adapter directly, because setupRecyclerView passes this same list. clear and
     * addAll here change what the adapter shows.
     */
    public ArrayList<WatchHistory> items = new ArrayList<>();

    /**
     * Replaces the VOA_AUDIO default given in the field declaration. The type is also kept in the
     * arguments, so a fragment rebuilt through the no-argument constructor gets it back in onCreate.
     */
    public WatchFavoriteFragment(MediaType mediaType) {
        this.mediaType = mediaType;
        Bundle args = new Bundle();
        // Stored under the same "mediaType" key that onCreate reads back.
        args.putSerializable("mediaType", mediaType);
        setArguments(args);
    }

    public WatchFavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which starts the load for mediaType.
        if (getArguments() != null) {
            // A bundle without "mediaType" yields null here, which replaces the default.
            mediaType = (MediaType) getArguments().getSerializable("mediaType");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        // findChildView comes from BaseFragment. The cast requires recycler_view in
        // fragment_watch_history to be a RecyclerView.
        recyclerView = (RecyclerView) findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_watch_history;
    }

    @Override
    public void initData() {
        loadFavorites();


    }

    @Override
    public void initListeners() {
        setupRecyclerView();

    }

    private void setupRecyclerView() {
        // requireContext throws when the fragment is not attached, so this setup must run while it
        // is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ItemAdapter<>(items, new ItemAdapter.Binder<WatchHistory>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.fragment_watch_history_item;
            }

            @Override
            public void bind(WatchHistory data, ItemViewHolder viewHolder, int position, int viewType) {
                // Forced visible on every bind, whatever the layout's default.
                CardView cardView = (CardView) viewHolder.findView(R.id.watch_history_item_cardview);
                cardView.setVisibility(View.VISIBLE);
                TextView title = (TextView) viewHolder.findView(R.id.item_title);
                title.setText(data.getTitle());
                TextView date = (TextView) viewHolder.findView(R.id.item_date_content);
                // DateFormatter turns the stored open time into the row's date text.
                date.setText(DateFormatter.formatDate(data.getOpenTime()));
                ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image);
                // Picasso loads the image asynchronously and sets it on imageView once it arrives.
                Picasso.get().load(data.getImageUrl()).into(imageView);

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's position indexes items safely because items is the adapter's own
                // list.
                WatchHistory item = items.get(position);
                // Audio items open VOAAudioDetailsActivity and video items open PlayerActivity.
                // Items of any other type are ignored.
                if (item.getType() == MediaType.VOA_AUDIO.getCode()) {
                    VOAMediaThumb mediaThumb = new VOAMediaThumb();
                    // The item's rtId and url become the thumb's _key and ObjectId; no other thumb
                    // field is set before it is passed on.
                    mediaThumb._key = item.getRtId();
                    mediaThumb.ObjectId = item.getUrl();
                    Intent intent = new Intent(requireContext(), VOAAudioDetailsActivity.class);
                    intent.putExtra("VOA_AUDIO_EXTRA_KEY", mediaThumb);
                    startActivity(intent);
                } else if (item.getType() == MediaType.VOA_VIDEO.getCode()) {
                    Intent intent = new Intent(requireContext(), PlayerActivity.class);
                    VOAMediaThumb mediaThumb = new VOAMediaThumb();
                    mediaThumb._key = item.getRtId();
                    mediaThumb.ObjectId = item.getUrl();
                    // Builds the same VOAMediaThumb fields as the audio branch, but passes them
                    // under a different extra key.
                    intent.putExtra("EXTRA_VIDEO_VOA_KEY", mediaThumb);
                    startActivity(intent);
                }


            }
        });
    }

    // Load the user's favorite ids from Firebase, then the matching items from the local database

    private void loadFavorites() {
        // The query asks for at most 50 keys. With no ordering set, Firebase returns them in key
        // order, so favorites past the first 50 keys are not shown.
        int limit = 50;
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // Reads the user signed in at this moment; signing in later does not rerun this load.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, nothing is queried and the list stays empty.
        if (firebaseUser != null) {
            String userID = firebaseUser.getUid();
            // Audio favorites are read from favorites/voa_au/<uid>. Only VOA_VIDEO switches to
            // favorites/voa_vi/<uid>; any other type uses the audio path.
            String favoritesRef = "favorites/voa_au/" + userID;
            if (mediaType.getCode() == MediaType.VOA_VIDEO.getCode()) {
                favoritesRef = "favorites/voa_vi/" + userID;
            }

            // The limit of 50 is passed to limitToFirst() when the query is built.
            Query reference = databaseRef.child(favoritesRef).limitToFirst(limit);
            // Filled inside the callback; it is created per load, so repeated loads do not mix
            // their keys.
            ArrayList<String> ids = new ArrayList<>();
            // A single-value listener reads once and detaches, so later changes to the favorites
            // do not reload the list.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                // A cancelled read is ignored, and items keeps its previous contents.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Only the child keys are used; they serve as the WatchHistory ids for the
                    // Room lookup.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String key = snapshot.getKey();
                        ids.add(key);
                    }
                    // The ids are copied into an array before the background work, so the Room
                    // query gets a fixed set.
                    String[] idsArray = ids.toArray(new String[ids.size()]);
                    // The Room query runs on a new single-thread executor, which keeps it off the
                    // main thread where Firebase delivers callbacks.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The database comes from the GlobalApplication singleton, not from
                            // the fragment.
                            MyRoomDatabase database = GlobalApplication.getInstance().database;
                            // The cast requires getByUrls to return an ArrayList.
                            cachedItems = (ArrayList<WatchHistory>) database.getWatchHistoryDao().getByUrls(idsArray);
                            // Captured in a local, so the posted task uses this result even if
                            // another load reassigns cachedItems first.
                            ArrayList<WatchHistory> loaded = cachedItems;
                            Log.d("applog", "run load db: " + idsArray.toString() + loaded.size());
                            // The adapter call is posted back to the main looper and skipped if
                            // the views or adapter are not yet built.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread, so the adapter never sees the list
                                    // changing mid-draw. An empty result, from no favorites or
                                    // none found in Room, leaves the list empty.
                                    items.clear();
                                    items.addAll(loaded);
                                    // If the adapter is not built yet, items is still filled.
                                    // setupRecyclerView later hands this same list to the new
                                    // adapter, so the rows appear then.
                                    if (recyclerView != null && adapter != null) adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });


                }
            });


        }
    }
}
