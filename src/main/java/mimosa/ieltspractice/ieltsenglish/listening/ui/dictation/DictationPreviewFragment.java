/*
 * Reads every child of ielts_dictation_real once the view is created, maps each to a
 * DictationMediaThumb tagged with its database key and shows them in a RecyclerView. The items
 * list belongs to the fragment and survives view recreation, while binding lives only from
 * onCreateView to onDestroyView. Rows report their position to openItem, which passes that item as
 * an extra to the details screen.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kotlin.Unit;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationItemBinding;
import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationListBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.DictationMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;

/**
 * The IELTS dictation list (video tab page 2 and the home page's dictation card): every item of
 * ielts_dictation_real in the Realtime Database. A tap opens DictationDetailsActivity with the
 * item under "VOA_AUDIO_EXTRA_KEY".
 */
public final class DictationPreviewFragment extends Fragment {
    /**
     * Null after onDestroyView; the database callback checks it, because the read can finish after
     * the view is gone.
     */
    private DictationListBinding binding;
    /**
     * Shared with ThumbAdapter and refilled on each load, so it always mirrors the last snapshot
     * read.
     */
    private final ArrayList<DictationMediaThumb> items = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DictationListBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter reads items directly, so the list starts empty and is refreshed when the
        // data arrives.
        binding.recyclerView.setAdapter(new ThumbAdapter());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseDatabase.getInstance().getReference().child("ielts_dictation_real")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Cleared first so that a reload replaces the list rather than extending
                        // it; a second load of 10 children leaves 10 items, not 20.
                        items.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            DictationMediaThumb thumb = child.getValue(DictationMediaThumb.class);
                            // Children that do not map to the model are skipped.
                            if (thumb == null) continue;
                            // The database key is not part of the child's value, so it is copied
                            // into _key by hand.
                            thumb._key = child.getKey();
                            items.add(thumb);
                        }
                        // Skipped once the view is destroyed; the items are still kept for the
                        // next view.
                        if (binding != null) binding.recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    private void openItem(int position) {
        // Ignores a position outside the current list, such as one reported after the list shrank.
        if (position < 0 || position >= items.size()) return;
        Intent intent = new Intent(requireContext(), DictationDetailsActivity.class);
        intent.putExtra("VOA_AUDIO_EXTRA_KEY", items.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private final class ThumbAdapter extends RecyclerView.Adapter<DictationViewHolder> {
        @NonNull
        @Override
        public DictationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DictationItemBinding row = DictationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The Kotlin click lambda must return Unit, hence Unit.INSTANCE.
            return new DictationViewHolder(row, position -> {
                openItem(position);
                return Unit.INSTANCE;
            });
        }

        @Override
        public void onBindViewHolder(@NonNull DictationViewHolder holder, int position) {
            DictationMediaThumb model = items.get(position);
            holder.getTitle().setText(model.title);
            // Counts are shown as plain numbers; 1520 shows as "1520".
            holder.getViewCount().setText(String.valueOf(model.viewCount));
            holder.getLikeCount().setText(String.valueOf(model.likeCount));
            // The date field shows the program name.
            holder.getDateContent().setText(model.program);
            holder.getWritingDis().setText(TimeFormatter.formatSeconds(model.lengthInSeconds));
            // An empty or missing cover URL shows the placeholder directly, which also replaces
            // any image left over from a recycled row; otherwise Picasso shows the placeholder
            // until the image loads.
            if (model.coverImgUrl != null && !model.coverImgUrl.isEmpty()) {
                Picasso.get().load(model.coverImgUrl).placeholder(R.drawable.voa_item_placeholder).into(holder.getImage());
            } else {
                holder.getImage().setImageResource(R.drawable.voa_item_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
