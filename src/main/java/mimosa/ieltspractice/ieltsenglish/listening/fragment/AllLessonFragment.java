/*
 * Lists every lesson from LessonDatabase in a ListView through a FilterableLessonAdapter, and a
 * floating menu swaps the list between all, favorite and history lessons. initData reads the full
 * list synchronously into allLessons, and setupAdapter, run from initListeners, hands that list to
 * the adapter; initViews must already have found listView and the buttons. Tapping a row marks the
 * lesson as opened and opens LessonDetailLegacyActivity with its id. Each menu button clears the
 * search filter before loading its set.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonAll;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.LessonDetailLegacyActivity;
import mimosa.ieltspractice.ieltsenglish.listening.ui.list.FilterableLessonAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.list.ListViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;

public class AllLessonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read once in initData; later menu swaps go through adapter.updateData and do not reassign
     * this field.
     */
    public ArrayList<LessonAll> allLessons;
    /**
     * Null until setupAdapter runs while the fragment is added; resetSearch and onClick call it
     * directly.
     */
    public FilterableLessonAdapter adapter;
    private ListView listView;
    FloatingActionMenu floatingMenu;
    FloatingActionButton searchFab;
    FloatingActionButton historyFab;
    FloatingActionButton favoriteFab;
    FloatingActionButton allFab;

    @Override
    public void initViews() {
        listView = (ListView) findChildView(R.id.listview);
        floatingMenu = (FloatingActionMenu) findChildView(R.id.menu_red);
        searchFab = (FloatingActionButton) findChildView(R.id.search_fab);
        historyFab = (FloatingActionButton) findChildView(R.id.history_fab);
        favoriteFab = (FloatingActionButton) findChildView(R.id.favorite_fab);
        allFab = (FloatingActionButton) findChildView(R.id.all_fab);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_all;
    }

    @Override
    public void initData() {
        final LessonDatabase database = LessonDatabase.getInstance(getActivity());
        allLessons = database.getAllLessons();
    }

    @Override
    public void initListeners() {
        setupAdapter();
        floatingMenu.setClosedOnTouchOutside(true);
        searchFab.setOnClickListener(this);
        historyFab.setOnClickListener(this);
        favoriteFab.setOnClickListener(this);
        allFab.setOnClickListener(this);

    }

    /**
     * An empty string clears any search text, and the search button label goes back to the plain
     * search string.
     */
    public void resetSearch() {
        adapter.filter("");
        searchFab.setLabelText(getResources().getString(R.string.search));
    }

    private void setupAdapter() {
        // When isAdded() is false, no adapter or item click listener is created and adapter stays null.
        if (!isAdded()) return;
        adapter = new FilterableLessonAdapter(getActivity(), allLessons, R.layout.item_writing_list) {
            @Override
            public void bindItem(ListViewHolder viewHolder, LessonAll dataItem, int position) {
                // Rows bound after the fragment is detached are left as they were.
                if (!isAdded()) return;
                CardView cardView = (CardView) viewHolder.findView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);
                TextView titleTextView = (TextView) viewHolder.findView(R.id.heading_tv);
                TextView countTextView = (TextView) viewHolder.findView(R.id.count_tv);
                TimeFormatter.setHtmlText(titleTextView, dataItem.getDescription());
                countTextView.setText(dataItem.getTitle());
                ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image);
                // Progress "0" shows the plain icon; any other value, such as the "1" set on
                // click, shows the green one. A null progress throws NullPointerException here.
                imageView.setImageResource(dataItem.getProgress().equals("0") ? R.drawable.ic_conversation : R.drawable.ic_conversation_green);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model object is changed in place and the adapter refreshed, so the tapped
                // row switches to the green icon.
                adapter.getItem(position).setProgress("1");
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), LessonDetailLegacyActivity.class);
                // The lesson id travels under extra_lesson_level; this list passes true for
                // extra_all_listening, while the level fragments pass false.
                intent.putExtra("extra_lesson_level", adapter.getItem(position).getLessonId());
                intent.putExtra("extra_all_listening", true);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Runs for every click, even ids that reach the default branch, so any tap clears the
        // filter first.
        resetSearch();
        switch (view.getId()) {
            // The search button shares the all-lessons branch and reloads the full list with no
            // filter.
            case R.id.search_fab:
            case R.id.all_fab:
                adapter.updateData(LessonDatabase.getInstance(getActivity()).getAllLessons());
                break;
            case R.id.favorite_fab:
                adapter.updateData(LessonDatabase.getInstance(getActivity()).getFavoriteLessons());
                break;
            case R.id.history_fab:
                // History is the list of lesson ids saved in AppPreferences, looked up in the
                // database.
                adapter.updateData(LessonDatabase.getInstance(getActivity()).getLessonsByIds(AppPreferences.getConversationHistory(getActivity())));
                break;
            default:
                // An unmatched id returns here and leaves the menu open.
                return;
        }
        // The menu closes with animation only after a list swap.
        floatingMenu.close(true);
    }
}
