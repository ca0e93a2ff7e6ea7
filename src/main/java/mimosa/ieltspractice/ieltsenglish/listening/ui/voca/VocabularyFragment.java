/*
 * Shows two RecyclerView lists, vocabulary and sentences, filled from the Thing rows of the Room
 * database. onCreate reads an optional column count from the arguments. onCreateView inflates the
 * layout, gives each list a linear or grid layout manager based on that count, and posts a load
 * for each list to the app's disk I/O executor. Each load reads all Things on that executor, then
 * hands the result to the main-thread executor, where it is mapped to VocabItem objects and set as
 * a new WordAdapter. Both lists come from the same getAllThings query and use the same mapping.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.voca;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.ui.voca.model.VocabItem;

/**
 * A fragment representing a list of Items.
 */
public final class VocabularyFragment extends Fragment {

    /**
     * Number of grid columns. It defaults to 1, which gives a vertical list, and is overwritten by
     * the column-count argument whenever arguments are present.
     */
    private int columnCount = 1;

    private static final void loadVocabulary(MyRoomDatabase myRoomDatabase, RecyclerView rView) {
        // Runs on the disk I/O executor so the DAO query stays off the main thread. The result
        // goes back through the main-thread executor because setAdapter must be called on the UI
        // thread.
        final List thingList = myRoomDatabase.getThingDao().getAllThings();
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> VocabularyFragment.populateVocabulary(thingList, rView));
    }

    /**
     * Raw list elements are cast to Thing; an element of any other type throws ClassCastException
     * on the main thread.
     */
    private static final void populateVocabulary(List thingList, RecyclerView rView) {
        ArrayList<VocabItem> items = new ArrayList<>();
        for (Object it : thingList) {
            Thing thing = (Thing) it;
            // Each id is the item's position as a string, because items.size() is read before each
            // add: the first Thing gets "0", the second "1". The content fills both the word and
            // the details arguments.
            items.add(new VocabItem(String.valueOf(items.size()), thing.getContent(), thing.getContent()));
        }
        rView.setAdapter(new WordAdapter(items));
    }

    private static final void loadSentences(MyRoomDatabase myRoomDatabase, RecyclerView sentencerView) {
        final List thingList = myRoomDatabase.getThingDao().getAllThings();
        // Same query and thread hand-off as loadVocabulary, but the result goes to the sentence
        // list.
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> VocabularyFragment.populateSentences(thingList, sentencerView));
    }

    private static final void populateSentences(List thingList, RecyclerView sentencerView) {
        ArrayList<VocabItem> items = new ArrayList<>();
        for (Object it : thingList) {
            Thing thing = (Thing) it;
            // Same mapping as populateVocabulary: ids are positions as strings, and content is
            // used for both word and details.
            items.add(new VocabItem(String.valueOf(items.size()), thing.getContent(), thing.getContent()));
        }
        sentencerView.setAdapter(new WordAdapter(items));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and 0 falls into the columns <= 1 branch,
            // so the list stays linear.
            this.columnCount = this.requireArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        View vocabView = view.findViewById(R.id.voca_list);
        RecyclerView rView = (RecyclerView) vocabView;
        Context context = rView.getContext();
        int columns = this.columnCount;
        // A count of 1 or less, including 0 or a negative value, gives a LinearLayoutManager. For
        // example, column-count 3 gives a three-column grid.
        if (columns <= 1) {
            rView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            rView.setLayoutManager(new GridLayoutManager(context, columns));
        }
        MyRoomDatabase.Companion companion = MyRoomDatabase.Companion;
        Context dbContext = this.requireContext();
        // The database instance is captured by the lambda so the query can run later on the I/O
        // thread.
        final MyRoomDatabase myRoomDatabase = companion.getInstance(dbContext);
        // The lambda captures rView, so the adapter is set on this particular view once the query
        // finishes.
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
            VocabularyFragment.loadVocabulary(myRoomDatabase, rView);
        });
        /** update sentence view **/
        View sentencerView = view.findViewById(R.id.sentence_list);
        RecyclerView sRView = (RecyclerView) sentencerView;
        Context _context = sRView.getContext();
        int _columnCount = this.columnCount;
        // Same rule as the vocabulary list: 0 or 1 gives a linear list, and larger counts give a
        // grid.
        if (_columnCount <= 1) {
            sRView.setLayoutManager(new LinearLayoutManager(_context));
        } else {
            sRView.setLayoutManager(new GridLayoutManager(_context, _columnCount));
        }
        MyRoomDatabase.Companion sentenceCompanion = MyRoomDatabase.Companion;
        Context sentenceDbContext = this.requireContext();
        final MyRoomDatabase _myRoomDatabase = sentenceCompanion.getInstance(sentenceDbContext);
        // A second, independent load whose result goes only to sRView.
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
            VocabularyFragment.loadSentences(_myRoomDatabase, sRView);
        });

        return view;
    }
}
