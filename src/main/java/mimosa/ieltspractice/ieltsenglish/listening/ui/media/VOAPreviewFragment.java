package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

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
import mimosa.ieltspractice.ieltsenglish.listening.binding.ItemVoaBinding;
import mimosa.ieltspractice.ieltsenglish.listening.binding.VoaPreviewBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

/**
 * The VOA audio list (isVideo false) or VOA video list (isVideo true) of the video tab: every
 * item of voa_audios_real / voa_videos_real in the Realtime Database, newest first. cateNum 0
 * lists all categories, any other value only items of that cateId. A tap opens the audio screen
 * or the video player.
 */
public final class VOAPreviewFragment extends Fragment {
    private VoaPreviewBinding binding;
    private final ArrayList<VOAMediaThumb> items = new ArrayList<>();
    private boolean isVideo;
    private int cateNum;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VOAPreviewFragmentArgs args = VOAPreviewFragmentArgs.fromBundle(requireArguments());
        isVideo = args.getIsVideo();
        cateNum = args.getCateNum();
        binding = VoaPreviewBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(new ThumbAdapter());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseDatabase.getInstance().getReference()
                .child(isVideo ? "voa_videos_real" : "voa_audios_real")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        items.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            VOAMediaThumb thumb = child.getValue(VOAMediaThumb.class);
                            if (thumb == null || (cateNum != 0 && thumb.cateId != cateNum)) continue;
                            thumb._key = child.getKey();
                            items.add(thumb);
                        }
                        items.sort((a, b) -> Long.compare(b.publishedAt, a.publishedAt));
                        if (binding != null) binding.recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    private void openItem(int position) {
        if (position < 0 || position >= items.size()) return;
        Intent intent = new Intent(requireContext(), isVideo ? PlayerActivity.class : VOAAudioDetailsActivity.class);
        intent.putExtra(isVideo ? "EXTRA_VIDEO_VOA_KEY" : "VOA_AUDIO_EXTRA_KEY", items.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private final class ThumbAdapter extends RecyclerView.Adapter<VideoThumbViewHolder> {
        @NonNull
        @Override
        public VideoThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemVoaBinding row = ItemVoaBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new VideoThumbViewHolder(row, position -> {
                openItem(position);
                return Unit.INSTANCE;
            });
        }

        @Override
        public void onBindViewHolder(@NonNull VideoThumbViewHolder holder, int position) {
            VOAMediaThumb model = items.get(position);
            holder.getTitleView().setText(model.title);
            holder.getViewCountView().setText(String.valueOf(model.viewCount));
            holder.getLikeCountView().setText(String.valueOf(model.likeCount));
            holder.getDateView().setText(DateFormatter.formatDate(model.publishedAt));
            holder.getDescriptionView().setText(DateFormatter.formatPublishedAt(model.publishedAt));
            if (model.previewImg != null && !model.previewImg.isEmpty()) {
                Picasso.get().load(model.previewImg).placeholder(R.drawable.voa_item_placeholder).into(holder.getImageView());
            } else {
                holder.getImageView().setImageResource(R.drawable.voa_item_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
