/*
 * Shows the lesson levels of type 1 in a RecyclerView under a header image. initData starts a load
 * on the disk I/O executor from GlobalApplication's appHelper. The worker reads LessonDatabase and
 * hands the list to the main-thread executor, which refills displayedLessons and notifies the
 * adapter if it is built. initListeners builds the ItemAdapter over the same displayedLessons
 * object, so the load and the setup may finish in either order. Tapping a row marks the lesson
 * opened and opens LessonDetailLegacyActivity for it.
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

public class EasyLessonFragment extends BaseFragment {
    private RecyclerView recyclerView;
    public ItemAdapter<LessonLevel> adapter;
    /**
     * Cleared and refilled only on the main thread; the adapter holds this same list object.
     */
    public ArrayList<LessonLevel> displayedLessons = new ArrayList<>();
    /**
     * Last query result, written on the worker thread.
     */
    ArrayList<LessonLevel> loadedLessons;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        ImageView headerView = (ImageView) findChildView(R.id.header_image);
        Picasso.get().load(R.drawable.lesson_more_easy).into(headerView);


    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_beginner;
    }

    @Override
    public void initData() {

        startLoading();
    }

    @Override
    public void initListeners() {
        setupRecyclerView();
    }

    /**
     * Skips the notify when the views or adapter are not built yet; the data still sits in
     * displayedLessons for the adapter to read once it is created.
     */
    private void notifyAdapter() {
        if (recyclerView != null && adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the background executor. The lessons are read here on the worker thread, and
     * displayedLessons is refilled and the adapter notified on the main thread.
     */
    private void loadLessonsFromDatabase() {
        final LessonDatabase database = LessonDatabase.getInstance(getActivity());
        // Type 1 selects this fragment's level set; HardLessonFragment asks for type 3.
        loadedLessons = database.getLevelsByType(1);
        // Captured in a final local so the main-thread step uses this load's result even if a
        // later load reassigns loadedLessons.
        final ArrayList<LessonLevel> lessons = loadedLessons;
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> {
            displayedLessons.clear();
            displayedLessons.addAll(lessons);
            notifyAdapter();
        });
    }

    private void startLoading() {
        // Only the database read runs on the disk I/O executor; the list change goes back to the
        // main thread in loadLessonsFromDatabase.
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(this::loadLessonsFromDatabase);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ItemAdapter<>(displayedLessons, new ItemAdapter.Binder<LessonLevel>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.item_writing_list;
            }

            @Override
            public void bind(LessonLevel data, ItemViewHolder viewHolder, int position, int viewType) {
                CardView cardView = (CardView) viewHolder.findView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);
                TextView titleTextView = (TextView) viewHolder.findView(R.id.heading_tv);
                TextView countTextView = (TextView) viewHolder.findView(R.id.count_tv);
                TimeFormatter.setHtmlText(titleTextView, data.getSubtitle());
                countTextView.setText(data.getTitle());
                ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image);
                // Progress "0" shows the plain listening icon and any other value the green one; a
                // null progress throws NullPointerException.
                imageView.setImageResource(data.getProgress().equals("0") ? R.drawable.ic_listening : R.drawable.ic_listening_green);

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Progress is set on the shared model object without a notify here, so the icon
                // changes when the row is next bound.
                displayedLessons.get(position).setProgress("1");
                Intent intent = new Intent(getActivity(), LessonDetailLegacyActivity.class);
                intent.putExtra("extra_lesson_level", adapter.getItem(position).getLessonId());
                // Passes false here, where AllLessonFragment passes true.
                intent.putExtra("extra_all_listening", false);
                startActivity(intent);

            }
        });
    }
}
