/*
 * Shows the lesson levels of type 2 from the lesson database as a list, and opens the lesson
 * detail screen for a tapped level. initData starts a read on the disk I/O executor, which stores
 * the rows in levels and then posts refreshList to the main-thread executor to copy them into
 * items and redraw. setUpRecycler, run from initListeners, builds the adapter over items and
 * relies on initViews having already found recyclerView. Each row's icon reflects the level's
 * progress flag, which a tap sets to "1".
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.LessonDetailLegacyActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;

public class BeginnerFragment extends BaseFragment {

    public ItemAdapter<LessonLevel> adapter;
    /**
     * This is the list object passed to the adapter, and refreshList empties and refills it in
     * place rather than replacing it.
     */
    public ArrayList<LessonLevel> items = new ArrayList<>();
    /**
     * Written on the disk I/O thread by loadLevels and read on the main thread by refreshList.
     */
    ArrayList<LessonLevel> levels;
    private RecyclerView recyclerView;

    private void refreshList() {
        // Until both the view and the adapter exist, this returns without copying anything into
        // items.
        if (recyclerView != null && adapter != null) {
            items.clear();
            items.addAll(levels);
            adapter.notifyDataSetChanged();
        }
    }


    private void loadLevels() {
        // Runs off the main thread because it queries the database, and type 2 is the only filter
        // applied.
        levels = LessonDatabase.getInstance(getActivity()).getLevelsByType(2);
        // The list update is posted back to the main thread because RecyclerView may only be
        // changed there.
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> {
            refreshList();
        });
    }

    private void loadLevelsAsync() {
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
            loadLevels();
        });
    }

    private void setUpRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        adapter = new ItemAdapter<>(this.items, new ItemAdapter.Binder<LessonLevel>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.item_writing_list;
            }

            @Override
            public void bind(LessonLevel data, ItemViewHolder holder, int position, int viewType) {
                CardView cardView = holder.findView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);


                TextView textView = holder.findView(R.id.heading_tv);
                TextView countTV = holder.findView(R.id.count_tv);
                // The subtitle is set through TimeFormatter.setHtmlText, and the title goes into
                // the count view as plain text.
                TimeFormatter.setHtmlText(textView, data.getSubtitle());
                countTV.setText(data.getTitle());

                ImageView logoImage = holder.findView(R.id.item_image);
                // Progress "0" shows the plain listening icon, and any other value, such as the
                // "1" set on tap, shows the green one.
                logoImage.setImageResource(data.getProgress().equals("0") ? R.drawable.ic_listening : R.drawable.ic_listening_green);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // No notify follows this change, so the green icon appears only once the row is
                // bound again.
                items.get(position).setProgress("1");
                Intent intent = new Intent(getActivity(), LessonDetailLegacyActivity.class);
                // Passes the tapped level's lesson id, with extra_all_listening set to false.
                intent.putExtra("extra_lesson_level", adapter.getItem(position).getLessonId());
                intent.putExtra("extra_all_listening", false);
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

        ImageView headerImage = findChildView(R.id.header_image);
        // Picasso loads the header drawable into the image without blocking this call.
        Picasso.get().load(R.drawable.lesson_more_medium).into(headerImage);


    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_beginner;
    }

    @Override
    public void initData() {
        loadLevelsAsync();
    }

    @Override
    public void initListeners() {
        setUpRecycler();
    }
}
