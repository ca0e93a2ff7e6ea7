/*
 * Shows one level's sentences as swipeable pages, with a position counter and a back button.
 * onCreate reads the Level from the arguments and sets up the Speech instance that the page
 * fragments later reach through Speech.getInstance(). onDestroy shuts that instance down.
 * onCreateView gives the level's things and translations to SentencePagerAdapter, which builds one
 * SentenceDetailsFragment per position. A page-change callback keeps the counter text in step with
 * the current page.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.sentence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonDbSentencesBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans;

import net.gotev.speech.Speech;

/**
 * Pages through one level's sentences, one SentenceDetailsFragment per item, with a position
 * counter.
 */
public final class LessonDbSentencesFragment extends Fragment {
    /**
     * Set in onCreateView and never cleared in this class. getBinding throws if it is read while
     * this is still null.
     */
    private FragmentLessonDbSentencesBinding binding;
    private Level level;
    private SentencePagerAdapter adapter;

    public final FragmentLessonDbSentencesBinding getBinding() {
        FragmentLessonDbSentencesBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        Level level = arguments != null ? (Level) arguments.getParcelable("level_all") : null;
        this.level = level;
        // Runs in onCreate, before onCreateView attaches the adapter that creates the page
        // fragments, so Speech is set up before any page calls Speech.getInstance().
        Speech.init(this.requireActivity(), this.requireActivity().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentLessonDbSentencesBinding.inflate(inflater, container, false);
        View rootView = this.getBinding().getRoot();
        Level level = this.level;
        // With no level, or a level without things, no adapter is set. The pager then stays empty
        // and the counter text is never updated.
        if (level != null) {
            List things = level.getThings();
            if (things != null) {
                List<ThingTrans> thingTrans = level.getThingTrans();
                // Passing this fragment ties the page fragments to this fragment's lifecycle and
                // its child fragment manager.
                this.adapter = new SentencePagerAdapter(this, things, thingTrans);
                this.getBinding().viewPager.setAdapter(this.adapter);

                // Set up ViewPager2 callback
                this.getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    // Positions are zero-based, so the counter adds one: position 4 of 12 things
                    // shows 5/12.
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Update the progress text with current position (1-based index)
                        LessonDbSentencesFragment.this.getBinding().progressText.setText((position + 1) + "/" + things.size());
                    }
                });
            }
        }

        // Captured so that the lambda can hand this fragment to the static back handler.
        LessonDbSentencesFragment fragment = this;
        this.getBinding().backButton.setOnClickListener(view -> onBackClicked(fragment, view));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the Speech instance set up in onCreate, which every page relies on until this
        // point.
        Speech.getInstance().shutdown();
    }

    private static final void onBackClicked(LessonDbSentencesFragment fr, View it) {
        // Goes back through the NavController when the parent manager's back stack has entries;
        // otherwise falls back to the activity's back handling.
        if (fr.getParentFragmentManager().getBackStackEntryCount() > 0) {
            NavHostFragment.findNavController(fr).popBackStack();
        } else {
            ComponentActivity activity = fr.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Serves one page per Thing. When transList is non-null it is read at the same index, so it
     * must hold at least as many entries as things, or createFragment throws for the later
     * positions.
     */
    public static final class SentencePagerAdapter extends FragmentStateAdapter {
        private final List<Thing> things;
        private final List<ThingTrans> transList;

        public SentencePagerAdapter(Fragment fragment, List<Thing> things, List<ThingTrans> transList) {
            super(fragment);
            this.things = things;
            this.transList = transList;
        }

        @Override
        public int getItemCount() {
            return this.things.size();
        }

        @Override
        public Fragment createFragment(int position) {
            SentenceDetailsFragment.Factory factory = SentenceDetailsFragment.FACTORY;
            Thing thing = this.things.get(position);
            List<ThingTrans> transList = this.transList;
            // A null transList gives every page a null translation, and SentenceDetailsFragment
            // then shows empty translation text.
            ThingTrans trans = transList != null ? transList.get(position) : null;
            return factory.newInstance(thing, trans);
        }
    }
}
