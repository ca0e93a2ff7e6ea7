/*
 * Shows an answer sheet dialog for one listening test. newInstance stores the test index in the
 * arguments, and onCreateView inflates the layout and finds its views. onViewCreated then reads
 * the index, fills four section groups from string-array resources and binds them to an expandable
 * list through AnswerAdapter. Each question is a CheckableLabel that starts unchecked. Tapping the
 * score area counts the checked questions across all groups and offers a choice: the positive
 * button clears every check and hides results, and any other choice tells the adapter to show
 * results.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.data.adapter.AnswerAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.model.CheckableLabel;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;

/**
 * An {@link AnswerSheetFragment} Provides UI for a button to check answer
 */
public class AnswerSheetFragment extends androidx.fragment.app.DialogFragment {

    private static final String TAG = AnswerSheetFragment.class.getName();
    private List<String> groupNames;
    private AlertDialog submitDialog;
    private AnswerAdapter adapter;

    /**
     * These serve as both the list's group headers and the keys of questionsByGroup; loadTestData
     * takes exactly the first four.
     */
    String[] SECTION_NAMES = {
            "Section 1",
            "Section 2",
            "Section 3",
            "Section 4",
    };

    /**
     * Maps each section name to its questions in resource order; the same map is passed to the
     * adapter and later read by showSubmitDialog, so all of them see the same CheckableLabel
     * objects.
     */
    private HashMap<String, List<CheckableLabel>> questionsByGroup;

    /**
     * A fixed denominator for the submit dialog, not derived from how many questions were actually
     * loaded.
     */
    int totalQuestions = 40;
    int testIndex = 0;


    TextView titleView;
    ExpandableListView listView;
    RelativeLayout calPointLayout;
    ProgressBar progressBar;

    /**
     * Optional callbacks implemented by the host activity
     */
    public interface Callbacks {

    }

    /**
     * activity callback
     */
    Callbacks callbacks;

    /**
     * Create new instance use given index number
     *
     * @param number
     * @return instance of the {@link AnswerSheetFragment}.
     */
    public static AnswerSheetFragment newInstance(int number) {
        AnswerSheetFragment instance = new AnswerSheetFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        // Stored under testIndex and read back in onViewCreated with a default of 0; onViewCreated
        // reads getArguments without a null check, so the fragment should be created through this
        // method.
        args.putInt("testIndex", number);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Required empty public constructor
     */
    public AnswerSheetFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Both collections are rebuilt each time the view is created, so recreating the view does
        // not append a second set of sections.
        groupNames = new ArrayList<String>();
        questionsByGroup = new HashMap<>();

        Bundle args = getArguments();
        testIndex = args.getInt("testIndex", 0);
        // titleView is assigned in onCreateView, so onCreateView must have run before this line
        // or it throws a NullPointerException.
        titleView.setText("IELTS Test " + testIndex + " - Answer Sheet");

        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        }

        // load test data
        loadTestData();

        // The adapter receives the same list and map that loadTestData has just filled.
        adapter = new AnswerAdapter(getActivity(), groupNames, questionsByGroup, false);
        listView.setAdapter(adapter);
        // The progress bar is shown as the list's empty view whenever the adapter reports no
        // groups.
        listView.setEmptyView(progressBar);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e(TAG, "onGroupClick: " + groupPosition);
                // The group is expanded explicitly, and returning false still lets the list's own
                // group-click handling run afterwards.
                listView.expandGroup(groupPosition);
                return false;
            }
        });

        Toast.makeText(getActivity(), getString(R.string.check_answer_guide), Toast.LENGTH_LONG).show();
    }

    private void loadTestData() {
        // load test data
        for (int i = 0; i < 4; i++) {
            groupNames.add(SECTION_NAMES[i]);
        }
        // Looks up an array resource named test_ followed by the index, so index 3 resolves
        // test_3; each entry of that array points to another string array that holds one section's
        // questions.
        int id = getResources().getIdentifier("test_" + testIndex, "array", getActivity().getPackageName());

        Resources res = getResources();
        TypedArray ta = res.obtainTypedArray(id);
        int n = ta.length();
        String[][] children = new String[n][];
        // Entry i is stored under groupNames.get(i), so the resource array's order maps onto
        // Section 1 to 4, and more than four entries would make get(i) throw.
        for (int i = 0; i < n; ++i) {
            int testId = ta.getResourceId(i, 0);
            if (testId > 0) {
                children[i] = res.getStringArray(testId);
            }
            List<CheckableLabel> question = new ArrayList<>();
            for (int k = 0; k < children[i].length; k++) {
                question.add(new CheckableLabel(false, children[i][k]));
            }
            questionsByGroup.put(groupNames.get(i), question);
        }
        // The TypedArray is recycled only after all resource ids have been read, because it must
        // not be used after recycle.
        ta.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_dialog, container);
        titleView = (TextView) view.findViewById(R.id.answer_title);
        listView = (ExpandableListView) view.findViewById(R.id.expandable_listview);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_empty_pb);
        calPointLayout = (RelativeLayout) view.findViewById(R.id.cal_point_bg);
        calPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubmitDialog();
            }
        });
        // Removes the title bar from the dialog's window; requireDialog throws if the fragment has
        // no dialog at this point.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Counts the checked answers and asks whether to retry or to show the results.
     */
    private void showSubmitDialog() {

        try {
            // A dialog that is already showing is not opened again, while a dismissed one is
            // rebuilt so that the count is current.
            if (submitDialog == null || !submitDialog.isShowing()) {
                // For example, 12 checked labels across the four sections fill the message format
                // with 12 and 40.
                int count = 0;
                for (String group : groupNames) {
                    for (CheckableLabel question : questionsByGroup.get(group)) {
                        if (question.isChecked()) count++;
                    }
                }

                submitDialog = DialogFactory.showChoiceDialog(getActivity(),
                        getString(R.string.dialog_quiz_title), String.format(Locale.US,
                                getString(R.string.dialog_quiz_message_format), count, totalQuestions),
                        new DialogFactory.OnChoiceListener() {
                            @Override
                            public void onChoice(int k) {
                                // The positive button means retry: every label is unchecked in
                                // place and results are hidden, while any other button value shows
                                // the results.
                                if (k == DialogInterface.BUTTON_POSITIVE) {
                                    try {
                                        for (String group : groupNames) {
                                            ListIterator<CheckableLabel> listIterator = questionsByGroup.get(group)
                                                    .listIterator();
                                            while (listIterator.hasNext()) {
                                                CheckableLabel d = listIterator.next();
                                                d.setChecked(false);
                                                // set writes the same object back, so each list
                                                // keeps its size and order.
                                                listIterator.set(d);
                                            }
                                        }
                                        adapter.setShowResults(false);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    adapter.setShowResults(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                submitDialog.show();
            }
        } catch (Exception e) {
        }

    }

}
