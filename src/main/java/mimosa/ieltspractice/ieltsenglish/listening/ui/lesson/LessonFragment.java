/*
 * Lists the lessons of one level, given by ARG_LEVEL_ID, in a RecyclerView with level-specific
 * header and footer images. onCreate reads the level id and runs a DAO query on the disk IO
 * executor, using the saved translation code. The rows are then copied into the shared lessons
 * list on the main thread executor, and the adapter is notified. onViewCreated sets the images and
 * builds the adapter over that same list. Both the copy and the view setup run on the main thread,
 * so whichever happens first, the adapter ends up showing the rows. Tapping a card opens
 * LessonDetailsActivity with that lesson's ids.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.binding.LessonFragmentBinding;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTrans;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTransDao;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

public final class LessonFragment extends Fragment {
    /**
     * Holds newInstance, the factory that creates this fragment with its level argument set.
     */
    public static final Companion Companion = new Companion();
    /**
     * Null until the arguments are read. While it is null, no query runs and no header or footer
     * image is set.
     */
    private Integer levelId;
    /**
     * The raw DAO result, written on the disk IO thread. The main-thread copy reads it through a
     * local reference captured before posting.
     */
    private ArrayList<LevelWithTrans> fetchedLessons;
    /**
     * The list the adapter is built over. It is changed only on the main thread, by clearing and
     * refilling, so the adapter keeps the same list object.
     */
    private ArrayList<LevelWithTrans> lessons = new ArrayList();
    private ItemAdapter<LevelWithTrans> adapter;
    private LessonFragmentBinding binding;

    private LessonFragmentBinding getBinding() {
        return binding;
    }

    private final void loadLessons() {
        Integer levelId = this.levelId;
        if (levelId != null) {
            int id = levelId.intValue();
            // requireContext throws if the fragment is not attached. onCreate, the only caller
            // shown, runs after attachment.
            MyRoomDatabase myRoomDatabase = MyRoomDatabase.Companion.getInstance(this.requireContext());
            GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
                LessonFragment.fetchLessons(myRoomDatabase, id, this);
            });
        }

    }

    private static final void fetchLessons(MyRoomDatabase myRoomDatabase, int id, LessonFragment fragment) {
        LevelWithTransDao levelWithTransDao = myRoomDatabase.getLevelWithTransDao();
        // The fragment may have detached before the task runs. A null context skips the query and
        // leaves lessons as it was.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // The saved translation code is passed with the level id to the DAO query.
        String translateCode = AppPreferences.getString(context, "PREF_TRANSLATE_CODE", "");
        // The cast requires the DAO to return an ArrayList. Any other List type throws
        // ClassCastException here.
        fragment.fetchedLessons = (ArrayList<LevelWithTrans>) levelWithTransDao.getLevelsWithTrans(id, translateCode);
        ArrayList<LevelWithTrans> fetched = fragment.fetchedLessons;
        Log.d("OMG_LOGTAG", String.valueOf(fetched));
        GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> {
            // Clearing before adding replaces the contents, so a repeated load does not duplicate
            // rows.
            fragment.lessons.clear();
            fragment.lessons.addAll(fetched);
            notifyAdapter(fragment);
        });
    }

    private static final void notifyAdapter(LessonFragment fragment) {
        ItemAdapter itemAdapter = fragment.adapter;
        // The adapter is still null if the rows arrive before onViewCreated builds it. The rows
        // stay in lessons, and the adapter is later created over that list, so nothing is lost.
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }

    }

    private final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.requireContext());
        this.getBinding().recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the lessons list itself. Later clear and addAll calls on that list
        // appear after notifyDataSetChanged.
        this.adapter = new ItemAdapter<>(this.lessons, new LessonCardBinder());
        this.getBinding().recyclerView.setAdapter(this.adapter);
        ItemAdapter.OnItemClickListener clickListener = (view, position) -> {
            LessonFragment.openLesson(this, view, position);

        };
        this.adapter.setOnItemClickListener(clickListener);
    }

    private static final void openLesson(LessonFragment fragment, View view, int position) {
        Intent lessonIntent = new Intent(fragment.getActivity(), LessonDetailsActivity.class);
        // The row's _id is sent as extra_lesson_level and its translation id as
        // extra_lesson_level_trans. position is the adapter position of the tapped card.
        int lessonLevel = fragment.adapter.getItem(position).get_id();
        lessonIntent.putExtra("extra_lesson_level", lessonLevel);
        Integer transId = fragment.adapter.getItem(position).get_trans_id();
        lessonIntent.putExtra("extra_lesson_level_trans", transId);
        fragment.startActivity(lessonIntent);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.levelId = bundle.getInt("ARG_LEVEL_ID");
            Log.d("OMG_LOGTAG", "onCreateView: " + this.levelId);
        }

        Integer levelId = this.levelId;
        if (levelId != null) {
            int id = levelId.intValue();
            this.getBinding().recyclerView.setNestedScrollingEnabled(true);
            this.getBinding().recyclerView.setHasFixedSize(true);

            int arrayRes = mimosa.english.ieltpractice.listening.R.array.lesson_header_image;
            TypedArray imageHeaderResources = this.getResources().obtainTypedArray(arrayRes);
            // The level id indexes the array directly. For example, level 2 takes index 2, the
            // third entry. getResourceId returns 0 when that entry holds no resource.
            this.getBinding().headerImage.setImageResource(imageHeaderResources.getResourceId(id, 0));
            // recycle releases the TypedArray, so it must not be read after this line. A fresh one
            // is obtained for the footer.
            imageHeaderResources.recycle();

            arrayRes = mimosa.english.ieltpractice.listening.R.array.lesson_footer_image;
            TypedArray imageFooterResources = this.getResources().obtainTypedArray(arrayRes);
            this.getBinding().footerImage.setImageResource(imageFooterResources.getResourceId(id, 0));
            imageFooterResources.recycle();
        }

        // The recycler is set up even when levelId is null, so the view always has an adapter,
        // possibly over an empty list.
        this.setupRecyclerView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the bundle lacks ARG_LEVEL_ID. In that case levelId becomes 0
            // rather than staying null, and level 0 is queried.
            this.levelId = bundle.getInt("ARG_LEVEL_ID");
            Log.d("OMG_LOGTAG", "onCreateView: " + this.levelId);
        }

        // The query starts before the view exists. Its rows wait in lessons until the adapter is
        // attached.
        this.loadLessons();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // getBinding is valid only from this point on. onViewCreated and setupRecyclerView both
        // depend on it.
        this.binding = LessonFragmentBinding.inflate(inflater, container, false);
        return this.getBinding().getRoot();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores levelId under ARG_LEVEL_ID, the key that onCreate and onViewCreated read back.
         */
        public final LessonFragment newInstance(int levelId) {
            LessonFragment fragment = new LessonFragment();
            Bundle args = new Bundle();
            args.putInt("ARG_LEVEL_ID", levelId);
            fragment.setArguments(args);
            return fragment;
        }

    }
}
