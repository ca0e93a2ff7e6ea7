/*
 * Builds the home page. Lesson cards navigate to the lesson, lesson-list and dictation
 * destinations, and a horizontal list shows the listening tips. History, favorites and downloads
 * buttons require a signed-in premium user, four cards each open one audio section, and another
 * card opens a daily vocabulary page. All of this is wired in onCreateView, and each tip tap
 * reaches the tip page through OpenTipCallback. History and download counts are read from the Room
 * database on a disk executor and then written into the button labels on the main thread.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.AuthUiActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TipsWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TodayVocaWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.WatchDownloadActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.WatchFavoriteActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.WatchHistoryActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.binding.HomeHomeBinding;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.ui.home.item.HomeItem;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.SectionAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.view.NavigationExtKt;

/**
 * A simple {@link Fragment} subclass.
 */
public final class MainHomeFragment extends Fragment {
    /**
     * Always 1, so onCreateView takes the horizontal LinearLayoutManager branch. A larger value
     * would switch the list to a grid with that many columns.
     */
    private final int columnCount = 1;
    private HomeHomeBinding binding;

    /**
     * Kept public and argument-free because the framework recreates fragments through this
     * constructor, for example after a configuration change.
     */
    public MainHomeFragment() {
        // Required empty public constructor
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParamFirstStr = requireArguments().getString("param1");
            String mParamSecondStr = requireArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so the main-thread label update can still reach the buttons after
        // onCreateView has returned.
        binding = HomeHomeBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        // Navigate to Beginner Lesson

        NavController navController = Navigation.findNavController(requireActivity(),
                R.id.nav_host_fragment_activity_main_bottom_navi);

        // The controller is looked up by the nav host's view id inside the activity, so the
        // activity layout must contain that view or the lookup throws IllegalStateException. The
        // three lesson cards open the same lesson action with pagerPosition 0, 1 and 2
        // respectively.
        binding.lessonBeginnerCard.setOnClickListener(view -> {
            HomeFragmentDirections.NavigationToLessonAction action = HomeFragmentDirections.navigationToLesson();
            action.setPagerPosition(0);
            NavigationExtKt.navigateSafe(navController, action);
        });
        binding.lessonInterCard.setOnClickListener(view -> {
            HomeFragmentDirections.NavigationToLessonAction action = HomeFragmentDirections.navigationToLesson();
            action.setPagerPosition(1);
            NavigationExtKt.navigateSafe(navController, action);
        });
        binding.lessonAdvanceCard.setOnClickListener(view -> {
            HomeFragmentDirections.NavigationToLessonAction action = HomeFragmentDirections.navigationToLesson();
            action.setPagerPosition(2);
            NavigationExtKt.navigateSafe(navController, action);
        });

        // No position is set here, so the lesson-more action always delivers pagerPosition 0.
        binding.lessonMoreBtn.setOnClickListener(view -> {
            HomeFragmentDirections.NavigationToLessonMoreAction action = HomeFragmentDirections.navigationToLessonMore();
            NavigationExtKt.navigateSafe(navController, action);
        });

        binding.todaywords.setOnClickListener(view -> {
            // The file name depends on the day of the year (see getTodayVocaFileName) and is
            // passed to TodayVocaWebViewActivity under EXTRA_TODAY_VOCA_FILE.
            String vocaFile = getTodayVocaFileName();
            Intent intent = new Intent(getActivity(), TodayVocaWebViewActivity.class);
            intent.putExtra("EXTRA_TODAY_VOCA_FILE", vocaFile);
            startActivity(intent);
        });

        binding.newDictationGame.setOnClickListener(view -> {
            // Navigate to Dictation Fragment
            NavDirections action = HomeFragmentDirections.navigationToDictation();
            NavigationExtKt.navigateSafe(navController, action);
        });

        RecyclerView listeningTipRecycler = binding.listeningTipsRv;

        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not trigger a full relayout.
        listeningTipRecycler.setHasFixedSize(true);
        if (columnCount <= 1) {
            listeningTipRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        } else {
            listeningTipRecycler.setLayoutManager(new GridLayoutManager(requireContext(), columnCount));
        }
        // With motion event splitting off, touches go to one child at a time, so two tip cards
        // cannot be tapped together.
        listeningTipRecycler.setMotionEventSplittingEnabled(false);

        // Listening tips data
        String[] tips = getResources().getStringArray(R.array.listening_tips_title);
        List<HomeItem> tipItems = new ArrayList<>();
        // Creates one item per title. The index i is passed both as the id string and as the last
        // argument, and the title text fills two arguments. For three titles the ids are "0", "1"
        // and "2".
        for (int i = 0; i < tips.length; i++) {
            tipItems.add(new HomeItem(String.valueOf(i), tips[i], tips[i], i));
        }
        // Opens the tip page for the clicked position
        final class OpenTipCallback extends Lambda implements Function1 {
            OpenTipCallback() {
                super(1);
            }

            /**
             * Starts TipsWebViewActivity with the clicked position as extra_tips_index. With a
             * two-item list, tapping the second card sends 1.
             */
            public final void openTip(int pos) {
                Intent intent = new Intent(MainHomeFragment.this.getActivity(), TipsWebViewActivity.class);
                intent.putExtra("extra_tips_index", pos);
                MainHomeFragment.this.startActivity(intent);
            }

            @Override
            public Object invoke(Object o) {
                // The adapter passes a boxed Integer, which the cast through Number unboxes.
                // Returning Unit.INSTANCE satisfies Function1's return type.
                openTip(((Number) o).intValue());
                return Unit.INSTANCE;
            }
        }
        // One callback instance is shared by every tip row.
        Function1<Integer, Unit> posClickCallback = new OpenTipCallback();
        TipsAdapter tipsAdapter = new TipsAdapter(tipItems, posClickCallback);
        listeningTipRecycler.setAdapter(tipsAdapter);

        /*
        Image view click
         */
        // Open History
        binding.myHistoryBt.setOnClickListener(view -> {
            // result stays null only when FirebaseAuth.getInstance().getCurrentUser() returns null, and that
            // path opens AuthUiActivity. A user who passes that check but is not premium gets only
            // a toast and is not sent to sign in.
            Unit result;
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Handle if user is not subscribe
                if (AppPreferences.isPremium(requireContext())) {
                    Intent intent = new Intent(requireContext(), WatchHistoryActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
                }
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            if (result == null) {
                Intent intent = new Intent(requireContext(), AuthUiActivity.class);
                intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
                startActivity(intent);
                Toast.makeText(requireContext(), "Please log in to see History!", Toast.LENGTH_LONG).show();
            }
        });

        // Uses the same sign-in and premium gate as History. The only differences are the target,
        // WatchFavoriteActivity, and that the sign-in toast is shown before AuthUiActivity starts.
        binding.myFavoriteBt.setOnClickListener(view -> {
            FirebaseDatabase.getInstance().getReference();
            Unit result;

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (AppPreferences.isPremium(requireContext())) {
                    Intent intent = new Intent(requireContext(), WatchFavoriteActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
                }
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            if (result == null) {
                Toast.makeText(requireContext(), "Please log in to see Favorites!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(requireContext(), AuthUiActivity.class);
                intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
                startActivity(intent);
            }
        });

        // Same gate again; a signed-in premium user is sent to WatchDownloadActivity.
        binding.myDownloadsBt.setOnClickListener(view -> {
            FirebaseDatabase.getInstance().getReference();
            Unit result;

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (AppPreferences.isPremium(requireContext())) {
                    Intent intent = new Intent(requireContext(), WatchDownloadActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
                }
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            if (result == null) {
                Toast.makeText(requireContext(), "Please log in to see Downloads!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(requireContext(), AuthUiActivity.class);
                intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
                startActivity(intent);
            }
        });

        // The four section cards differ only in the value sent under SECTION_IELTS_AUDIO_EXTRA_KEY
        // to SectionAudioDetailsActivity, 1 through 4.
        binding.todayListeningSection1.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SectionAudioDetailsActivity.class);
            intent.putExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 1);
            startActivity(intent);
        });
        binding.todayListeningSection2.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SectionAudioDetailsActivity.class);
            intent.putExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 2);
            startActivity(intent);
        });
        binding.todayListeningSection3.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SectionAudioDetailsActivity.class);
            intent.putExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 3);
            startActivity(intent);
        });
        binding.todayListeningSection4.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SectionAudioDetailsActivity.class);
            intent.putExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 4);
            startActivity(intent);
        });

        // Load history/download counts
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(() -> {
            // Runs on the disk executor because Room by default refuses queries on the main
            // thread. Both counts are read before switching threads.
            MyRoomDatabase.Companion companion = MyRoomDatabase.Companion;
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            MyRoomDatabase database = companion.getInstance(requireActivity);
            int historySize = database.getWatchHistoryDao().count();
            int downloadSize = database.getWatchDownloadedDao().count();

            // Text views may only be changed on the main thread, so the labels are set through the
            // main-thread executor.
            GlobalApplication.getInstance().appHelper.getMainThreadExecutor().execute(() -> {
                // History shows the WatchHistoryDao count and Downloads the WatchDownloadedDao
                // count. For example, 5 and 2 show "History (5)" and "Downloads (2)".
                binding.myHistoryBt.setText("History (" + historySize + ")");
                binding.myDownloadsBt.setText("Downloads (" + downloadSize + ")");
            });
        });
        // The counts arrive later, so the two buttons keep their layout text until the database
        // query finishes.
        return root;
    }

    /**
     * Builds a page name from the day of the year, which runs from 1 to 366. Day 40 gives
     * voca_day_40.html, and days 334 to 366 take the random branch.
     */
    private String getTodayVocaFileName() {
        // Joda-Time's LocalDate.now() uses the default time zone, so the day boundary follows the
        // device's zone.
        int vocaFileDay = org.joda.time.LocalDate.now().getDayOfYear();
        if (vocaFileDay <= 333) {
            // Day 1 gives voca_day_1.html; no zero padding is added.
            return "voca_day_" + vocaFileDay + ".html";
        } else {
            // Larger values are replaced by what RangesKt.random returns for this range and
            // Random.Default. IntRange(0, 333) includes both 0 and 333.
            IntRange range = new IntRange(0, 333);
            int randomDay = RangesKt.random(range, Random.Default);
            return "voca_day_" + randomDay + ".html";
        }
    }
}
