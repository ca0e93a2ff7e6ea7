/*
 * Adapts a fixed list of VocabItem objects to RecyclerView rows. onCreateViewHolder inflates an
 * ItemBinding row, and WordViewHolder keeps its two TextViews; onBindViewHolder writes the item's
 * id and word into them. The list reference is stored as given, so changing it later without
 * notifying the adapter leaves the rows out of sync.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.voca;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.binding.ItemBinding;
import mimosa.ieltspractice.ieltsenglish.listening.ui.voca.model.VocabItem;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    private final List<VocabItem> items;

    public WordAdapter(List<VocabItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(WordAdapter.WordViewHolder holder, int position) {
        // Stores the bound item on the holder so later code can reach the data for that row. It is
        // replaced each time the holder is rebound to a new position.
        holder.item = items.get(position);
        holder.idView.setText(items.get(position).id);
        holder.labelView.setText(items.get(position).word);
    }

    @Override
    public WordAdapter.WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        return new WordAdapter.WordViewHolder(ItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {

        public final TextView idView;

        public final TextView labelView;

        public VocabItem item;

        public WordViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            idView = binding.itemNumber;
            labelView = binding.content;
        }

        @Override
        public String toString() {
            // Appends the label text in single quotes, for example the holder's default
            // description followed by 'apple'.
            return super.toString() + " '" + labelView.getText() + "'";
        }
    }
}
