/*
 * Lists the practice test names from the listening_test string array and opens
 * PracticeTestActivity for the test that is tapped. initListeners loads the names and then calls
 * setUpList, which needs recyclerView from initViews. Every row shows the same subtitle and icon,
 * and the row position is sent to the activity as a one-based test number.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.PracticeTestActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;

public class PracticeTestFragment extends BaseFragment {

    public ItemAdapter<String> adapter;

    private RecyclerView recyclerView;

    public List<String> testNames;

    private void setUpList() {
        // function break down:
        // 1. create the primary layout manager for the collection.
        // 2. create the collection adapter
        // 3. listen to events when any item in the collection has been clicked.

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);


        /*
                        Binding the contents of the recycler view rows.

                    */

        adapter = new ItemAdapter<String>(testNames, new ItemAdapter.Binder<String>() {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.item_writing_list;
            }

            @Override
            public void bind(String data, ItemViewHolder holder, int position, int viewType) {
                CardView cardView = holder.findView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);


                TextView textView = holder.findView(R.id.heading_tv);
                TextView countTV = holder.findView(R.id.count_tv);
                // The test name goes into the count view, and a fixed "With Answers" label goes
                // into the heading view.
                countTV.setText(data);
                textView.setText("With Answers");

                ImageView logoImage = holder.findView(R.id.item_image);
                logoImage.setImageResource(R.drawable.examination);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                Intent intent = new Intent(getActivity(), PracticeTestActivity.class);
                // Position is zero-based, so one is added; tapping the third row sends 3.
                intent.putExtra("extra_practice_test_index", position + 1);
                startActivity(intent);

            }
        });

    }


    @Override
    public void initViews() {
        this.recyclerView = (RecyclerView) findChildView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_listening_test;
    }

    /**
     * Nothing is loaded here, because the names come from resources in initListeners.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Must be set before setUpList hands it to the adapter; Arrays.asList gives a fixed-size
        // list backed by the resource array, so entries cannot be added or removed.
        testNames = Arrays.asList(getResources().getStringArray(R.array.listening_test));
        setUpList();
    }
}
