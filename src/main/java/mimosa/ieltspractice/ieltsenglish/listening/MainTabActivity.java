/*
 * Runs the app's main tabbed screen. initData builds the tab pages, wires the search bar, starts
 * billing setup and, at most every three days, refreshes cached apps info from a remote JSON feed.
 * Whether a leading home tab appears depends on a stored day threshold compared with a day count
 * from preferences. The search tab's index is taken from the built list, so search filtering and
 * back handling follow whichever layout was created. Billing runs asynchronously: setup enables
 * purchasing, an inventory query restores the remove_ads entitlement, and a completed purchase
 * stores it.
 */
package mimosa.ieltspractice.ieltsenglish.listening;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.SettingsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.appsinfo.AppsInfoStore;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonRepository;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.BookmarkFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.GrammarFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.HomeFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.PracticeFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.SearchFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.VocabularyFragment;
import mimosa.ieltspractice.ieltsenglish.listening.inAppPurchase.BillingHelper;
import mimosa.ieltspractice.ieltsenglish.listening.inAppPurchase.BillingResult;
import mimosa.ieltspractice.ieltsenglish.listening.inAppPurchase.Inventory;
import mimosa.ieltspractice.ieltsenglish.listening.inAppPurchase.Purchase;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;
import mimosa.ieltspractice.ieltsenglish.listening.utils.AppLauncher;
import mimosa.ieltspractice.ieltsenglish.listening.utils.DayUtils;
import mimosa.ieltspractice.ieltsenglish.listening.utils.PrefsUtils;
import mimosa.ieltspractice.ieltsenglish.listening.utils.TimeUtils;
import mimosa.ieltspractice.ieltsenglish.listening.utils.UpdateChecker;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.AdController;
import mimosa.ieltspractice.ieltsenglish.listening.view.RateDialog;
import mimosa.ieltspractice.ieltsenglish.listening.view.ReviewDialog;
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.ExitDialog;

public class MainTabActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HomeFragment homeFragment;
    private VocabularyFragment vocabularyFragment;
    private GrammarFragment grammarFragment;
    private PracticeFragment practiceFragment;
    private SearchFragment searchFragment;
    private BookmarkFragment bookmarkFragment;

    /**
     * Ordered list that backs the pager. The adapter reads it directly, so it must be complete
     * before the adapter is set, and its order defines every tab index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private View viewTopShadow;
    /**
     * Indexed in step with fragments, because getPageTitle uses the same position, so the array
     * must have at least fragments.size() entries.
     */
    private String[] tabTitles;

    /**
     * Static flag that initData sets true and onDestroy clears, so other classes can tell whether
     * this screen is alive.
     */
    public static boolean isActive;
    private boolean keyBackPressed = false;

    private ArrayList<LessonLevel> lessons;
    private AnimationDrawable lighthouseIcon;

    /**
     * Forces English resources by overwriting the configuration's locale. Any exception is printed
     * and the current locale stays. It runs before the tab title arrays are loaded, so those come
     * from English resources.
     */
    private void setEnglishLocale() {
        try {
            Configuration config = getResources().getConfiguration();
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        PrefsUtils prefsUtils = new PrefsUtils(this);
        // The home tab is added only once the day count reaches premiumDay. With premiumDay 3,
        // getDay() 2 gives five tabs starting with vocabulary, while getDay() 3 gives six starting
        // with home, and the titles switch to the main_tab_ted array to cover the extra tab.
        if (prefsUtils.getDay() >= premiumDay) {
            fragments.add(homeFragment);
            tabTitles = getResources().getStringArray(R.array.main_tab_ted);
        }
        fragments.add(vocabularyFragment);
        fragments.add(grammarFragment);
        fragments.add(practiceFragment);
        fragments.add(searchFragment);
        // searchTab comes from the real list position: 3 without the home tab, 4 with it.
        searchTab = fragments.indexOf(searchFragment);
        fragments.add(bookmarkFragment);
        // The adapter is attached only after the list is complete; setupWithViewPager then creates
        // one tab per page, titled through getPageTitle.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentTab mirrors the pager so the text-change and back-press handlers know
                // which page is showing.
                currentTab = position;
                hideSearch();
                // The ad container is hidden on the first page and shown on the second and third.
                // Later positions keep whatever visibility they already had.
                switch (position) {
                    case 0:
                        adLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        adLayout.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
    }

    /**
     * Serves pages and titles straight from the activity's fragments list and tabTitles, so the
     * count and titles follow whatever setupTabs built.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private void logKillApp() {
        Log.e("---kill app---", "--kill-app---");
    }

    private LinearLayout adLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_main;
    }

    @Override
    public void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewTopShadow = findViewById(R.id.view_top_shadow);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        // The ad container starts hidden; onPageSelected toggles it afterwards.
        adLayout.setVisibility(View.GONE);

        // The search views are bound here because initData and hideSearch use them.
        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        searchView = (EditText) findViewById(R.id.search_view);
        searchClear = (ImageView) findViewById(R.id.search_clear);
    }

    /**
     * Fetches the JSON through a new Volley queue. On success it stores the raw response through
     * AppsInfoStore and records the current time under LAST_UPDATE_APPS_DATA_TIME, the key
     * initData checks to throttle this call. Errors are ignored and leave the time unchanged, so
     * the next launch tries again.
     */
    private void fetchAppsInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://203.0.113.10/apps_info.json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppsInfoStore.save(getApplicationContext(), response);
                        PrefsUtils.putLong(getApplicationContext(), "LAST_UPDATE_APPS_DATA_TIME", System.currentTimeMillis());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);
    }

    /**
     * In app purchase
     */
    private BillingHelper billingHelper;
    /**
     * Handles the inventory query started after billing setup. Premium is granted only when a
     * remove_ads purchase is present and its signature verifies. A failed query leaves premium as
     * initData set it.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            Logger.log("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Logger.log("Failed to query inventory: " + result);
                return;
            }

            Logger.log("Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase("remove_ads");
            if (premiumPurchase != null && verifyPurchase(premiumPurchase)) {
                savePremium(true);
            }
            // Reports the in-memory flag, which may already be true from initData even when no
            // purchase was found.
            Logger.log("User is " +
                    (premium ? "PREMIUM" : "NOT PREMIUM"));

            Logger.log("Initial inventory query finished; enabling main UI.");
        }

    };

    /**
     * Receives the result of the flow started in startPurchase. A failure or a bad signature
     * returns with nothing stored. Only the remove_ads sku stores premium, rebuilds the options
     * menu and calls the onPremiumUnlocked hook.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            Logger.log("Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                Logger.log("Error purchasing: " + result);
                return;
            }
            if (!verifyPurchase(purchase)) {
                Logger.log("Error purchasing. Authenticity verification failed.");
                return;
            }

            Logger.log("Purchase successful.");

            if (purchase.getSku().equals("remove_ads")) {
                // bought the premium upgrade!
                Logger.log("Purchase is premium upgrade. Congratulating user.");
                Logger.log("Thank you for upgrading to premium!");
                savePremium(true);
                // Makes onCreateOptionsMenu run again, where PrefsUtils.isPremium decides whether
                // the remove-ads and lighthouse items are hidden.
                invalidateOptionsMenu();
                onPremiumUnlocked();
            }
        }
    };

    /**
     * Acceptance rests entirely on Purchase.checkSignature, which is checked against the key given
     * to BillingHelper in initBilling.
     */
    boolean verifyPurchase(Purchase purchase) {
        // A purchase is accepted only when its signature checks out.
        return purchase.checkSignature();
    }

    /**
     * premium is first set from ab in initData and later set by savePremium. billingReady turns
     * true only inside a successful setup callback, and startPurchase refuses to run until it
     * does.
     */
    boolean premium = false;
    boolean billingReady = false;

    /**
     * Writes val under premium_key in the private TED_PREFERENCES file. apply writes to disk
     * asynchronously, so the stored value lands later than the in-memory flag.
     */
    private void savePremium(boolean val) {
        premium = true;
        SharedPreferences.Editor editor = getSharedPreferences("TED_PREFERENCES", MODE_PRIVATE).edit();
        editor.putBoolean("premium_key", val);
        editor.apply();
    }

    @Override
    public void initData() {
        // Setup is asynchronous, so billingReady is usually still false while the rest of the
        // screen is built.
        initBilling();
        premium = !ab;
        // Asks at run time only on M and later. Request code 113 is matched in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    113);
        }


        RateDialog rateDialog = new RateDialog();
        rateDialog.show(this);

        // The threshold is computed once by DayUtils and cached under TIME_TO_SHOW_PREMIUM_DATA,
        // with -1 meaning not stored yet, so later launches reuse the same value. It must be set
        // before setupTabs compares against it.
        premiumDay = PrefsUtils.getInt(this, "TIME_TO_SHOW_PREMIUM_DATA",-1 );
        if (premiumDay == -1) {
            premiumDay = DayUtils.calculateDay(this);
            PrefsUtils.putInt(this, "TIME_TO_SHOW_PREMIUM_DATA", premiumDay);
            Log.d("locationCheck", "Day: "+premiumDay);
        }
        Log.d("locationCheck", "Day: "+premiumDay);

        homeFragment = new HomeFragment();
        vocabularyFragment = new VocabularyFragment();
        grammarFragment = new GrammarFragment();
        practiceFragment = new PracticeFragment();
        searchFragment = new SearchFragment();
        bookmarkFragment = new BookmarkFragment();
        isActive = true;
        setEnglishLocale();
        viewTopShadow.setVisibility(View.GONE);
        // Default titles, which setupTabs replaces with main_tab_ted when it adds the home tab.
        tabTitles = getResources().getStringArray(R.array.main_tab);
        setupTabs();
        new UpdateChecker().check(this);

        long LAST_UPDATE_APPS_DATA_TIME = PrefsUtils.getLong(this,"LAST_UPDATE_APPS_DATA_TIME", (long)0);

        // Refreshes apps info once at least three days have passed since the stored fetch time.
        // With nothing stored, a last fetch time of 0 is used.
        int dayBetweenLastTimeUpdate = TimeUtils.daysBetween(LAST_UPDATE_APPS_DATA_TIME, System.currentTimeMillis()) ;
        if (dayBetweenLastTimeUpdate >= 3) {
            fetchAppsInfo();
        }

        // Use a white cursor in the search field
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchView, R.drawable.edittext_whitecursor);
        } catch (Exception ignored) {
        }

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only while the search page is current. Text typed while another tab
                // shows filters nothing.
                if (currentTab == searchTab) {
                    searchFragment.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires onTextChanged, so on the search tab the fragment is
                // refiltered with an empty string.
                searchView.setText("");
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key closes the bar and keyboard and consumes the action. Other editor
                // actions return false and fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSearch();

                    return true;
                }
                return false;
            }
        });
        // The search bar starts hidden until showSearch is called.
        hideSearch();
    }

    /**
     * currentTab follows the pager, and the default searchTab of 3 is replaced in setupTabs.
     * homeTab stays 0, which is the home page only when setupTabs added it.
     */
    int currentTab = 0;
    int searchTab = 3;
    int homeTab = 0;
    LinearLayout searchContainer;
    EditText searchView;
    ImageView searchClear;

    /**
     * Clears the previous query before showing the bar, then focuses the field and asks for the
     * keyboard implicitly.
     */
    public void showSearch() {
        searchView.setText("");
        searchContainer.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The keyboard is dismissed with the search field's window token, which works even while the
     * bar is gone.
     */
    public void hideSearch() {
        searchContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }


    /**
     * Back is handled in this order. An open search bar on the search tab is closed first. Then
     * the search fragment can veto through canLeave, and on tab 0 the home fragment can veto
     * through canExit. Otherwise an ExitDialog is built. super is never called, so the activity
     * does not finish here directly.
     */
    @Override
    public void onBackPressed() {
        if (currentTab == searchTab && searchContainer.getVisibility() == View.VISIBLE) {
            hideSearch();
            return;
        }

        if (currentTab == searchTab) {
            if (searchFragment != null && !searchFragment.canLeave()) {
                return;
            }
        }
        if (currentTab == homeTab) {
            if (homeFragment != null && !homeFragment.canExit()) {
                return;
            }
        }
        new ExitDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The lighthouse item is looked up defensively because every later step is guarded on it
        // existing.
        MenuItem _lighthouse = menu.findItem(R.id.light_house);

        if (_lighthouse != null) {
            try {
                // If the icon is not an AnimationDrawable, the cast exception is caught and
                // printed, and the animation is skipped.
                lighthouseIcon = (AnimationDrawable) _lighthouse.getIcon();
                lighthouseIcon.setOneShot(false);

                // Starting is deferred by 500 ms and skipped if the animation is already running,
                // so rebuilding the menu does not restart it.
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lighthouseIcon != null && !lighthouseIcon.isRunning())
                            lighthouseIcon.start();
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Premium users see neither the remove-ads item nor the lighthouse item.
        if (PrefsUtils.isPremium(this)) {
            menu.findItem(R.id.removeAds).setVisible(false);
            if (_lighthouse!=null) {
                _lighthouse.setVisible(false);
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // The AdController singleton is torn down together with clearing isActive.
        AdController.getInstance().destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is logged, but keyBackPressed is set for any key before the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logKillApp();
        }
        keyBackPressed = true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fallback threshold, always overwritten in initData before setupTabs reads it.
     */
    int premiumDay = 3;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Each handled item returns true to consume the selection. Unknown ids go to super.
            case R.id.removeAds:
                startPurchase();
                return true;
            case R.id.settingItem:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.rate_app:
                // The review dialog is given a fresh RateDialog to work with.
                ReviewDialog rateDialog = new ReviewDialog(MainTabActivity.this, new RateDialog());
                rateDialog.show();
                return true;
            case R.id.light_house:
                // Opens the store listing through AppLauncher, using the base context.
                AppLauncher.getInstance().launch(getBaseContext(), "https://play.google.com/store/apps/details?id=com.theenglish.daily.ted");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The stop is posted to the main thread so the lighthouse animation does not keep running
        // while the screen is paused.
        Handler handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (lighthouseIcon != null && lighthouseIcon.isRunning()) {
                    lighthouseIcon.stop();
                }
            }
        });
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 113 is handled. An empty result array, which is what a cancelled
        // request gives, or a denial shows the toast, and a grant does nothing.
        switch (requestCode) {
            case 113: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {
                    Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load lessons
        lessons = LessonRepository.getInstance(this).getLessons();
        Handler handle = new Handler();
        // Restarts the lighthouse animation that onPause stopped.
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (lighthouseIcon != null && !lighthouseIcon.isRunning()) {
                    lighthouseIcon.start();
                }
            }
        });
    }

    /**
     * Returns the list loaded in onResume; it is null before the first resume.
     */
    public ArrayList<LessonLevel> getLessons() {
        return lessons;
    }

    @Override
    public void setupToolbar() {
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    /**
     * In app purchase
     */

    public void initBilling() {
        // The helper is built with a public key string used to check purchase signatures, and its
        // debug logging is turned off.
        billingHelper = new BillingHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhvkDzSQ3NMhu4AUFf+wZKW+xqxXCpAPAKrhC+f3Z+VUwliylxpD1TOnIMNU1STgJfFS5fMIAw6sWhIFAS/2NMr2/J6kaHnJgHHiGNu7mYmZN6FSju9ppCZF7lr0por2CzHdtmZvHa8BgIVxBwpdwIxVP4/aWxeESCcKwOqfoM+VSNEPZ9VL5IiqPzzpTwRGm+iUm3r7s42Dp8b+uOwS3RNuCqbHRhhDqKpvWam/yOaimboy4zGlOzpFUy8Oun+vJregijbZTx0BqSmBuTFgyABQFDB64CHIXGhD6MGGP88wn/MxTLNZFBgctHcMkmaop4no29SrchO6e4LVutsvUyQIDAQAB");
        billingHelper.enableDebugLogging(false);

        // start setup. this is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    // oh no, there was a problem.
                    Logger.log("setup InApp failed");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.AsyncInProgressException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                billingReady = true;
            }
        });
    }

    /**
     * Empty hook that purchaseListener calls after a verified remove_ads purchase.
     */
    public void onPremiumUnlocked() {
    }

    /**
     * Until setup succeeds, this shows a toast and returns. Otherwise it launches the remove_ads
     * flow with request code 10001 and an empty payload, and the result arrives at
     * purchaseListener. If another async operation is already running, the attempt is logged and
     * dropped.
     */
    public void startPurchase() {
        if (!billingReady) {
            Toast.makeText(this, "Remove Ads isn't available right now, please try later", Toast.LENGTH_LONG).show();
            return;
        }
        String payload = "";
        try {
            billingHelper.launchPurchaseFlow(this, "remove_ads", 10001,
                    purchaseListener, payload);
        } catch (BillingHelper.AsyncInProgressException e) {
            Logger.log("Error launching purchase flow. Another async operation in progress.");
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


}
