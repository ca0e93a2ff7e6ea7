/*
 * Hosts a browser screen. A toolbar with a field that takes a search or a URL, plus home, clear,
 * stop and reload buttons, drives an embedded WebViewFragment, and the fragment reports page
 * start, progress, finish and URL overrides back through its callback interface. onCreate reads
 * the start URL, the page language and an optional site from the Intent, then either creates the
 * fragment or reattaches to the one restored by its tag. Text zoom is stored per domain in
 * DomainPreferences, and the settings dialog changes fontSize in steps, then saves it for the
 * current domain or reloads the stored value on cancel.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.dictionary.model.AudioInfo;
import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.common.prefs.DomainPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.common.utils.UrlUtils;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.WebViewFragment;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.WebViewSettingsDialog;

public class WebViewActivity extends AppCompatActivity implements
        WebViewSettingsDialog.WebViewSettingsDialogListener,
        WebViewFragment.WebViewFragmentCallbacks {

    public static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Set from the Intent, from the site's getArtist value, or from the per-domain preference. The
     * home button resets it to "en".
     */
    public String pageLanguage; // exa: "de"
    /**
     * Optional site from the Intent. While it is set, its language replaces the stored per-domain
     * language, until a page outside its domain starts loading.
     */
    public AudioInfo site;
    public WebViewFragment fragment;
    public EditText searchField;
    public ImageButton clearSearchButton;
    public ImageButton stopButton;
    public ImageButton reloadButton;

    private MyBroadcastReceiver receiver;
    /**
     * The first URL the fragment loads. It falls back to the site's getAlbum value when the Intent
     * has no "url" extra.
     */
    private String startUrl;

    /**
     * Returns the screen to a blank state: it clears the field, stops loading, drops the history
     * and forgets the site, language and zoom.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "*** Home button clicked!");
            hideKeyboard();
            searchField.clearFocus();
            searchField.getText().clear();
            searchField.setText("");

            fragment.stopLoading();
            fragment.clearHistory();
            site = null;
            pageLanguage = "en";
            fontSize = 100;
        }
    };

    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blank input does nothing. Otherwise the text is routed the same way as the Enter
            // key, and the buttons switch to the loading state.
            String query = searchField.getText().toString().trim();
            if (query.length() > 0) {
                hideKeyboard();
                searchField.clearFocus();

                // Routing depends on UrlUtils.isUrl. Text it accepts is loaded as it is, and
                // anything else becomes a Google search.
                if (UrlUtils.isUrl(query)) {
                    fragment.loadUrl(query);
                } else {
                    if (query.length() > 0) {
                        searchGoogle(query);
                    }
                }

                clearSearchButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String query = searchField.getText().toString().trim();
            // Clears only non-blank text, then gives back focus and the keyboard so the user can
            // type straight away.
            if (!query.equals("")) {
                searchField.getText().clear();
                searchField.setText("");
                searchField.requestFocus();
                showKeyboard();
            }
        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the field is being edited, only the clear button is shown. When focus is lost,
            // the keyboard hides and the reload button takes its place.
            if (hasFocus) {
                String query = searchField.getText().toString().trim();
                if (query.length() > 1) {
                    UrlUtils.isUrl(query);
                }

                clearSearchButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
            } else {
                hideKeyboard();

                clearSearchButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter is consumed (it returns true). Every other key returns false, so the
            // EditText still handles normal typing. Blank input on Enter loads nothing but still
            // shows the stop button.
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    hideKeyboard();
                    searchField.clearFocus();

                    String query = searchField.getText().toString().trim();
                    if (UrlUtils.isUrl(query)) {
                        fragment.loadUrl(query);
                    } else {
                        if (query.length() > 0) {
                            searchGoogle(query);
                        }
                    }

                    clearSearchButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    reloadButton.setVisibility(View.GONE);

                    return true;
            }
            return false;
        }
    };

    View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard too, in case the field was being edited when loading was stopped.
            hideKeyboard();
            fragment.stopLoading();
        }
    };

    private TextWatcher urlTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty Method
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty Method
        }

        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString().trim();
            if (!UrlUtils.isUrl(query)) {
                query.length();
            }
        }
    };

    /**
     * Text zoom percent passed to the fragment. 100 is the default, and the dialog keeps the value
     * between 50 and 200.
     */
    public int fontSize = 100;

    /**
     * Must run after setContentView, because it looks up the toolbar, the field and the buttons by
     * id and attaches the listeners declared above.
     */
    private void setupViews() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (fragment != null) {
                        fragment.updateFabVisibility(View.INVISIBLE);
                    }
                } else {
                    if (fragment != null) {
                        fragment.updateFabVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The toolbar becomes the action bar with every default element switched off, so only the
        // views placed inside it in the layout are shown.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        searchField = (EditText) findViewById(R.id.editTextSearch);
        // Select-all on focus lets new input replace the displayed URL in one step.
        searchField.setSelectAllOnFocus(true);
        searchField.setOnKeyListener(keyListener);
        searchField.setOnFocusChangeListener(focusListener);
        searchField.addTextChangedListener(urlTextWatcher);

        ImageButton homeButton = (ImageButton) findViewById(R.id.buttonHome);
        homeButton.setOnClickListener(homeClickListener);

        clearSearchButton = (ImageButton) findViewById(R.id.buttonClearSearch);
        clearSearchButton.setOnClickListener(clearClickListener);

        stopButton = (ImageButton) findViewById(R.id.buttonStopLoading);
        stopButton.setOnClickListener(stopClickListener);

        reloadButton = (ImageButton) findViewById(R.id.buttonReload);
        reloadButton.setOnClickListener(reloadClickListener);
    }

    /**
     * Called by the fragment when a load begins. It shows the URL in the field, then works out the
     * page language and zoom for the new domain.
     */
    @Override
    public void onPageStarted(String url) {
        // about:blank shows an empty field and no stop button. Any other URL is displayed and
        // marked as loading.
        if ("about:blank".equals(url)) {
            searchField.setText("");

            clearSearchButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        } else {
            searchField.setText(url);

            clearSearchButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        }
        reloadButton.setVisibility(View.GONE);

        // restore language and font size of page
        if (site != null) {
            // reset to defaults once the url leaves the site's domain
            if (!isSiteDomain(url)) {
                // Leaving the site's domain drops the site and restores the default language and
                // zoom before the per-domain lookup below.
                site = null;
                pageLanguage = "en";
                fontSize = 100;
            }
        }

        // The language comes from the stored per-domain value (default "en") unless a site is
        // still active, in which case the site's value wins. Zoom is reloaded from the per-domain
        // store on every page start, with a default of 100.
        String domain = UrlUtils.getDomain(url);
        if (site == null) {
            pageLanguage = DomainPreferences.getString(getApplicationContext(), "site.webview.page.language", domain, "en");
            fragment.setPageLanguage(pageLanguage);
        } else {
            pageLanguage = site.getArtist();
        }
        fragment.setPageLanguage(pageLanguage);

        fontSize = DomainPreferences.getInt(getApplicationContext(), "site.webview.font.size", domain, 100);
        fragment.setTextZoom(fontSize);

        Log.d(TAG, "*** onPageStarted: url = " + url
                + ", domain = " + domain
                + ", language = " + pageLanguage
                + ", zoom = " + fontSize);
    }

    @Override
    public void onProgressChanged(int newProgress, String url) {
        // Progress strictly between 0 and 100 means loading, so the stop button shows. At 100 only
        // the clear button is hidden, and onPageFinished settles the stop and reload buttons.
        if (newProgress > 0 && newProgress < 100) {
            clearSearchButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);
        } else if (newProgress == 100) {
            clearSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageFinished(String url) {
        // A finished page shows its URL and offers reload. A blank page shows none of the three
        // buttons.
        if ("about:blank".equals(url)) {
            searchField.setText("");

            clearSearchButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else {
            searchField.setText(url);

            clearSearchButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUrlOverride(String url) {
        Log.d(TAG, "*** shouldOverrideUrlLoading: " + url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupViews();

        Intent intent = getIntent(); // getting intent data
        // Example: an Intent with a site but no "url" extra starts at site.getAlbum(). Whenever a
        // site is present, its getArtist() value replaces any "pageLanguage" extra.
        pageLanguage = intent.getStringExtra("pageLanguage");
        startUrl = intent.getStringExtra("url");
        site = (AudioInfo) intent.getSerializableExtra("site");
        if (startUrl == null && site != null) {
            startUrl = site.getAlbum();
        }
        if (site != null) {
            pageLanguage = site.getArtist();
        }

        // The zoom is looked up for the start URL's domain before the fragment exists, so the
        // fragment opens at the stored zoom.
        fontSize = DomainPreferences.getInt(getApplicationContext(),
                "site.webview.font.size",
                UrlUtils.getDomain(startUrl), 100);

        // After a configuration change the fragment manager restores the fragment itself. So it is
        // found by its tag and only given this activity as its callbacks again, instead of adding
        // a second web view to the frame.
        fragment = savedInstanceState == null ? null
                : (WebViewFragment) getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        if (fragment == null) {
            showFragment("WebViewFragment");
        } else {
            fragment.setCallbacks(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver exists, because unregistering one that was never
        // registered throws IllegalArgumentException.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        site = null;
    }

    /**
     * A missing input service or field is ignored rather than crashing the click handlers that
     * call this.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } catch (NullPointerException e) {
            // Ignore exception
        }
    }

    public void searchGoogle(String query) {
        String encodedQuery;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedQuery = query;
        }
        fragment.loadUrl("https://www.google.com/search?q=" + encodedQuery);
    }

    public void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(searchField, 0);
        }
    }

    /**
     * Each step adds 5 with a cap of 200, so 195 becomes 200 and a further press stays at 200. The
     * dialog title shows the preview value, and nothing is saved until onDialogConfirmed.
     */
    @Override
    public void onFontSizeLarger(WebViewSettingsDialog dialog) {
        fontSize += 5;
        if (fontSize > 200) {
            fontSize = 200;
        }
        fragment.setTextZoom(fontSize);
        dialog.setDialogTitle(getString(R.string.dialog_title_font_size, fontSize));
    }

    @Override
    public void onFontSizeNormal(WebViewSettingsDialog dialog) {
        fontSize = 100;
        fragment.setTextZoom(fontSize);
        dialog.setDialogTitle(getString(R.string.dialog_title_font_size, fontSize));
    }

    /**
     * Each step subtracts 5 with a floor of 50. Starting from 52, the result 47 is raised to 50.
     */
    @Override
    public void onFontSizeSmaller(WebViewSettingsDialog dialog) {
        fontSize -= 5;
        if (fontSize < 50) {
            fontSize = 50;
        }
        fragment.setTextZoom(fontSize);
        dialog.setDialogTitle(getString(R.string.dialog_title_font_size, fontSize));
    }

    /**
     * Discards the preview by reloading the stored zoom for the current page's domain, with a
     * default of 100.
     */
    @Override
    public void onDialogCancelled(WebViewSettingsDialog dialog) {
        fontSize = DomainPreferences.getInt(getApplicationContext(),
                "site.webview.font.size",
                UrlUtils.getDomain(fragment.getCurrentUrl()), 100);
        fragment.setTextZoom( fontSize);
    }

    @Override
    public void onDialogConfirmed(WebViewSettingsDialog dialog) {
        // 100 is the default, so its per-domain entry is removed rather than stored. Any other
        // value is saved under the current page's domain.
        String domain = UrlUtils.getDomain(fragment.getCurrentUrl());
        if (fontSize == 100) {
            DomainPreferences.remove(getApplicationContext(),
                    "site.webview.font.size",
                    domain);
        } else {
            DomainPreferences.putInt(getApplicationContext(),
                    "site.webview.font.size",
                    domain,
                    fontSize);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the fragment with the language, start URL and zoom already resolved in onCreate, so
     * those fields must be set first. The callbacks are attached before the commit so that page
     * events reach this activity.
     */
    public void showFragment(String tag) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragment = WebViewFragment.newInstance(pageLanguage, startUrl, fontSize);
        fragment.setCallbacks(this);
        fragmentTransaction.add(R.id.content_frame, fragment, tag);

        fragmentTransaction.commit();
    }

    /**
     * Only logs the action of each broadcast it receives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "*** BroadcastReceiver: onReceive = " + intent.getAction());
        }
    }

    /**
     * True only when a site is set and the URL's domain occurs as a substring of the site's
     * getPath value. No site, or a URL without a domain, gives false.
     */
    private boolean isSiteDomain(String url) {
        if (site == null) return false;

        String currDomain = UrlUtils.getDomain(url);
        Log.d(TAG, "*** url domain: " + currDomain);

        if (currDomain == null) return false;

        return site.getPath().contains(currDomain);
    }
}
