/*
 * Hosts the app's bottom-navigation screen and runs start-up work around it. onCreate enables
 * crash collection, asks once for a translation language, fixes premiumDataDay from preferences or
 * the device region, and derives GlobalApplication.initialized from usage days. It then refreshes
 * the apps-info JSON every three days, wires navigation, and runs the Remote Config checks,
 * notification routing with topic subscription, and a premium-membership lookup. The fields
 * showAds and premiumDataDay are shared: the membership lookup updates showAds, which gates
 * further lookups in onResume, and a Remote Config result can rewrite premiumDataDay and restart
 * the activity.
 */
package mimosa.ieltspractice.ieltsenglish.listening;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TedListeningActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ActivityMainBottomNaviBinding;
import mimosa.ieltspractice.ieltsenglish.listening.data.AppsInfoStore;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.PlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.VOAAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppLinks;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.util.LocationUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.RatePrompter;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.VersionUtils;
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.RecommendedAppDialog;
import mimosa.ieltspractice.ieltsenglish.listening.view.language.Language;

public class MainBottomNaviActivity extends AppCompatActivity {
    public static String TAG = MainBottomNaviActivity.class.getSimpleName();
    private ActivityMainBottomNaviBinding binding;
    AppBarConfiguration appBarConfiguration;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Starts true, but onCreate overwrites it from the stored premium flag before anything reads
     * it. While it is true, onCreate and onResume query the membership.
     */
    public boolean showAds = true;
    /**
     * The usage-day count from which premium data is shown. onCreate replaces the default 3 with
     * the stored or region-derived value before setupNotifications and fetchRemoteConfig's
     * listener read it.
     */
    int premiumDataDay = 3;

    /**
     * The minimum-version check runs first, so a required update wins over an optional one. Either
     * check is skipped when its published version or the current version is empty, and when
     * neither check passes no dialog appears. Versions are compared with their dots removed.
     */
    private void showVersionDialog(String minVersion, String latestVersion) {
        String currentVersion = VersionUtils.getAppVersionName(this);
        boolean isUpdateRequired;
        // Show the update dialog only when the app is older than the minimum or the latest version
        if (!TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(currentVersion)
                && VersionUtils.isMandatoryUpdate(VersionUtils.removeDots(minVersion), VersionUtils.removeDots(currentVersion))) {
            isUpdateRequired = true;
        } else if (!TextUtils.isEmpty(latestVersion) && !TextUtils.isEmpty(currentVersion)
                && VersionUtils.isMandatoryUpdate(VersionUtils.removeDots(latestVersion), VersionUtils.removeDots(currentVersion))) {
            isUpdateRequired = false;
        } else {
            return;
        }
        VersionUtils.createUpdateDialog(this, isUpdateRequired).show();
    }

    private void checkMinVersion() {
        // Versions published in Remote Config
        String minVersion = remoteConfig.getString("min_version_of_app");
        String latestVersion = remoteConfig.getString("latest_version_of_app");
        showVersionDialog(minVersion, latestVersion);
    }

    private void showWorstCaseDialog() {
        DialogManager dialogManager = new DialogManager();
        // Like checkMinVersion, these read the currently active values; whether a dialog appears
        // is left to DialogManager.
        boolean needForceUpdate = remoteConfig.getBoolean("worst_case_is_force_update");
        boolean needWarningUpdate = remoteConfig.getBoolean("worst_case_is_warning_update");
        String message = remoteConfig.getString("worst_case_message");
        String newApkLink = remoteConfig.getString("worst_case_new_store_link");
        dialogManager.showUpdateDialog(this, needWarningUpdate, needForceUpdate, message, newApkLink);
    }

    private void fetchRemoteConfig() {
        // The listener is registered with this activity, so it is removed if the activity stops
        // before the task completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // True only when newly fetched values were activated. An unchanged config
                    // leaves the flag unset, so the premium-day check can run on a later launch.
                    boolean updated = task.getResult();
                    boolean needShowPremiumData = AppPreferences.getBooleanSynchronized(MainBottomNaviActivity.this, "TIME_TO_SHOW_PREMIUM_DATA_CHECK_FIREBASE", false);
                    // The stored flag makes this reassignment happen at most once, and it only
                    // applies when the region gave day 0.
                    if (updated && !needShowPremiumData) {
                        if (premiumDataDay == 0) {
                            // The flag is stored before the is_usa check, so a non-US result also
                            // ends all further checks.
                            AppPreferences.putBooleanSynchronized(MainBottomNaviActivity.this, "TIME_TO_SHOW_PREMIUM_DATA_CHECK_FIREBASE", true);
                            boolean isUSACountry = remoteConfig.getBoolean("is_usa");
                            boolean isEnglish = remoteConfig.getBoolean("is_english");
                            boolean isSafeLang = remoteConfig.getBoolean("is_safe_lang");
                            if (isUSACountry) {
                                // English gives 8, otherwise a safe language gives 3, otherwise 6.
                                // For example, is_english false and is_safe_lang true gives 3.
                                premiumDataDay = isEnglish ? 8 : isSafeLang ? 3 : 6;
                                AppPreferences.putIntSynchronized(MainBottomNaviActivity.this, "TIME_TO_SHOW_PREMIUM_DATA", premiumDataDay);
                                // Restart the activity so the new premium data day takes effect
                                Intent intent = getIntent();
                                // finish followed by startActivity with the same intent reruns
                                // onCreate. That reads the newly stored day and so recomputes
                                // GlobalApplication.initialized.
                                finish();
                                startActivity(intent);
                            }
                        }
                    }
                    Log.d(TAG, "Config params updated: Fetch and activate succeeded!!" + updated);
                } else {
                    Log.d(TAG, "Config params updated: Fetch failed!!");
                }
            }
        });
    }

    private void fetchAppsInfo() {
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://" + System.getProperty("appsinfo.host", "203.0.113.10") + "/apps_info.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Store the apps info and remember when it was fetched
                        AppsInfoStore.saveAppsInfo(getApplicationContext(), response);
                        AppPreferences.putLongSynchronized(getApplicationContext(), "LAST_UPDATE_APPS_DATA_TIME", System.currentTimeMillis());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Does two jobs in order: it routes a tapped notification's extras to a screen, then performs
     * a one-time topic subscription.
     */
    private void setupNotifications() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // Handle data sent with a tapped notification message.
        if (getIntent().getExtras() != null) {
            // "None" is the default when msg_type is absent, so a normal launch skips the routing
            // below.
            String msgType = getIntent().getExtras().getString("msg_type", "None");
            if(msgType != null) {
                if(!msgType.equals("None")) {
                    switch (msgType) {

                        // Voa Audio New
                        case "voa_audio_type":
                            String voaAudioKey = getIntent().getExtras().getString("voa_audio_key");
                            String voaAudioObjectId = getIntent().getExtras().getString("voa_audio_object_id");
                            // Both ids must be non-null and non-empty before the details screen
                            // opens; the media object carries only the key and the object id.
                            if((voaAudioKey != null) & (voaAudioObjectId != null)) {
                                if(!voaAudioKey.isEmpty() && !voaAudioObjectId.isEmpty()) {
                                    Intent voaAudioInt = new Intent(MainBottomNaviActivity.this, VOAAudioDetailsActivity.class);
                                    VOAMediaThumb voaMediaThumb = new VOAMediaThumb();
                                    voaMediaThumb._key = voaAudioKey;
                                    voaMediaThumb.ObjectId = voaAudioObjectId;
                                    voaAudioInt.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb);
                                    startActivity(voaAudioInt);
                                }
                            }
                            break;

                        // Voa Video New
                        case "voa_video_type":
                            String voaVideoKey = getIntent().getExtras().getString("voa_video_key");
                            String voaObjectId = getIntent().getExtras().getString("voa_video_object_id");
                            // Same rules as the audio case, but it opens the video player with a
                            // different extra key.
                            if((voaVideoKey != null) & (voaObjectId != null)) {
                                if(!voaVideoKey.isEmpty() && !voaObjectId.isEmpty()) {
                                    Intent voaVideoInt = new Intent(MainBottomNaviActivity.this, PlayerActivity.class);
                                    VOAMediaThumb voaMediaThumb = new VOAMediaThumb();
                                    voaMediaThumb._key = voaVideoKey;
                                    voaMediaThumb.ObjectId = voaObjectId;
                                    voaVideoInt.putExtra("EXTRA_VIDEO_VOA_KEY", voaMediaThumb);
                                    startActivity(voaVideoInt);
                                }
                            }
                            break;

                        // Ted Talk New
                        case "new_ted_type":
                            String title = getIntent().getExtras().getString("new_ted_title");
                            String presenter = getIntent().getExtras().getString("new_ted_presenter");
                            String shortUrl = getIntent().getExtras().getString("new_ted_shortUrl");
                            // The title and short URL must be present and the URL non-empty. The
                            // presenter may be null and is passed on as it is.
                            if((title != null) & (shortUrl != null)) {
                                if(!shortUrl.isEmpty()) {
                                    TalkThumb talkThumb = new TalkThumb();
                                    talkThumb.setTitle(title);
                                    talkThumb.setPresenter(presenter);
                                    talkThumb.setShortUrl(shortUrl);
                                    Intent talkIntent = new Intent(MainBottomNaviActivity.this, TedListeningActivity.class);
                                    talkIntent.putExtra("extra_talk_thumb", talkThumb);
                                    startActivity(talkIntent);
                                }
                            }
                            break;

                        // New Version of App
                        case "new_version_type":
                            String versionLink = getIntent().getExtras().getString("new_version_link");
                            if(versionLink != null) {
                                if(!versionLink.isEmpty()) {
                                    // The link is opened through AppLinks only when the extra is
                                    // non-empty; otherwise the notification does nothing.
                                    Intent i = AppLinks.createOpenLinkIntent(MainBottomNaviActivity.this, versionLink);
                                    startActivity(i);
                                }
                            }
                            break;

                        // Edit Notifications Homepage
                        case "home_msg":
                            String homeMessage = getIntent().getExtras().getString("home_msg_content");
                            if(homeMessage != null) {
                                if(!homeMessage.isEmpty()) {
                                    Toast.makeText(this, homeMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;

                        // New App
                        case "new_app_type":
                            String appName = getIntent().getExtras().getString("new_app_name");
                            String appLink = getIntent().getExtras().getString("new_app_link");
                            String appPackage = getIntent().getExtras().getString("new_app_package");
                            if(appLink != null) {
                                if(!appLink.isEmpty()) {
                                    Intent x = AppLinks.createOpenLinkIntent(MainBottomNaviActivity.this, appLink);
                                    startActivity(x);
                                }
                            }
                            break;
                    }
                }
            }
        }

        // Check if subcribed then return
        boolean isSubcribedFCM = AppPreferences.getBooleanSynchronized(this, "PREF_IS_SUBCRIBLE_FCM", false);
        // The subscription is one-time. The flag is stored before the topics are requested and the
        // returned tasks are not observed, so this code does not retry a failed subscription.
        if(isSubcribedFCM) return;

        AppPreferences.putBooleanSynchronized(this, "PREF_IS_SUBCRIBLE_FCM", true);
        // subscribe FCM to all topics by default
        FirebaseMessaging.getInstance().subscribeToTopic("daily");
        FirebaseMessaging.getInstance().subscribeToTopic("weekly");
        FirebaseMessaging.getInstance().subscribeToTopic("recommended_videos");
        FirebaseMessaging.getInstance().subscribeToTopic("product_updates");
        FirebaseMessaging.getInstance().subscribeToTopic("latest_contents");
        FirebaseMessaging.getInstance().subscribeToTopic("everyday_vocabulary");
        // A low premium data day also subscribes to the safe topics
        if(premiumDataDay <= 4) {
            // DAILY + WEEKLY
            FirebaseMessaging.getInstance().subscribeToTopic("daily_safe");
            FirebaseMessaging.getInstance().subscribeToTopic("weekly_safe");
        }
    }

    private void initRemoteConfig() {
        // Settings and defaults are applied asynchronously. The two dialogs below then read
        // whatever values are active, and the fetch is started last.
        remoteConfig  = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Within 3600 seconds of the last successful fetch, fetchAndActivate reuses cached values
        // instead of contacting the server.
        configSettings.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfigSettings settings = configSettings.build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        showWorstCaseDialog();
        checkMinVersion();
        fetchRemoteConfig();
    }

    /**
     * Reads users/<uid>/membership/plus for the signed-in user; signed-out users are skipped.
     */
    private void checkPremiumMembership() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) return;
        if (currentUser.getUid() == null) return;
        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(currentUser.getUid())
                .child("membership/plus")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (!task.isSuccessful()) {
                            Log.e("firebase", "Error getting data", task.getException());
                        } else {
                            Log.d("firebase", String.valueOf(task.getResult().getValue()));
                            try {
                                DataSnapshot dataSnapshot = task.getResult();
                                // getValue(Boolean.class) is unboxed here, so a missing node
                                // (null) throws into the catch below and leaves both the premium
                                // flag and showAds unchanged.
                                if (dataSnapshot != null && task.getResult().getValue(Boolean.class)) {
                                    DateFormatter.setPremiumMember(true, MainBottomNaviActivity.this);
                                } else {
                                    DateFormatter.setPremiumMember(false, MainBottomNaviActivity.this);
                                }
                                // Re-read from AppPreferences so it reflects the membership just
                                // written. Once it is false, onResume stops querying.
                                showAds = !AppPreferences.isPremium(MainBottomNaviActivity.this);
                            } catch (Exception e) {
                                Log.d(TAG, "onComplete: Failed to get membership information");
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main_bottom_navi);
        // Home, video and test are top-level destinations and show no up arrow. Elsewhere the
        // NavController goes back one step, falling back to the default handling.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the home tab's own page, back opens the recommended-apps dialog instead of leaving.
        // Other pages (other tabs, and pages opened from home) get the default handling.
        switch (Navigation.findNavController(this, R.id.nav_host_fragment_activity_main_bottom_navi).getCurrentDestination().getId()) {
            case R.id.navigation_home:
                RecommendedAppDialog dialog = new RecommendedAppDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                dialog.show();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBottomNaviBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Crashlytics collection is enabled on every launch.
        crashlytics.setCrashlyticsCollectionEnabled(true);
        // Uses the stored premium flag, so users already marked premium skip the membership query
        // below.
        showAds = !AppPreferences.isPremium(this);
        final List<Language> languages = Language.getLanguages();
        // The dialog appears until both the name and the code are stored, and it cannot be
        // cancelled. pos indexes languages, so getDisplayNames must list the languages in the
        // same order.
        if (AppPreferences.getString(this, "PREF_TRANSLATE_LANGUAGE", "").isEmpty() ||
                AppPreferences.getString(this, "PREF_TRANSLATE_CODE", "").isEmpty()) {
            DialogInterface.OnClickListener clickListener = (dialogInterface, pos) -> {
                // Handle languages click
                Toast toast = Toast.makeText(this, Html.fromHtml(String.format("Selected language: <big><b>%s</b></big>", languages.get(pos).getName())), Toast.LENGTH_LONG);
                toast.show();
                AppPreferences.putString(this, "PREF_TRANSLATE_LANGUAGE", languages.get(pos).getName());
                AppPreferences.putString(this, "PREF_TRANSLATE_CODE", languages.get(pos).getLangCode());
            };
            // Let the user pick the translation language
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("Select your native language for translation:")
                    .setItems(Language.getDisplayNames(), clickListener)
                    .setCancelable(false)
                    .show();
        }
        // Day from which premium data is shown, depends on the region
        premiumDataDay = AppPreferences.getIntSynchronized(this, "TIME_TO_SHOW_PREMIUM_DATA", -1);
        // -1 marks a day that was never stored. The region index is stored on first launch and
        // stays fixed afterwards unless fetchRemoteConfig replaces it.
        if (premiumDataDay == -1) {
            premiumDataDay = LocationUtils.getRegionIndex(this);
            AppPreferences.putIntSynchronized(this, "TIME_TO_SHOW_PREMIUM_DATA", premiumDataDay);
            Log.d("locationCheck", "Day: " + premiumDataDay);
        }
        Log.d("locationCheck", "Day: " + premiumDataDay);
        int checkedDiff = new AppPreferences(this).getUsageDays();
        // True once the usage-day count reaches premiumDataDay. Example: 2 usage days with day 3
        // gives false, and 3 or more gives true.
        GlobalApplication.initialized = (checkedDiff >= premiumDataDay);

        // Android 4.4W (API 20) and lower
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            // On API 20 and lower, installIfNeeded updates the security provider through Google
            // Play services. A repairable failure posts a notification, and an unavailable service
            // is ignored so that start-up continues.
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), this);
            } catch (GooglePlayServicesNotAvailableException e) {

            }
        }
        new RatePrompter().checkRatePrompt(this);
        long lastUpdateTime = AppPreferences.getLongSynchronized(this, "LAST_UPDATE_APPS_DATA_TIME", 0L);
        // Fetches again when at least 3 days separate the stored fetch time from now. The stored
        // time moves only on a successful fetch.
        if(TimeUtils.daysBetween(lastUpdateTime, System.currentTimeMillis()) >= 3) {
            fetchAppsInfo();
        }
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_video, R.id.navigation_test)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main_bottom_navi);
        // Binds the bottom bar to the nav host, so each tab switches the destination and the bar
        // shows the current one.
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController);
        // Firebase Remote Config
        initRemoteConfig();
        // Runs while initRemoteConfig's fetch is still pending, so topic choice uses the
        // premiumDataDay read earlier in onCreate.
        setupNotifications();
        if (showAds) {
            checkPremiumMembership();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a fresh start onResume follows onCreate, so the membership query runs twice. It stops
        // once a lookup makes showAds false.
        if (showAds) {
            checkPremiumMembership();
        }
    }
}
