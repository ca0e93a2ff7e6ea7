/*
 * Shows a paged list of video thumbnails read from the Realtime Database and, on a tap, looks the
 * video up in Firestore and opens the YouTube player with its id. onCreate picks the column count
 * and the database root, and onCreateView builds the layout manager, the paged query and an
 * adapter that binds each VideoThumb to a VideoThumbViewHolder. Each holder gets a click handler
 * that turns its position back into the loaded snapshot, so taps act only on items the adapter has
 * already loaded.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.paging.PagingConfig;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.paging.DatabasePagingOptions;
import com.firebase.ui.database.paging.FirebaseRecyclerPagingAdapter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Objects;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.YoutubePlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ItemVoaBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.Video;
import mimosa.ieltspractice.ieltsenglish.listening.model.VideoThumb;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

/**
 * A fragment representing a list of Items.
 */
public final class VideoPreviewFragment extends Fragment {
    /**
     * Stays 1 when the fragment has no arguments, and any value of 1 or less gives a single-column
     * list.
     */
    private int columnCount = 1;
    private DatabaseReference databaseReference;
    private FirebaseRecyclerPagingAdapter<VideoThumb, VideoThumbViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the column-count key is absent, which still selects the linear
            // layout.
            columnCount = requireArguments().getInt("column-count");
        }
        // onCreateView relies on this reference being set here first, and its requireNonNull fails
        // fast otherwise.
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_voa_list, container, false);
        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            Context context = view.getContext();
            // For example, columnCount 3 gives a three-column grid, while 0 or 1 give a vertical
            // list.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // Reads children of the fixed channel node, passed through m("likeCount") and narrowed
            // with equalTo(5.0), so only matching entries are paged.
            Query query = Objects.requireNonNull(databaseReference).child("scan_videos_example/channels/1004").m("likeCount").equalTo((5D));
            // Pages hold 20 items, the next page loads when within 10 items of the end, and no
            // placeholders stand in for unloaded rows.
            PagingConfig config = new PagingConfig(20, 10, false);
            DatabasePagingOptions.Builder builder = new DatabasePagingOptions.Builder<VideoThumb>();
            // Tying the options to this fragment makes the adapter start and stop listening with
            // the fragment's lifecycle, so no manual listening calls are made here.
            builder.setLifecycleOwner(this);
            builder.setQuery(query, config, VideoThumb.class);
            DatabasePagingOptions options = builder.build();

            adapter = new FirebaseRecyclerPagingAdapter<VideoThumb, VideoThumbViewHolder>(options) {

                @Override
                protected void onBindViewHolder(VideoThumbViewHolder viewHolder, int position, VideoThumb model) {
                    viewHolder.getTitleView().setText(model.title);
                    viewHolder.getViewCountView().setText(String.valueOf(model.viewCount));
                    viewHolder.getLikeCountView().setText(String.valueOf(model.likeCount));
                    viewHolder.getDateView().setText(DateFormatter.formatDate(model.publishedAt));
                    // The description view is also filled from publishedAt, not from a text field
                    // of the model.
                    viewHolder.getDescriptionView().setText(DateFormatter.formatPublishedAt(model.publishedAt));

                    // Picasso loads the previewH image into the card's image view, with
                    // voa_item_placeholder set on the request.
                    RequestCreator p = Picasso.get().load(model.previewH);
                    p.i(R.drawable.voa_item_placeholder);
                    p.d();
                    p.a();
                    p.into(viewHolder.getImageView());
                }

                @Override
                public VideoThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ItemVoaBinding param = ItemVoaBinding.inflate(
                            LayoutInflater.from(parent.getContext()),
                            parent,
                            false
                    );
                    // Kotlin one-argument function that the holder invokes with the clicked
                    // position; one is made per view holder and it reads the adapter's current
                    // items at click time.
                    final class ItemClickHandler extends Lambda implements Function1 {
                        ItemClickHandler() {
                            super(1);
                        }

                        private void invokeListener(Function1 listener, Object p) {
                            listener.invoke(p);
                        }

                        public final void onItemClicked(int it) {
                            getRef(it).get();
                            // getItem returns null when the position has no loaded snapshot, in
                            // which case the click does nothing.
                            DataSnapshot snapshot = getItem(it);
                            if (snapshot != null) {
                                // The same parser the options use for binding turns the snapshot
                                // into a VideoThumb, so the clicked item matches what was shown.
                                Object parser = options.getParser().parseSnapshot(snapshot);
                                VideoThumb item = (VideoThumb) parser;
                                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                                // The videoId of the Realtime Database item links it to the
                                // matching Firestore documents in scan_videos_example.
                                Task query = firestore.a("scan_videos_example").q("videoId", item.videoId).get();
                                Function1 listener = new Function1() {
                                    public void onVideoSnapshot(QuerySnapshot p) {
                                        List list = p.toObjects(Video.class);
                                        Video video = (Video) k.x.l_2.y(list);
                                        // context is the view's context captured in onCreateView.
                                        Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                        // If the lookup yields no Video, the intent is dropped and
                                        // nothing opens.
                                        if (video != null) {
                                            intent.putExtra("YOUTUBE_INPUT_ID_KEY", video.ytId);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public Object invoke(Object p) {
                                        onVideoSnapshot((QuerySnapshot) p);
                                        return Unit.INSTANCE;
                                    }
                                };
                                // Only a success listener is attached, so a failed Firestore query
                                // leaves the screen unchanged; the lambda adapts the Task callback
                                // to the Function1 above.
                                query.addOnSuccessListener(result -> invokeListener(listener, result));
                            }
                        }

                        @Override
                        public Object invoke(Object p) {
                            // Positions arrive boxed from the holder's callback, so they are
                            // unboxed through Number before use.
                            onItemClicked(((Number) p).intValue());
                            return Unit.INSTANCE;
                        }
                    }

                    ItemClickHandler callback = new ItemClickHandler();

                    return new VideoThumbViewHolder(param, callback);
                }


            };
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
