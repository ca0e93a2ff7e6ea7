/*
 * Hosts a dictionary lookup screen: search fields, word/idiom/sentence options, an editable
 * definition field, a progress bar and a DictionaryWebView that shows dictionary pages. The
 * constructor reads XML attributes and the stored view mode, loads site entries from R.raw.dicts
 * and wires every listener in initViews. Before any search, setDictionaryLanguageRule must pick
 * dictionarySite and start speech, and setCallbackContainer must supply the container, because
 * search paths call callbackContainer.get() directly. performSearch either loads a GET URL or
 * submits a page form by script; the web client callbacks then drive the progress bar and send the
 * finished page's HTML into script, and parseResult turns a page into a QueryParams for the
 * container. Font zoom is edited through a dialog and stored per site; detaching from the window
 * releases the web view, the speech engine and all listeners.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.dictionary.model.DictionarySite;
import app.dictionary.model.QueryParams;
import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.common.utils.TimeUtils;
import opennlp.tools.stemmer.PorterStemmer;
import mimosa.ieltspractice.ieltsenglish.listening.common.utils.stemmer.WordStemmer;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.AndroidUtil;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.DictionarySiteManager;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.DictionaryLookup;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.DictionaryProviderFactory;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.LookupException;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.WebViewSettingsDialog;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryJavascriptInterface;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryWebChromeClient;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryWebView;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryWebViewClient;
import opennlp.tools.stemmer.Stemmer;

/**
 * Implements the settings dialog, chrome client and web view client callback interfaces so that
 * all three report back to this one view; it registers itself with the clients in setupWebView and
 * with the dialog in the popup menu.
 */
public class DictionarySearchView extends LinearLayout implements WebViewSettingsDialog.WebViewSettingsDialogListener, DictionaryWebChromeClient.WebViewChromeClientCallbacks, DictionaryWebViewClient.WebViewClientCallbacks {
    private static final String TAG = "DictionarySearchView";

    /**
     * The two view modes, also the values stored in shared preferences under
     * KEY_DICTIONARY_SEARCH_VIEW_MODE; a stored value other than these still becomes viewMode, and
     * setViewMode then leaves every visibility as it was.
     */
    private static final int MODE_SIMPLE = 1;
    private static final int MODE_ADVANCED = 2;

    private static final String SHARED_PREF_GROUP_DICTIONARY_SEARCH_VIEW = "dictionary.search.view";
    private static final String KEY_DICTIONARY_SEARCH_VIEW_MODE = "dictionary.search.view.mode";
    /**
     * Preference group for per-site zoom: each site's zoom is stored under its getSiteName() key.
     */
    private static final String SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE = "dictionary.webview.font.size";

    /**
     * Text zoom is a percentage moved in steps of 5 and clamped to 50..200; for example 195 plus
     * one step gives 200, and a further step stays at 200.
     */
    private static final int DEFAULT_TEXT_ZOOM = 100;
    private static final int DEFAULT_TEXT_ZOOM_STEP = 5;
    private static final int DEFAULT_TEXT_ZOOM_MAX = 200;
    private static final int DEFAULT_TEXT_ZOOM_MIN = 50;

    /**
     * Acts only when the definition has non-blank text; whitespace-only content is left untouched
     * and the keyboard is not shown.
     */
    OnClickListener clearDefinitionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String defStr = definitionEditText.getText().toString().trim();
            if (!defStr.equals("")) {
                definitionEditText.getText().clear();
                definitionEditText.requestFocus();
                showKeyboard();
            }
        }
    };
    OnFocusChangeListener definitionFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // ADJUST_PAN while a text field has focus makes the window pan to the field instead of
            // resizing; touching the web view switches the mode back to ADJUST_RESIZE.
            if (hasFocus) {
                ((Activity)getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                hideKeyboard();
            }
        }
    };
    public EditText definitionEditText;
    // Views
    public FrameLayout definitionField;
    private DictionaryView dictionaryView;
    /**
     * Flag of parsable state.
     */
    private boolean parsable = true;
    /**
     * Callback listener for popup menu
     */
    OnClickListener popupMenuListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // A new popup is built on every click so the mode item's title always reflects the
            // current mode.
            PopupMenu popup = new PopupMenu(getContext(), view);

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_dic_search_view, popup.getMenu());

            MenuItem item = popup.getMenu().findItem(R.id.action_dictionary_search_view_mode);
            // The item's title names the mode the tap would switch to, not the current mode.
            if (getViewMode() == MODE_ADVANCED) {
                item.setTitle(R.string.action_dictionary_search_view_mode_simple);
            } else if (getViewMode() == MODE_SIMPLE) {
                item.setTitle(R.string.action_dictionary_search_view_mode_advanced);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();

                    if (itemId == R.id.action_dictionary_search_view_mode) {
                        int mode = getViewMode();
                        if (mode == MODE_ADVANCED) {
                            setViewMode(MODE_SIMPLE);
                            // Persisting the new mode lets the constructor restore it the next
                            // time the view is created; it takes precedence over the XML
                            // attribute.
                            AndroidUtil.putSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_SEARCH_VIEW, KEY_DICTIONARY_SEARCH_VIEW_MODE, MODE_SIMPLE);
                        } else if (mode == MODE_SIMPLE) {
                            setViewMode(MODE_ADVANCED);
                            AndroidUtil.putSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_SEARCH_VIEW, KEY_DICTIONARY_SEARCH_VIEW_MODE, MODE_ADVANCED);
                        }
                        return true;
                    }

                    if (itemId == R.id.action_font_size) {
                        // The cast requires the view's context to be an AppCompatActivity; any
                        // other context throws ClassCastException here.
                        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

                        WebViewSettingsDialog dialog = new WebViewSettingsDialog();
                        dialog.setListener(DictionarySearchView.this);

                        // Set arguments
                        Bundle bundle = new Bundle();
                        // The title shows the current in-memory zoom, which may already differ
                        // from the stored one if the dialog was used without confirming.
                        String fontSizeMessage = getContext().getString(R.string.dialog_title_font_size, fontSize);
                        bundle.putString("title", fontSizeMessage);
                        // Needs dictionarySite to be set, which happens in
                        // setDictionaryLanguageRule or a search option change.
                        String dictionarySiteName = dictionarySite.getUrl();
                        String description = getContext().getString(R.string.dialog_message_font_size_dictionary_webview, dictionarySiteName);
                        bundle.putString("description", description);
                        dialog.setArguments(bundle);

                        // Show Dialog
                        dialog.show(fragmentManager, "WebViewSettingsDialogFragment");
                        return true;
                    }

                    if (itemId == R.id.action_speak) {
                        speak();
                        return true;
                    }

                    // Returning false for unknown items lets the popup fall through to its default
                    // handling.
                    return false;
                }
            });

            popup.show();
        }
    };
    /**
     * Maps the radio buttons to searchType 1 (word), 2 (idiom) and 3 (sentence), swaps in the
     * matching site entry and reports the change through callbackContainer, which must already be
     * set.
     */
    RadioGroup.OnCheckedChangeListener searchOptionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radioButtonWord) {
                searchType = 1;

                // With "ifAdvancedMode" in simple mode neither branch runs, so the definition
                // field keeps whatever visibility it already had.
                if (definitionVisibility.equalsIgnoreCase("always") ||
                        (definitionVisibility.equalsIgnoreCase("ifAdvancedMode") && viewMode != MODE_SIMPLE)) {
                    definitionField.setVisibility(View.VISIBLE);
                } else if (definitionVisibility.equalsIgnoreCase("never")) {
                    definitionField.setVisibility(View.GONE);
                }
                saveButton.setEnabled(true);
                // Word and idiom searches use the same repository entry for the current language
                // pair, wrapped in a new DictionarySite.
                dictionarySite = new DictionarySite(dictionaryRepository.lookup(sourceLanguage, targetLanguage));
                callbackContainer.get().onViewModeChanged(searchType, dictionarySite);
            } else if (checkedId == R.id.radioButtonIdiom) {
                searchType = 2;

                if (definitionVisibility.equalsIgnoreCase("always") ||
                        (definitionVisibility.equalsIgnoreCase("ifAdvancedMode") && viewMode != MODE_SIMPLE)) {
                    definitionField.setVisibility(View.VISIBLE);
                } else if (definitionVisibility.equalsIgnoreCase("never")) {
                    definitionField.setVisibility(View.GONE);
                }
                saveButton.setEnabled(true);
                dictionarySite = new DictionarySite(dictionaryRepository.lookup(sourceLanguage, targetLanguage));
                callbackContainer.get().onViewModeChanged(searchType, dictionarySite);
            } else if (checkedId == R.id.radioButtonSentence) {
                searchType = 3;

                // Sentence searches hide the definition and disable saving; saveDefinition also
                // returns early for searchType 3.
                definitionField.setVisibility(View.GONE);
                saveButton.setEnabled(false);

                // Sentence search uses the wildcard "*"/"*" entry and fills in the language pair:
                // base URL and description take the source and target codes, and
                // $sourceLang/$targetLang in the getLanguage() template are replaced, so
                // "sl=$sourceLang&tl=$targetLang" with "en" and "fr" becomes "sl=en&tl=fr".
                dictionarySite = new DictionarySite(dictionaryRepository.lookup("*", "*"));
                dictionarySite.setBaseUrl(sourceLanguage);
                dictionarySite.setDescription(targetLanguage);
                String language = dictionarySite.getLanguage();
                language = language.replaceAll("\\$sourceLang", sourceLanguage);
                language = language.replaceAll("\\$targetLang", targetLanguage);
                dictionarySite.setLanguage(language);

                callbackContainer.get().onViewModeChanged(searchType, dictionarySite);
            }
        }
    };
    OnClickListener saveListener = new OnClickListener() {
        /**
         * Called when save button in dictionary search view is clicked!!!
         */
        @Override
        public void onClick(View v) {
            Log.d(TAG, "*** Save button clicked!");
            // The keyboard is hidden before saving so the container's response is not covered by
            // it.
            hideKeyboard();
            saveDefinition();
        }
    };
    /// Service handlers
    public WeakReference<DictionarySearchCallbacks> callbackContainer;
    OnClickListener searchListener = new OnClickListener() {
        /**
         * Called when search button in dictionary search view is clicked!!!
         */
        @Override
        public void onClick(View v) {
            Log.d(TAG, "*** Search button clicked!");

            hideKeyboard();
            search();
        }
    };
    /**
     * Listener for clearing search keyword.
     */
    OnClickListener clearSearchListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears both search fields only when the advanced field has non-blank text; focus
            // ends on the simple field because it is requested last.
            String keyword = searchEditText.getText().toString().trim();
            if (!keyword.equals("")) {
                searchEditText.getText().clear();
                searchEditText.requestFocus();
                simpleSearchEditText.getText().clear();
                simpleSearchEditText.requestFocus();
                // For idiom search (type 2) the fields are cleared without bringing up the
                // keyboard.
                if (searchType != 2) {
                    showKeyboard();
                }
            }
        }
    };

    /**
     * Current site entry, replaced by setDictionaryLanguageRule and by search option changes; most
     * search, save and parse paths check it for null, and releaseResources nulls it.
     */
    public DictionarySite dictionarySite;
    /// Dictionary model
    public DictionarySiteManager dictionaryRepository;
    private FrameLayout dictionaryContainer;
    private ProgressBar progressBar;

    // State

    public String sourceLanguage;
    public String targetLanguage;
    /**
     * Callback listener for the search fields
     */
    OnFocusChangeListener searchFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((Activity)getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                hideKeyboard();
            }
        }
    };
    OnKeyListener enterKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consuming Enter stops the key from inserting a newline into the field and runs the
            // search instead.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard();
                search();

                return true;
            }
            return false;
        }
    };
    /**
     * Preferences
     */
    public String definitionVisibility;
    /**
     * Search view mode: simple or advanced.
     */
    public int viewMode = MODE_ADVANCED;
    /**
     * Mirrors the search text into the simple search field in advanced mode.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (viewMode == MODE_ADVANCED) {
                simpleSearchEditText.setText(s.toString());
            }
        }
    };
    /**
     * Search type
     */
    public int searchType = 1;
    /**
     * Mirrors the simple search text into the search field in simple mode.
     */
    TextWatcher simpleSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (viewMode == MODE_SIMPLE) {
                searchEditText.setText(s.toString());
            }
        }
    };
    /**
     * User touching dictionary web view.
     */
    public boolean userTouching = false;
    private RelativeLayout simpleFormLayout;
    private RelativeLayout searchOptionLayout;

    /**
     * Dictionary web view.
     */
    public DictionaryWebView webView = null;
    private FrameLayout searchField;
    public EditText searchEditText;
    public EditText simpleSearchEditText;
    private boolean showHints;
    private RadioGroup searchOptionGroup;
    private String searchOptionVisibility;
    /**
     * Current URL of the dictionary page.
     */
    private String currentUrl;
    /**
     * Last search word/phrase.
     */
    private String lastSearchWord;
    public ImageButton saveButton;
    private ImageButton speakButton;
    /**
     * Timestamp of the current page load; null when no load is being timed (before the first load
     * and after each finish).
     */
    private Long searchStartTime;

    /**
     * Reset to null by every parseResult call; saveDefinition creates a minimal one if parsing
     * produced none.
     */
    private QueryParams dictionaryResult;
    /**
     * TextToSpeech
     */
    public TextToSpeech textToSpeech;
    /**
     * QUEUE_FLUSH drops any speech still queued; the utterance id in the params map is what the
     * progress listener from setupUtteranceListener receives. textToSpeech exists only after
     * setDictionaryLanguageRule.
     */
    View.OnClickListener ttsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String searchKeyword = searchEditText.getText().toString().trim();

            Log.d(TAG, "*** TextToSpeech button clicked: " + searchKeyword);

            if (!searchKeyword.equals("")) {
                HashMap<String, String> myHashAlarm = new HashMap<String, String>();
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myUtteranceId");
                textToSpeech.speak(searchKeyword, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
            }
        }
    };
    /**
     * Set by every performSearch call, even one that returns early on blank input, and consumed by
     * appendToSearch so the first append after a search starts from empty fields.
     */
    private boolean pendingClear;

    /**
     * Current web view text zoom in percent; loaded per site by setDictionaryLanguageRule and
     * changed live by the dialog callbacks.
     */
    public int fontSize = DEFAULT_TEXT_ZOOM;
    /**
     * Touch listener for the dictionary web view
     */
    OnTouchListener webViewTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Let the window resize for the soft keyboard.
            ((Activity)getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    userTouching = true;
                    // A touch marks the page as user-driven and tells the client to skip its
                    // finished handling; performSearch turns that handling back on.
                    webViewClient.setSkipFinished(true);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            return false;
        }
    };

    /**
     * Created in setupWebView; setSkipFinished is toggled by the touch listener and by
     * performSearch.
     */
    public DictionaryWebViewClient webViewClient;
    private DictionaryWebChromeClient webChromeClient;

    /**
     * Constructor for view.
     *
     * @param context context of the view.
     * @param attrs attributes for view.
     */
    public DictionarySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index in declaration order: 1 definition visibility, 2 hint flag,
        // 3 search option visibility, 0 cache, 4 view mode.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DictionarySearchView, 0, 0);
        definitionVisibility = a.getString(1);
        // Search hint
        showHints = a.getBoolean(2, false);
        // Search option visibility
        searchOptionVisibility = a.getString(3);
        // Cache
        a.getString(0);
        // Search view mode
        String viewModeStr = a.getString(4);
        // Only "simple" and "advanced" are recognised; any other string keeps the default advanced
        // mode, and a missing attribute throws here.
        if (viewModeStr.equalsIgnoreCase("simple")) {
            viewMode = MODE_SIMPLE;
        } else if (viewModeStr.equalsIgnoreCase("advanced")) {
            viewMode = MODE_ADVANCED;
        }
        // A stored mode, with -1 meaning none, overrides the XML attribute; for example XML
        // "simple" with a stored 2 starts in advanced mode.
        int sharedViewMode = AndroidUtil.getSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_SEARCH_VIEW, KEY_DICTIONARY_SEARCH_VIEW_MODE, -1);
        if (sharedViewMode != -1) {
            viewMode = sharedViewMode;
        }

        // The TypedArray must be recycled after the last read and before it goes out of use.
        a.recycle();

        dictionaryRepository = new DictionarySiteManager(getContext().getApplicationContext(), R.raw.dicts);

        // initViews reads the visibility fields and viewMode set above, so it has to run last.
        initViews();
    }

    private DictionarySite getDictionarySite() {
        return dictionarySite;
    }

    /**
     * Applies the stored zoom for the current site, defaulting to the site's getLimit() value;
     * performSearch calls this before every search, so zoom changes left unconfirmed in the dialog
     * are replaced by the stored value at the next search.
     */
    private void applyFontSize() {
        if (dictionarySite.getSiteName().equals("google-translate")) {
        }

        AndroidUtil.setTextZoom(webView, AndroidUtil.getSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE, dictionarySite.getSiteName(), dictionarySite.getLimit()));
    }

    private void loadInitialUrl() {
        // For changing language, loadUrl()
        if (dictionarySite.getSiteName().equals("google-translate")) {
        }
        // Sites whose getIcon() is "post" have their getLanguage() page loaded up front, because
        // performSearch submits the search by running script on that page; posting to the view
        // queue defers the load until after the current UI work.
        if (dictionarySite.getIcon().equalsIgnoreCase("post")) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(dictionarySite.getLanguage());
                }
            });
        }
    }

    /**
     * Tears down the web view (stop, clear, detach clients, destroy), shuts down speech and
     * unhooks listeners; afterwards fields such as webView, dictionarySite and
     * dictionaryRepository are null, so the view cannot run searches again.
     */
    private void releaseResources() {
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.setTag(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView.setOnTouchListener(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if (textToSpeech != null) {
            // shutdown releases the speech engine; the instance cannot speak afterwards.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (dictionaryContainer != null) {
            dictionaryContainer.removeAllViews();
        }

        // Clear all listeners
        searchOptionListener = null;
        searchOptionGroup.setOnCheckedChangeListener(null);

        searchListener = null;
        saveListener = null;
        saveButton.setOnClickListener(null);
        speakListener = null;
        speakButton.setOnClickListener(null);

        popupMenuListener = null;
        webViewTouchListener = null;
        enterKeyListener = null;
        searchEditText.setOnKeyListener(null);
        simpleSearchEditText.setOnKeyListener(null);
        searchFocusListener = null;
        searchEditText.setOnFocusChangeListener(null);
        simpleSearchEditText.setOnFocusChangeListener(null);
        definitionFocusListener = null;
        definitionEditText.setOnFocusChangeListener(null);
        clearDefinitionListener = null;
        clearSearchListener = null;
        searchTextWatcher = null;
        searchEditText.addTextChangedListener(null);
        simpleSearchTextWatcher = null;
        simpleSearchEditText.addTextChangedListener(null);

        dictionarySite = null;
        dictionaryRepository = null;
        callbackContainer = null;
        webView = null;
        webViewClient = null;
        dictionaryContainer = null;
        progressBar = null;
    }

    /**
     * Setup text to speech.
     *
     * @param languageCode ISO 639-1 language code.
     */
    private void setupTextToSpeech(final String languageCode) {
        // Setup text to speech and register listener
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Set locale from language code
                    Locale locale;
                    // Any code starting with "zh" maps to Locale.CHINESE; other codes become a
                    // language-only Locale.
                    if (languageCode.startsWith("zh")) {
                        locale = Locale.CHINESE;
                    } else {
                        locale = new Locale(languageCode);
                    }

                    // Check locale data
                    try {
                        int result = textToSpeech.isLanguageAvailable(locale);
                        // Only a plain LANG_AVAILABLE result sets the language; any other result
                        // leaves the engine's default language in place and is logged.
                        if (result == TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(locale);
                            Log.d(TAG, "*** Text To Speech is set to language: " + locale);
                        } else {
                            Log.e(TAG, "*** Text To Speech does not support language: " + locale);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else {
                    Log.e(TAG, "*** Sorry! Text To Speech failed...");
                }

            }
        });

        // listen when engine has finished speaking
        setupUtteranceListener();
    }

    /**
     * Setup dictionary web view
     */
    private void setupWebView(WebView webView) {
        // Nested scrolling is only set on API 21 and later, where the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }

        // Set chrome client
        this.webViewClient = new DictionaryWebViewClient();
        this.webChromeClient = new DictionaryWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // Set chrome client callback
        webViewClient.setCallback(this);
        webChromeClient.setCallback(this);

        // Make JavascriptInterface as the object of web view
        DictionaryJavascriptInterface jsInterface = new DictionaryJavascriptInterface(this);
        // Registers the Java object under the interface's own name so scripts in loaded pages can
        // call into it.
        webView.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());

        // Starts on about:blank, the page parseResult ignores.
        webView.loadUrl("about:blank");
    }

    /**
     * The listener only logs start, done and error events per utterance id; a non-success result
     * from registering it is logged.
     */
    private void setupUtteranceListener() {
        int result = textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener(){
            @Override
            public void onDone(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onDone(" + utteranceId + ")");
            }

            @Override
            public void onError(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onError(" + utteranceId + ")");
            }

            @Override
            public void onStart(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onStart(" + utteranceId + ")");
            }
        });
        if (result != TextToSpeech.SUCCESS) {
            Log.e(TAG, "Failed to add utterance progress listener");
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so findViewById on this view finds them.
        View view = inflater.inflate(R.layout.view_dictionary_search, this, true);

        // Find views
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarDictionary);
        // Brought to the front so the progress bar draws over the web view; reportProgress repeats
        // this on each update.
        progressBar.bringToFront();

        this.webView = (DictionaryWebView) findViewById(R.id.webViewDictionary);
        this.dictionaryContainer = (FrameLayout) view.findViewById(R.id.layoutDictionaryContainer);
        this.dictionaryView = (DictionaryView) view.findViewById(R.id.viewDictionary);

        // The clients must exist before the touch listener is attached, because that listener
        // calls webViewClient.setSkipFinished.
        setupWebView(webView);

        // Setup web view
        webView.setOnTouchListener(webViewTouchListener);

        // Find other views
        searchOptionLayout = (RelativeLayout) view.findViewById(R.id.layoutSearchOption);
        searchOptionGroup = (RadioGroup) view.findViewById(R.id.radioGroupSearchOption);
        // Java runs all field initialisers before the constructor body, so every listener field
        // used below is already non-null at this point.
        searchOptionGroup.setOnCheckedChangeListener(searchOptionListener);

        simpleSearchEditText = (EditText) view.findViewById(R.id.editTextSimpleSearch);
        simpleSearchEditText.setOnKeyListener(enterKeyListener);
        simpleSearchEditText.setOnFocusChangeListener(searchFocusListener);
        simpleSearchEditText.addTextChangedListener(simpleSearchTextWatcher);

        searchEditText = (EditText) view.findViewById(R.id.editTextSearch);
        searchEditText.setOnKeyListener(enterKeyListener);
        searchEditText.setOnFocusChangeListener(searchFocusListener);
        searchEditText.addTextChangedListener(searchTextWatcher);

        simpleFormLayout = (RelativeLayout) view.findViewById(R.id.layoutSimpleForm);
        searchField = (FrameLayout) view.findViewById(R.id.layoutSearchField);

        definitionField = (FrameLayout) view.findViewById(R.id.layoutDefinitionField);
        definitionEditText = (EditText) view.findViewById(R.id.editTextDefinition);
        definitionEditText.setOnFocusChangeListener(definitionFocusListener);

        ImageButton searchButton = (ImageButton) findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(searchListener);

        ImageButton ttsButton = (ImageButton) findViewById(R.id.buttonTextToSpeech);
        ttsButton.setOnClickListener(ttsListener);
        speakButton = (ImageButton) findViewById(R.id.buttonSpeak);
        // speakListener is declared near the end of the class but is still a field initialiser, so
        // it is assigned before initViews runs.
        speakButton.setOnClickListener(speakListener);
        saveButton = (ImageButton) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(saveListener);
        ImageButton popupMenuButton = (ImageButton) findViewById(R.id.buttonPopupMenu);
        popupMenuButton.setOnClickListener(popupMenuListener);

        ImageButton clearSearchButton = (ImageButton) findViewById(R.id.buttonClearSearch);
        clearSearchButton.setOnClickListener(clearSearchListener);
        ImageButton clearSimpleSearchButton = (ImageButton) findViewById(R.id.buttonClearSimpleSearch);
        clearSimpleSearchButton.setOnClickListener(clearSearchListener);
        ImageButton clearDefinitionButton = (ImageButton) findViewById(R.id.buttonClearDefinition);
        clearDefinitionButton.setOnClickListener(clearDefinitionListener);

        // Set visibility
        if (searchOptionVisibility.equalsIgnoreCase("never")) {
            searchOptionLayout.setVisibility(View.GONE);
        }

        // Initial definition visibility; setViewMode just below applies the mode-specific rules on
        // top of it.
        if (definitionVisibility.equalsIgnoreCase("always")) {
            definitionField.setVisibility(View.VISIBLE);
        } else {
            definitionField.setVisibility(View.GONE);
        }

        setViewMode(viewMode);

        // Show hints in search text fields
        if (showHints) {
            searchEditText.setHint(R.string.hint_input_dic_search);
            searchEditText.clearFocus();

            simpleSearchEditText.setHint(R.string.hint_input_dic_search);
            simpleSearchEditText.clearFocus();
        }
    }

    /**
     * Callback when user selects bigger font size button.
     *
     * @param dialog WebViewSettingsDialog to set the dialog title after updating font size.
     */
    @Override
    public void onFontSizeLarger(WebViewSettingsDialog dialog) {
        // Change font size
        fontSize += DEFAULT_TEXT_ZOOM_STEP;
        if (fontSize > DEFAULT_TEXT_ZOOM_MAX) {
            fontSize = DEFAULT_TEXT_ZOOM_MAX;
        }

        // Set text size
        AndroidUtil.setTextZoom(webView, fontSize);

        // Change title
        String fontSizeMessage = getContext().getString(R.string.dialog_title_font_size, fontSize);
        dialog.setDialogTitle(fontSizeMessage);
    }

    /**
     * Callback when the dialog is cancelled.
     *
     * @param dialog WebViewSettingsDialog
     */
    @Override
    public void onDialogCancelled(WebViewSettingsDialog dialog) {
        // Retrieve saved font size
        DictionarySite site = getDictionarySite();
        fontSize = AndroidUtil.getSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE, site.getSiteName(), site.getLimit());
        // Change font size of dictionary web view
        AndroidUtil.setTextZoom(webView, fontSize);
    }

    @Override
    public void onPageLoadStarted(String url) {
        searchStartTime = new Date().getTime();
    }

    /**
     * Callback when progress is changing.
     *
     * @param newProgress progress.
     */
    @Override
    public void reportProgress(int newProgress, String url) {
        if (searchStartTime != null) {
            long searchEndTime = new Date().getTime();
            TimeUtils.diffMillis(searchEndTime, searchStartTime);
        }
        // The secondary bar runs 25 ahead of the main progress, e.g. 40 shows a secondary 65; at
        // 100 the bar is hidden again.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.bringToFront();
        this.progressBar.setProgress(newProgress);
        this.progressBar.setSecondaryProgress(newProgress + 25);

        if (newProgress == 100) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageLoadFinished(String url) {
        if (dictionarySite != null) {
            // Append padding to bottom
            webView.loadUrl("javascript:appendMarginBottom()");

            List<String> tags = dictionarySite.getTags();
            for (String tag : Objects.requireNonNull(tags)) {
                webView.loadUrl(tag);
            }
        }

        webView.loadUrl("javascript:window.AndroidDic.processHtml('" + url + "', document.getElementsByTagName('html')[0].innerHTML);");

        searchStartTime = null;
    }

    @Override
    public void onUrlOverridden(String url) {
    }

    /**
     * Append to search.
     *
     * @param keyword search keyword to append.
     */
    public void appendToSearch(String keyword) {
        if (pendingClear) {
            // Clear search fields and page
            clearAll();

            pendingClear = false;
        }

        String searchStr = searchEditText.getText().toString().trim();

        // Always append search keyword to search text box
        if (!searchStr.equals("")) {
            searchEditText.getText().append(" ");
        }
        searchEditText.getText().append(keyword);
    }

    /**
     * Callback when user selects normal font size item.
     *
     * @param dialog WebViewSettingsDialog to set the dialog title after updating font size.
     */
    @Override
    public void onFontSizeNormal(WebViewSettingsDialog dialog) {
        // Change font size
        fontSize = DEFAULT_TEXT_ZOOM;

        // Set text size
        AndroidUtil.setTextZoom(webView, fontSize);

        // Change title
        String fontSizeMessage = getContext().getString(R.string.dialog_title_font_size, fontSize);
        dialog.setDialogTitle(fontSizeMessage);
    }

    /**
     * Select search type
     *
     * @param searchType search type.
     */
    public void selectSearchType(int searchType) {
        if (searchType == 1) {
            searchOptionGroup.check(R.id.radioButtonWord);
        } else if (searchType == 2) {
            searchOptionGroup.check(R.id.radioButtonIdiom);
        } else if (searchType == 3) {
            searchOptionGroup.check(R.id.radioButtonSentence);
        }
    }

    /**
     * Callback when user clicks OK button in dialog.
     *
     * @param dialog WebViewSettingsDialog
     */
    @Override
    public void onDialogConfirmed(WebViewSettingsDialog dialog) {
        DictionarySite site = getDictionarySite();

        if (fontSize == DEFAULT_TEXT_ZOOM) {
            AndroidUtil.removeSharedPref(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE, site.getSiteName());
        } else {
            AndroidUtil.putSharedInt(getContext().getApplicationContext(), SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE, site.getSiteName(), fontSize);
            Log.d(TAG, "*** DictionaryWebView font size: id == " + site.getSiteName() + ", textZoom == " + fontSize + "%");
        }
    }

    /**
     * Set search view mode.
     *
     * @param mode dictionary search view mode:
     *             {@link #MODE_ADVANCED}
     *             {@link #MODE_SIMPLE}
     */
    public void setViewMode(int mode) {
        viewMode = mode;

        if (viewMode == MODE_SIMPLE) {
            if (searchOptionVisibility.equalsIgnoreCase("never") || searchOptionVisibility.equalsIgnoreCase("ifAdvancedMode")) {
                searchOptionLayout.setVisibility(View.GONE);
            } else if (searchOptionVisibility.equalsIgnoreCase("always")) {
                searchOptionLayout.setVisibility(View.VISIBLE);
            }
            if (definitionVisibility.equalsIgnoreCase("never") || definitionVisibility.equalsIgnoreCase("ifAdvancedMode")) {
                definitionField.setVisibility(View.GONE);
            } else if (definitionVisibility.equalsIgnoreCase("always")) {
                definitionField.setVisibility(View.VISIBLE);
            }

            simpleFormLayout.setVisibility(View.VISIBLE);
            searchField.setVisibility(View.GONE);
            speakButton.setVisibility(View.GONE);

            // Always word search in simple view mode
            selectSearchType(1);
        } else if (viewMode == MODE_ADVANCED) {
            if (searchOptionVisibility.equalsIgnoreCase("always") || searchOptionVisibility.equalsIgnoreCase("ifAdvancedMode")) {
                searchOptionLayout.setVisibility(View.VISIBLE);
            } else if (searchOptionVisibility.equalsIgnoreCase("never")) {
                searchOptionLayout.setVisibility(View.GONE);
            }

            if (definitionVisibility.equalsIgnoreCase("always") || definitionVisibility.equalsIgnoreCase("ifAdvancedMode")) {
                definitionField.setVisibility(View.VISIBLE);
            } else if (definitionVisibility.equalsIgnoreCase("never")) {
                definitionField.setVisibility(View.GONE);
            }

            simpleFormLayout.setVisibility(View.GONE);
            searchField.setVisibility(View.VISIBLE);
            speakButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get search view mode.
     *
     * @return mode.
     * @see #setViewMode(int)
     */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * Initialize search view with empty string.
     */
    public void clearAll() {
        simpleSearchEditText.getText().clear();
        searchEditText.getText().clear();
        definitionEditText.getText().clear();

        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("about:blank");
    }

    /**
     * Hide keyboard
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(definitionEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(simpleSearchEditText.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback when the dictionary view is destroyed—that is, removed from screen.
     */
    public void onDestroy() {
        Log.d(TAG, "*** onDestroy");

        releaseResources();
    }

    /**
     * The first parameter is stored as currentUrl. Blank pages and calls with no site produce no
     * callback; otherwise the container always gets onParsedResult, with a null result when
     * parsing is off.
     */
    public void parseResult(String category, String html, String baseUrl) {
        this.currentUrl = category;

        dictionaryResult = null;
        String searchText = searchEditText.getText().toString().trim();

        if (dictionarySite != null && !category.equals("about:blank")) {
            if (parsable) {
                try {
                    // The seed object carries the site's base URL, description and search text; if
                    // no provider exists for the site name, or lookup throws LookupException, this
                    // seed is what the container receives.
                    dictionaryResult = new QueryParams();
                    dictionaryResult.setSite(dictionarySite.getBaseUrl());
                    dictionaryResult.setCountry(dictionarySite.getDescription());
                    dictionaryResult.setDefinitionText(searchText);

                    DictionaryLookup dict = DictionaryProviderFactory.create(dictionarySite.getSiteName());
                    Log.d(TAG, "*** dicParser = " + dict);
                    if (dict != null) {
                        dictionaryResult = dict.lookup(dictionaryResult, baseUrl);
                    }
                } catch (LookupException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            if (callbackContainer != null) {
                callbackContainer.get().onParsedResult(searchType, dictionarySite, currentUrl, lastSearchWord, searchText, html, baseUrl, dictionaryResult);
            }
        }
    }

    /**
     * Pauses the dictionary web view.
     */
    public void onPause() {
        Log.d(TAG, "*** onPause");

        if (webView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not only this
            // one; onResume reverses it.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    /**
     * Resumes the dictionary web view.
     */
    public void onResume() {
        Log.d(TAG, "*** onResume");

        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching releases everything through onDestroy, so re-attaching this same instance does
        // not rebuild the web view or listeners.
        onDestroy();
    }

    /**
     * Callbacks that the container of this view implements.
     */
    public interface DictionarySearchCallbacks {
        boolean onSaveDefinition(int searchType, DictionarySite site, String url, String lastSearchWord, String searchStr, QueryParams dictionaryResult);
        void onSearchStarted(int searchType, DictionarySite site, String url, String lastSearchWord, String searchStr, boolean isTyped);
        void onParsedResult(int searchType, DictionarySite site, String url, String lastSearchWord, String searchStr, String html, String baseUrl, QueryParams dictionaryResult);
        void onViewModeChanged(int searchType, DictionarySite site);
    }

    OnClickListener speakListener = new OnClickListener() {
        /**
         * Called when speak button in dictionary search view is clicked!!!
         */
        @Override
        public void onClick(View v) {
            speak();
        }
    };

    /**
     * Speak pronunciation of search word.
     */
    public void speak() {
        String searchKeyword = searchEditText.getText().toString().trim();

        Log.d(TAG, "Speak button clicked: " + searchKeyword);
        if (!searchKeyword.equals("")) {
            hideKeyboard();
        }
    }

    // Actions

    public void saveDefinition() {
        if (dictionarySite == null) {
            return;
        }

        if (searchType == 3) {
            return;
        }

        String searchStr = searchEditText.getText().toString().trim();
        String definitionStr = definitionEditText.getText().toString().trim();

        if (!searchStr.equals("")) {
            // A missing parse result is replaced by a minimal one holding only site and
            // description, so saving works even when parsing is off.
            if (dictionaryResult == null) {
                this.dictionaryResult = new QueryParams();
                dictionaryResult.setSite(dictionarySite.getBaseUrl());
                dictionaryResult.setCountry(dictionarySite.getDescription());
            }
            this.lastSearchWord = searchStr;
            dictionaryResult.setDefinitionText(searchStr);
            dictionaryResult.setWord(definitionStr);

            if (dictionaryResult.getDefinition() == null) {
                dictionaryResult.setDefinitionText(searchStr);
            }
            if (dictionaryResult.getPhonetic() == null) {
                dictionaryResult.setPhonetic(dictionaryResult.getDefinition());
            }

            // The container must still be alive; a true result clears focus from both fields, a
            // false one only from the search field.
            if (callbackContainer.get().onSaveDefinition(searchType, dictionarySite, currentUrl, lastSearchWord, searchStr, dictionaryResult)) {
                searchEditText.clearFocus();
                definitionEditText.clearFocus();
            } else {
                searchEditText.clearFocus();
            }
        }
    }

    /**
     * Runs only for non-blank text and marks it as typed, so the site's extras such as lowercasing
     * and stemming are not applied.
     */
    public void search() {
        if (searchEditText.getText() != null && !searchEditText.getText().toString().trim().equals("")) {
            performSearch(searchEditText.getText().toString().trim(), true);
        }
    }

    public void setCallbackContainer(Object context) {
        try {
            // A wrong type is rethrown with the object's own description; a null argument passes
            // the cast and leaves a reference whose get() returns null.
            this.callbackContainer = new WeakReference<>((DictionarySearchCallbacks) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DictionarySearchCallbacks");
        }
    }

    public void setDefinitionEditText(String definition) {
        if (definition != null && !definition.trim().equals("")) {
            // The definition is rendered as HTML. For sites whose name contains "wordreference" a
            // toast shows it, shortened when over 100 characters: a 150-character text becomes its
            // first 98 characters plus "...", 101 in all.
            definitionEditText.setText(Html.fromHtml(definition));
            if (dictionarySite != null && Objects.requireNonNull(dictionarySite.getSiteName()).contains("wordreference")) {
                String shortDefinition = (definition.length() > 100) ? definition.substring(0, 98) + "..." : definition;
                Toast.makeText(getContext(), shortDefinition, Toast.LENGTH_SHORT).show();
            }
        } else {
            definitionEditText.setText("");
        }
    }

    /**
     * Must be called before searching: it stores the language pair, picks the repository entry,
     * loads that site's stored zoom (default getLimit()), starts speech for the source language
     * and, for "post" sites, loads the form page.
     */
    public void setDictionaryLanguageRule(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;

        dictionarySite = dictionaryRepository.lookup(sourceLanguage, targetLanguage);
        fontSize = AndroidUtil.getSharedInt(getContext(), SHARED_PREF_GROUP_DICTIONARY_WEB_VIEW_FONT_SIZE, dictionarySite.getSiteName(), dictionarySite.getLimit());

        setupTextToSpeech(sourceLanguage);
        loadInitialUrl();
    }

    /**
     * Set parsable state
     *
     * @param parsable parsable state. If true, the dictionary result viewer parses html
     */
    public void setParsable(boolean parsable) {
        this.parsable = parsable;
    }

    /**
     * Callback when user selects smaller font size button.
     *
     * @param dialog WebViewSettingsDialog to set the dialog title after updating font size.
     */
    @Override
    public void onFontSizeSmaller(WebViewSettingsDialog dialog) {
        // Change font size
        fontSize -= DEFAULT_TEXT_ZOOM_STEP;
        if (fontSize < DEFAULT_TEXT_ZOOM_MIN) {
            fontSize = DEFAULT_TEXT_ZOOM_MIN;
        }

        // Set text size
        AndroidUtil.setTextZoom(webView, fontSize);

        // Change title
        String fontSizeMessage = getContext().getString(R.string.dialog_title_font_size, fontSize);
        dialog.setDialogTitle(fontSizeMessage);
    }

    /**
     * Search word or phrase in the current dictionary site.
     *
     * @param searchStr search keyword, word or a phrase.
     * @param isTyped true if the keyword was typed in the search field.
     */
    public void performSearch(String searchStr, boolean isTyped) {
        // Set before the input checks, so even an ignored search makes the next appendToSearch
        // start fresh.
        pendingClear = true;

        // Null, blank and a keyword that is only "▶" are ignored.
        if (searchStr == null || searchStr.trim().equals("") || searchStr.trim().equals("▶")) {
            return;
        }
        webView.clearHistory();

        dictionaryView.hide();
        searchStr = searchStr.trim().replaceAll("^\\s+","");
        this.lastSearchWord = searchStr;
        // Stored zoom is reapplied before each page load.
        applyFontSize();

        if (dictionarySite != null) {
            String url;
            Locale sourceLocale = new Locale(dictionarySite.getBaseUrl());
            Locale targetLocale = new Locale(dictionarySite.getDescription());
            Log.d(TAG, "*** " + sourceLocale.getDisplayLanguage(Locale.ENGLISH) + "-" + targetLocale.getDisplayLanguage(Locale.ENGLISH) + " dictionary is provided.");

            url = dictionarySite.getLanguage();

            // Start loading new page
            this.userTouching = false;
            webViewClient.setSkipFinished(false);

            // Apply extras when searching keyword is selected
            if (!isTyped) {
                for (Map.Entry<String, Object> entry : dictionarySite.getExtras().entrySet()) {
                    String name = entry.getKey();
                    Object value = entry.getValue();
                    if (name.equalsIgnoreCase("toLowerCase")) {
                        if ((Boolean) value) {
                            searchStr = searchStr.toLowerCase();
                        }
                    } else if (name.equalsIgnoreCase("stemmer")) {
                        Stemmer stemmer = null;
                        // Stemming runs only for sites whose base URL is "en", with
                        // "PorterStemmer" or "SimpleStemmer", and only on a single
                        // whitespace-separated token, so "running" becomes "run" with the Porter
                        // stemmer while "running late" is left as is.
                        if (dictionarySite.getBaseUrl().equalsIgnoreCase("en")) {
                            if (value.toString().equalsIgnoreCase("PorterStemmer")) {
                                stemmer = new PorterStemmer();
                            } else if (value.toString().equalsIgnoreCase("SimpleStemmer")) {
                                stemmer = new WordStemmer();
                            }
                        }
                        if (stemmer != null) {
                            // If the search word has only one word,
                            // it is stemmed
                            if (searchStr.split("\\s").length == 1) {
                                searchStr = stemmer.stem(searchStr).toString();
                            }
                            Log.d(TAG, "*** stemmed search keyword = " + searchStr);
                        }
                    }
                }
            }

            // Start search
            String searchIcon = dictionarySite.getIcon();
            // For "get" sites, $search in the getLanguage() template is replaced by the
            // URL-encoded keyword, so "take off" becomes "take+off". URLEncoder turns $ and \ into
            // %24 and %5C, so the result is safe as a replaceAll replacement; UTF-8 is always
            // available, so the catch is only a fallback.
            if (searchIcon.equalsIgnoreCase("get")) {
                // Update dictionary URLs
                String urlTemplate = dictionarySite.getLanguage();
                try {
                    url = urlTemplate.replaceAll("\\$search", URLEncoder.encode(searchStr, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage(), e);
                    url = urlTemplate.replaceAll("\\$search", "Failed to search: " + e.getMessage());
                }
                webView.loadUrl(url);
                Log.d(TAG, "*** search = " + url);
            } else if (searchIcon.equalsIgnoreCase("post")) {
                Map<String, String> searchHeaders = dictionarySite.getHeaders();
                if (searchIcon.equalsIgnoreCase("post")) {
                    // Escape the keyword for the JavaScript string literal
                    String jsSearchStr = searchStr.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    webView.loadUrl("javascript:submitDictionarySearchForm('" + searchHeaders.get("inputId") + "', '" + searchHeaders.get("formId") + "', '" + jsSearchStr + "')");
                    Log.d(TAG, "javascript:submitDictionarySearchForm() is called!!!");
                }
            }
            webView.setVisibility(View.VISIBLE);

            // The container gets lastSearchWord as first taken in and searchStr after extras:
            // selecting "Running" with lowercase and Porter stemming reports "Running" and "run".
            callbackContainer.get().onSearchStarted(searchType, dictionarySite, url, lastSearchWord, searchStr, isTyped);

            // Selected keywords are written back in their processed form; typed ones are left as
            // the user entered them.
            if (!isTyped) {
                searchEditText.setText(searchStr);
                simpleSearchEditText.setText(searchStr);
            }

            searchEditText.clearFocus();
            simpleSearchEditText.clearFocus();
            definitionEditText.clearFocus();

            // Sentence searches start with an empty definition field.
            if (searchType == 3) {
                definitionEditText.setText("");
            }
        }
    }

    /**
     * Show keyboard
     */
    public void showKeyboard() {
        // Show keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on all three fields, since any of them may be the one holding
        // focus.
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
            imm.showSoftInput(definitionEditText, 0);
            imm.showSoftInput(simpleSearchEditText, 0);
        }
    }
}
