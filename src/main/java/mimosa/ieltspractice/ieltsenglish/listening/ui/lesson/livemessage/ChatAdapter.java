/*
 * Shows a list of chat items in a RecyclerView and picks one of two row layouts for each item from
 * its sender's mine flag. getItemViewType maps each position to type 1 or 2. onCreateViewHolder
 * inflates the layout and holder for that type, and onBindViewHolder casts the holder back by the
 * same type to bind the item. The adapter works on the list it was given, so addItem and
 * clearItems also change the caller's list.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mimosa.english.ieltpractice.listening.R;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list object the constructor received, held without a copy, so outside
     * changes to it show up here.
     */
    private List<ChatItem> items;

    public ChatAdapter(Context context, List<ChatItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatItem chatItem = items.get(position);
        // Switches on the holder's own type instead of re-reading the item, so the cast is valid
        // only because onCreateViewHolder built the holder for that same type number.
        switch (holder.getItemViewType()) {
            case 1:
                ((MessageMeViewHolder) holder).bind(chatItem);
                break;
            case 2:
                ((MessageOtherViewHolder) holder).bind(chatItem);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 when sender.mine is false, type 2 when it is true; onCreateViewHolder must use
        // the same two numbers.
        ChatItem chatItem = items.get(position);
        if (!chatItem.sender.mine)
            return 1;
        else return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types yield no holder
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_me, parent, false);
            viewHolder = new MessageMeViewHolder(view);
        } else if (viewType == 2
        ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_other, parent, false);
            viewHolder = new MessageOtherViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(ChatItem chatItem) {
        items.add(chatItem);
        // The whole list is refreshed instead of one inserted position, so every visible row is
        // rebound on each add.
        notifyDataSetChanged();
    }


    public void clearItems() {
        items.clear();
        // Clears the caller's list in place and then refreshes all rows.
        notifyDataSetChanged();
    }
}
