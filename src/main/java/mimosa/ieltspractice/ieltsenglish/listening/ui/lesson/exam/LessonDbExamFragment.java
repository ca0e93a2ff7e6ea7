/*
 * Turns the Level passed under the "level_all" argument into a ViewPager2 exam. onCreateView picks
 * one of three page layouts, depending on the network check and on whether the level's ThingTrans
 * list has a first entry. It fills the parallel lists and hands those same list objects to
 * ExamPagerAdapter, which reads them by position whenever ViewPager2 asks for a page. A
 * page-change callback keeps the progress text showing position over total. The speech library is
 * initialized in onCreate and shut down in onDestroy.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.exam;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.binding.LessonDbExamBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.sentence.SentenceDetailsFragment;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3;

/**
 * Builds a paged exam from the level's things. types, things and thingTransList are parallel lists
 * with one entry per page, so every branch adds to all three together.
 */
public final class LessonDbExamFragment extends Fragment {

    private final String logTag = "LessonDbExamFragment";
    private Level level;
    /**
     * Page kind per position (0, 1 or 2). ExamPagerAdapter picks the page fragment from this value
     * at the same index as things and thingTransList.
     */
    private final ArrayList<Integer> types = new ArrayList<>();
    private final ArrayList<Thing> things = new ArrayList<>();
    private final ArrayList<ThingTrans> thingTransList = new ArrayList<>();
    private LessonDbExamBinding binding;
    private ExamPagerAdapter pagerAdapter;

    public LessonDbExamBinding getBinding() {
        return binding;
    }

    public ArrayList<Integer> getTypes() {
        return types;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, level stays null; onCreateView then builds no pages and never sets an
        // adapter on the pager.
        level = arguments != null
                ? arguments.getParcelable("level_all")
                : null;
        // Initialized with the activity and its package name; onDestroy shuts down the same
        // instance through Speech.getInstance().
        net.gotev.speech.Speech.init(requireActivity(), requireActivity().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LessonDbExamBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        if (level != null) {
            List<Thing> levelThings = level.getThings();
            if (levelThings != null) {
                // These lists are fields, so they are cleared first; otherwise a second
                // onCreateView on the same fragment would append a duplicate set of pages.
                types.clear();
                things.clear();
                thingTransList.clear();
                Thing quizThing;
                ThingTrans quizTrans;
                // Slot within a group of three things in Case 1. Slot 0 remembers the thing, slot
                // 1 adds a quiz for the remembered thing, and slot 2 adds a sentence page and
                // restarts the group.
                int index = 0;
                // Case 1 runs only when the network check passes and firstOrNull on the ThingTrans
                // list gives non-null.
                if (NetworkUtils3.isNetworkAvailable(requireContext()) && (level.getThingTrans() != null ? kotlin.collections.CollectionsKt.firstOrNull(level.getThingTrans()) : null) != null) {
                    Log.d(logTag, "onCreateView: Case 1 : Have Internet connection + ThingTrans Not null");
                    quizThing = kotlin.collections.CollectionsKt.firstOrNull(levelThings);
                    quizTrans = level.getThingTrans() != null ? kotlin.collections.CollectionsKt.firstOrNull(level.getThingTrans()) : null;
                    int count = 0;
                    // Trace for things A, B, C, D: the pages become A, B, quiz(A), C, sentence(C),
                    // D, so each full group of three things yields five pages.
                    for (Thing thing : levelThings) {
                        count++;
                        types.add(0);
                        things.add(thing);
                        thingTransList.add(null);
                        switch (index++) {
                            case 0 -> {
                                Log.d(logTag, "onCreateView: speakCount == 0 " + thing.getContent());
                                // count is incremented before the switch, so count - 1 is the
                                // current thing's position; the ThingTrans list must be at least
                                // as long as the things list, or get throws.
                                quizTrans = level.getThingTrans() != null ? level.getThingTrans().get(count - 1) : null;
                                quizThing = thing;
                            }
                            case 1 -> {
                                // quizThing is non-null here, because slot 1 always follows a slot
                                // 0 that assigned it.
                                Log.d(logTag, "onCreateView: speakCount == 1 " + thing.getContent() + "  " + quizThing.getContent());
                                types.add(1);
                                things.add(quizThing);
                                thingTransList.add(quizTrans);
                            }
                            case 2 -> {
                                types.add(2);
                                things.add(thing);
                                // The sentence page pairs the current thing with the ThingTrans at
                                // the same position.
                                thingTransList.add(level.getThingTrans() != null ? level.getThingTrans().get(count - 1) : null);
                                index = 0;
                            }
                        }
                    }
                } else if (NetworkUtils3.isNetworkAvailable(requireContext()) && (level.getThingTrans() != null ? kotlin.collections.CollectionsKt.firstOrNull(level.getThingTrans()) : null) == null) {
                    Log.d(logTag, "Case 2 : Have Internet connection + ThingTrans Null");
                    int count = 0;
                    // Trace for things A to E: count reaches 2 on C and on E, giving A, B, C,
                    // sentence(C), D, E, sentence(E). After the first group, a sentence page
                    // follows every second thing.
                    for (Thing thing : levelThings) {
                        types.add(0);
                        things.add(thing);
                        thingTransList.add(null);
                        if (count == 2) {
                            types.add(2);
                            things.add(thing);
                            thingTransList.add(null);
                            count = 0;
                        }
                        count++;
                    }
                } else {
                    Log.d(logTag, "onCreateView: Case 3: Don't Have Internet connection + ThingTrans Null");
                    // Reached whenever the network check fails, whatever the ThingTrans list
                    // holds; it yields only LessonExamFragment pages, one per thing.
                    for (Thing thing : levelThings) {
                        types.add(0);
                        things.add(thing);
                        thingTransList.add(null);
                    }
                }

                // The adapter keeps references to these same lists rather than copies, so any
                // later change to them is seen by it directly.
                pagerAdapter = new ExamPagerAdapter(this, types, things, thingTransList);
                binding.viewpager.setAdapter(pagerAdapter);

                binding.viewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Position is zero-based, so the first of six pages shows "1/6".
                        binding.progressText.setText((position + 1) + "/" + types.size());
                    }
                });
            }

        }

        binding.backButton.setOnClickListener(v -> {
            // When the parent manager has back stack entries, the navigation controller pops;
            // otherwise the activity handles back, if the fragment is still attached.
            if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                NavHostFragment.findNavController(this).popBackStack();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        net.gotev.speech.Speech.getInstance().shutdown();
    }

    /**
     * Builds each page on demand from the entries at the same index in the three lists; its item
     * count follows the size of types.
     */
    public static final class ExamPagerAdapter extends FragmentStateAdapter {
        private final List<Integer> types;
        private final List<Thing> things;
        private final List<ThingTrans> transList;

        public ExamPagerAdapter(Fragment fragment, List<Integer> types, List<Thing> things, List<ThingTrans> transList) {
            super(fragment);
            this.types = types;
            this.things = things;
            this.transList = transList;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // Type 0 and any unknown type give a LessonExamFragment, type 1 a ThingQuizFragment,
            // and type 2 a SentenceDetailsFragment.
            if (types.get(position) == 0) {
                return LessonExamFragment.FACTORY.newInstance(things.get(position), transList.get(position));
            } else if (types.get(position) == 2) {
                return SentenceDetailsFragment.FACTORY.newInstance(things.get(position), transList.get(position));
            } else if (types.get(position) == 1) {
                return ThingQuizFragment.Companion.newInstance(things.get(position), transList.get(position));
            } else {
                return LessonExamFragment.FACTORY.newInstance(things.get(position), transList.get(position));
            }
        }
    }
}
