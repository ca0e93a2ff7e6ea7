/*
 * Hosts a SmartWebView that loads the URL from the fragment arguments, tracks load progress on a
 * progress bar, and sends text the user selects to a DictionarySearchView for lookup. Page events
 * from the web and chrome clients come back through the callback methods here. They update the
 * progress bar and the floating button, then go on to a weakly held WebViewFragmentCallbacks
 * owner. The button runs a script that hands the page URL and HTML to window.Android.findWords,
 * and onWordFound then injects a highlight script. onCreateView must run before the lifecycle
 * handlers, which dereference webView and dictionarySearchView without null checks; onDestroy
 * destroys the web view and clears those fields.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.dictionary.model.AudioInfo;
import app.dictionary.model.DictionarySite;
import app.dictionary.model.QueryParams;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.common.utils.TimeUtils;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.AndroidUtil;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.dictionary.DictionarySearchView;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.webkit.VideoEnabledWebChromeClient;

public class WebViewFragment extends Fragment implements DictionarySearchView.DictionarySearchCallbacks,
    WordFinderCallback, SmartWebView.ScrollCallbacks, SmartWebView.SelectionCallbacks,
    SmartWebViewClient.WebViewClientCallbacks, SmartWebChromeClient.ChromeCallbacks {
  public static final String TAG = WebViewFragment.class.getSimpleName();
  private String url;
  protected SmartWebView webView;
  /**
   * Last touch-move position; -1 means no move recorded since the last touch-up.
   */
  protected float previousScrollY = -1;
  protected DictionarySearchView dictionarySearchView;
  protected ProgressBar progressBar;
  protected String searchWord;
  protected FloatingActionButton fab;
  protected RelativeLayout rootLayout, customViewContainer;
  protected String currentUrl;
  /**
   * Definitions passed with the latest selection; onSaveDefinition stores it as the author field,
   * and a search started with performSearch set clears it.
   */
  protected String definitionsJson;
  protected SmartWebChromeClient fullscreenHelper;
  /**
   * Set by onViewModeChanged: 2 appends each selection to the current search, any other value runs
   * a new search with it, and 3 also switches selection to sentences.
   */
  protected int searchMode = 1;
  /**
   * True only after onPageFinished or stopLoading; a progress report of 0 resets it, so a report
   * of 100 alone does not hide the bar.
   */
  protected boolean loadingFinished;
  protected int scrollRange;
  protected int progress;
  protected String lastLoadedUrl;
  protected int panelHeight;
  /**
   * Once set, updateFabVisibility leaves the button as it is until onPageStarted clears the flag
   * for the next page.
   */
  protected boolean wordsHighlighted;
  protected String pageLanguage = "en";
  protected String pendingDefinition = null;
  /**
   * Null until setCallbacks is called; page start, finish and app-URL events call get() on it
   * without a null check, so it must be set first.
   */
  private WeakReference<WebViewFragmentCallbacks> callbacks;
  private int textZoom = 100;
  private AudioInfo site;

  View.OnClickListener onFabClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      findWordsInPage();
    }
  };

  /**
   * Removes itself first so it runs only after the first layout; scrollRange is content height
   * minus view height, e.g. 3000 - 1000 = 2000 pixels.
   */
  ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      onScrolled(webView.getScrollY());
      scrollRange = webView.computeVerticalScrollRange() - webView.getHeight();
    }
  };

  public static WebViewFragment newInstance(String language, String url, int textZoom) {
    return newInstanceWithSite(language, url, textZoom, null);
  }

  /**
   * The bundle keys must match those read in readArguments; site may be null.
   */
  public static WebViewFragment newInstanceWithSite(String language, String url, int textZoom, AudioInfo site) {
    Bundle args = new Bundle();
    args.putString("pageLanguage", language);
    args.putString("url", url);
    args.putInt("textZoom", textZoom);
    args.putSerializable("site", site);
    WebViewFragment fragment = new WebViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Looks up a public no-argument WebView method by name and calls it; lookup and call exceptions
   * are printed and swallowed, and nothing happens once webView is null.
   */
  private void callWebViewMethod(String name) {
    if (webView != null) {
      try {
        Method method = WebView.class.getMethod(name);
        method.invoke(webView);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  private String normalizeUrl(String currentUrl) {
    return currentUrl;
  }

  private static String toJsStringLiteral(String value) {
    return new Gson().toJson(value).replace("%", "\\u0025");
  }

  /**
   * With a null bundle the field defaults stay in place.
   */
  private void readArguments(Bundle args) {
    if (args != null) {
      pageLanguage = args.getString("pageLanguage");
      url = args.getString("url");
      Log.d(TAG, "readBundle: " + url);
      textZoom = args.getInt("textZoom");
      site = (AudioInfo) args.getSerializable("site");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
    // Arguments are read before the web view is set up, because the URL, language and zoom read
    // here are used just below.
    readArguments(getArguments());
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootLayout);
    fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
    fab.setOnClickListener(onFabClick);
    webView = (SmartWebView) rootView.findViewById(R.id.webView);
    // Clients, the JS interface and the download listener are attached here, before loadUrl starts
    // the first page.
    setupWebView(inflater, rootView, webView);
    webView.setOnScrollCallbacks(this);
    webView.setOnSelectionChangedCallback(this);
    webView.setPageLanguage(pageLanguage);
    setTextZoom(textZoom);
    ViewTreeObserver vto = webView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(globalLayoutListener);
    // Start loading the url passed in the arguments.
    if (url != null) {
      // Progress 0 shows the bar and resets loadingFinished before loading starts.
      onLoadProgress(0, getString(R.string.msg_loading));
      loadUrl(url);
    }

    dictionarySearchView = (DictionarySearchView) rootView.findViewById(R.id.viewDicSearch);
    dictionarySearchView.setCallbackContainer(this);
    dictionarySearchView.setParsable(true);
    LinearLayout slidingLayout = (LinearLayout) rootView.findViewById(R.id.slidingLayout);

    // Must follow the dictionarySearchView lookup, because setPageLanguage dereferences it.
    setPageLanguage(pageLanguage);
    // A third of the screen height, e.g. 1920 px gives 633; a fallback dimension is used when this
    // comes out below 1.
    panelHeight = (int) (AndroidUtil.getDisplayMetrics(requireActivity()).heightPixels * 0.33);
    if (panelHeight < 1) {
      panelHeight = (int) getResources().getDimension(R.dimen.yg__bottom_bar_expanded_height);
    }
    Toast.makeText(getContext(), getString(R.string.msg_webview_guide), Toast.LENGTH_SHORT).show();
    return rootView;
  }

  /**
   * Detaches the layout listener and both clients before destroy(), so no late callback reaches
   * this fragment. It then nulls the fields so that clearHistory and stopLoading see the view as
   * gone.
   */
  private void releaseViews() {
    rootLayout.removeAllViews();
    if (webView != null) {
      webView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
      webView.stopLoading();
      webView.setTag(null);
      webView.clearHistory();
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.removeAllViews();
      webView.destroy();
    }
    if (dictionarySearchView != null) {
      dictionarySearchView.onDestroy();
    }

    if (customViewContainer != null) {
      customViewContainer.removeAllViews();
    }
    if (fullscreenHelper != null) {
      fullscreenHelper.setOnToggledFullscreen(null);
    }
    globalLayoutListener = null;
    customViewContainer = null;
    progressBar = null;
    definitionsJson = null;
    webView = null;
    fullscreenHelper = null;
    dictionarySearchView = null;
  }

  private void setupWebView(LayoutInflater inflater, View rootView, SmartWebView webView) {
    // The chrome client is given the normal layout, the video container and a loading view, and it
    // swaps between them for fullscreen video.
    fullscreenHelper = new SmartWebChromeClient(rootView.findViewById(R.id.nonVideoLayout),
        (ViewGroup) rootView.findViewById(R.id.videoLayout),
        inflater.inflate(R.layout.view_loading_video, null), webView);
    // Switch the window to fullscreen while a video is shown fullscreen.
    fullscreenHelper.setOnToggledFullscreen(new VideoEnabledWebChromeClient.FullscreenListener() {
      @Override
      public void onFullscreenToggled(boolean fullscreen) {
        if (fullscreen) {
          WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
          // Flags are OR-ed in here and masked out with AND NOT below, so other window flags are
          // left as they are.
          attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
          attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
          getActivity().getWindow().setAttributes(attributes);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
          }
        } else {
          WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
          attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
          attributes.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
          getActivity().getWindow().setAttributes(attributes);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
          }
        }
      }
    });
    fullscreenHelper.setCallbacks(this);
    webView.setWebChromeClient(fullscreenHelper);
    // The web view's own client reports page start, finish and progress back to this fragment.
    webView.getWebViewClient().setCallbacks(this);
    SmartJsInterface javascriptInterface = new SmartJsInterface(this);
    webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterfaceName());
    // Files are saved to the public Downloads folder with a notification on completion. When
    // checkStoragePermission returns false it has only raised a permission request, and this
    // download is not started.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                  long contentLength) {
        if (checkStoragePermission()) {
          Toast.makeText(getContext(), "Downloading file...", Toast.LENGTH_LONG).show();
          String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
          DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
          request.allowScanningByMediaScanner();
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
          ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        }
      }
    });
  }

  @Override
  public boolean onSaveDefinition(int operator, DictionarySite dictionarySite, String words,
                                  String word, String definition, QueryParams queryParams) {
    // Operator 3 or null params returns false without touching the params.
    if (operator == 3 || queryParams == null) {
      return false;
    }
    queryParams.setDefinitionText(word);
    queryParams.setAuthor(definitionsJson);
    queryParams.setTitle(dictionarySite.getSiteName());
    queryParams.setSubtitle(words);
    queryParams.setVersion(1);
    if (site != null) {
      queryParams.setUpdatedAt(site.getDuration());
    }
    queryParams.setLicense("web");
    queryParams.setSite(currentUrl);
    if (site != null) {
      queryParams.putParam("sourceChannelId", site);
    }
    queryParams.putParam("sourceChannelType", 1);
    queryParams.putParam("sourceContentType", "web");
    if (queryParams.hasParam("definitions")) {
      // The raw "definitions" param is wrapped as {"definitions": ...} and stored as JSON in the
      // source field.
      Map<String, Object> data = new HashMap();
      data.put("definitions", queryParams.getParams().get("definitions"));
      String source = (new Gson()).toJson(data);
      queryParams.setSource(source);
    }
    // The same current time in milliseconds goes into created-at, size and length.
    long timeNow = TimeUtils.defaultDateTime().getMillis();
    queryParams.setCreatedAt(timeNow);
    queryParams.setSize(timeNow);
    queryParams.setLength(timeNow);
    return isNewDefinition(queryParams);
  }

  public void setCallbacks(WebViewFragmentCallbacks callbacks) {
    try {
      this.callbacks = new WeakReference<WebViewFragmentCallbacks>(callbacks);
    } catch (ClassCastException e) {
      throw new ClassCastException(callbacks.toString() + " must implement " +
          WebViewFragmentCallbacks.class.getSimpleName());
    }
  }

  @Override
  public void onResume() {
    Log.d(TAG, "*** onResume");
    super.onResume();
    webView.resumeTimers();
    webView.onResume();
    dictionarySearchView.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onPause() {
    Log.d(TAG, "*** onPause");
    super.onPause();
    callWebViewMethod("onPause");
    // pauseTimers pauses JS timers for every WebView in the process, not just this one; onResume
    // resumes them.
    webView.pauseTimers();
    webView.onPause();
    dictionarySearchView.onPause();
  }

  @Override
  public void onStop() {
    Log.d(TAG, "*** onStop");
    super.onStop();
    callWebViewMethod("onPause");
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "*** onDestroy");
    super.onDestroy();
    // Views are released in onDestroy, so they live until the fragment itself is destroyed.
    releaseViews();
  }

  /**
   * Clears the definition text on every search; the stored selection definitions are dropped only
   * when performSearch is set.
   */
  @Override
  public void onSearchStarted(int op, DictionarySite dictionarySite, String word, String definition,
                              String start, boolean performSearch) {
    this.onSearchStarted();
    if (performSearch) {
      definitionsJson = null;
    }
    this.dictionarySearchView.setDefinitionEditText("");
    Map<String, Object> data = new HashMap();
    Gson gson = new Gson();
    if (definitionsJson != null && op != 3) {
      data = gson.fromJson(definitionsJson, new TypeToken<Map<String, Object>>() {
      }.getType());
    }
  }

  /**
   * May be called off the main thread, so the word is posted to the UI thread; a null or empty
   * word leaves the text as it is. The definition is kept for comparison in isNewDefinition.
   */
  @Override
  public void onParsedResult(int op, DictionarySite dictionarySite, String word, String definition,
                             String start, String fullText, String definitions, QueryParams queryParams) {
    if (queryParams != null && queryParams.getWord() != null && !queryParams.getWord().equals("")) {
      final String fword = queryParams.getWord();
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          dictionarySearchView.setDefinitionEditText(fword);
        }
      });
    }
    pendingDefinition = definition;
  }

  @Override
  public void onViewModeChanged(int operator, DictionarySite dictionarySite) {
    searchMode = operator;
    // Other modes do not reset the selection mode set here.
    if (operator == 3) {
      webView.setSelectionMode("sentence");
    }
  }

  public void clearHistory() {
    if (webView != null) {
      this.webView.clearHistory();
    }
  }

  public void onSearchStarted() {

  }

  public void onPageLoadStarted() {

  }

  public void findWordsInPage() {
    // The URL is escaped by toJsStringLiteral; the HTML is read inside the page, so it never
    // passes through the URL.
    webView.loadUrl("javascript:window.Android.findWords(" + toJsStringLiteral(currentUrl) + ", " +
        "document.getElementsByTagName('html')[0].innerHTML);");
    // The button stays hidden until a new page or highlighting changes it.
    updateFabVisibility(View.INVISIBLE);
  }

  @Override
  public void onTitleChanged(String title) {
    Log.d(TAG, "*** onReceivedTitle = " + title);
  }

  public String getCurrentUrl() {
    // Returns what the web view reports, which can differ from the currentUrl field after
    // redirects.
    return webView.getUrl();
  }

  /**
   * Below API 23 the permission is granted at install, and from API 29 on DownloadManager saves to
   * the public Downloads folder without it. Otherwise a request with code 1 is raised and false is
   * returned for this call.
   */
  public boolean checkStoragePermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Log.d(TAG, "You already have the permission");
      return true;
    } else {
      int result = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (result == PackageManager.PERMISSION_GRANTED) {
        Log.d(TAG, "You have WRITE_EXTERNAL_STORAGE permission");
        return true;
      } else {
        Log.d(TAG, "You have asked for WRITE_EXTERNAL_STORAGE permission");
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
      }
    }
  }

  public void setCurrentUrl(String url) {
    this.currentUrl = url;
    url = normalizeUrl(currentUrl);
    if (lastLoadedUrl == null || !lastLoadedUrl.equalsIgnoreCase(url)) {
      lastLoadedUrl = url;
    }
  }

  public void loadUrl(String url) {
    // Recorded before loading so findWordsInPage and onSaveDefinition have a URL before
    // onPageStarted arrives.
    this.currentUrl = url;
    this.webView.loadUrl(url);
  }

  @Override
  public void onWordFound(String text, String words) {
    Log.d(TAG, "*** body = " + words);
    Map<String, Object> data = new HashMap<String, Object>();
    String json = new Gson().toJson(data);
    final String fjson = json;
    final String script = String.format(Locale.US, "javascript:highlightWords('%s');", fjson);
    webView.post(new Runnable() {

      @Override
      public void run() {
        webView.loadUrl(script);
        wordsHighlighted = true;
      }

    });
  }

  public boolean isNewDefinition(QueryParams queryParams) {
    if (queryParams.getDefinition() != null && !queryParams.getDefinition().equals(pendingDefinition)) {
    }
    return false;
  }

  @Override
  public void onSelectionChanged(final String search, String definitions) {
    // Both fields are set before posting, and the Runnable reads searchWord when it runs, not when
    // it is posted.
    searchWord = search;
    definitionsJson = definitions;
    Log.d(TAG, "*** searchDictionary:::search = " + search + " Op: " + searchMode);
    requireActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (searchMode == 2) {
          onSearchStarted();
          dictionarySearchView.appendToSearch(searchWord);
        } else {
          dictionarySearchView.performSearch(searchWord, false);
        }
      }
    });
  }

  public void setTextZoom(int zoom) {
    // Sets the web view's text zoom percentage; 100 is the default.
    AndroidUtil.setTextZoom(webView, zoom);
  }

  public void setPageLanguage(String language) {
    pageLanguage = language;
    // A non-null language needs dictionarySearchView already set; a null language is only stored.
    if (language != null) {
      dictionarySearchView.setDictionaryLanguageRule(language, AndroidUtil.getDeviceLanguage(getContext()));
    }
  }

  public void stopLoading() {
    if (webView != null) {
      webView.stopLoading();
    }
    // Marking the load finished lets a later report of 100 hide the bar and show the button.
    progress = 100;
    loadingFinished = true;
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadProgress(int loadProgress, String title) {
    this.progress = loadProgress;
    // The owner hears the progress on the caller's thread; the view updates are posted to the UI
    // thread.
    if (this.callbacks != null && this.callbacks.get() != null) {
      this.callbacks.get().onProgressChanged(loadProgress, title);
    }

    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The Runnable reads the field when it runs, so it may show a newer value than this
          // call's. The secondary bar runs 25 ahead, e.g. 40 shows 65.
          progressBar.setProgress(progress);
          progressBar.setSecondaryProgress(progress + 25);
          if (progress == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            loadingFinished = false;
          }
          if (progress < 100) {
            updateFabVisibility(View.INVISIBLE);
          }
          if (progress == 100 && loadingFinished) {
            progressBar.setVisibility(View.GONE);
            updateFabVisibility(View.VISIBLE);
          } else {
            // At 100 before onPageFinished, the bar is held at 98 so it does not look done early.
            if (progress == 100 && !loadingFinished) {
              progressBar.setProgress(98);
              updateFabVisibility(View.INVISIBLE);
            }
          }
        }
      });
    }
  }

  public void updateFabVisibility(int visibility) {
    // A page not in English always hides the button. After highlighting, the button is left as it
    // is, and a VISIBLE request while progress is below 100 becomes INVISIBLE.
    if (fab != null && !"en".equals(pageLanguage)) {
      fab.setVisibility(View.INVISIBLE);
    } else if (fab != null && !wordsHighlighted) {
      if (progress < 100 && visibility == View.VISIBLE) {
        fab.setVisibility(View.INVISIBLE);
      } else {
        fab.setVisibility(visibility);
      }
    }
  }

  @Override
  public void onPageStarted(String url) {
    // This data URL is never recorded as the current URL, but progress and callbacks still run for
    // it.
    if (!url.equalsIgnoreCase("data:text/html,chromewebdata")) {
      setCurrentUrl(url);
    }
    onLoadProgress(0, getString(R.string.msg_loading));
    onPageLoadStarted();
    callbacks.get().onPageStarted(url);
    wordsHighlighted = false;
  }

  @Override
  public void onPageFinished(String url) {
    // The site's title is parsed as a JSON map; each string under "javascriptsOnPageFinished",
    // e.g. ["javascript:f()"], is loaded in order. Any parse or cast error is logged, and the
    // finish handling below still runs.
    try {
      if (site != null) {
        String title = site.getTitle();
        if (title != null && !title.trim().equals("")) {
          ArrayList<String> allJavascripts;
          Gson gson = new Gson();
          Map<String, Object> map = gson.fromJson(title,
              new TypeToken<Map<String, Object>>() {
              }.getType());
          if(map.containsKey("javascriptsOnPageFinished")) {
            allJavascripts = (ArrayList<String>) map.get("javascriptsOnPageFinished");
            for (String javascript : allJavascripts) {
              Log.d(TAG, "*** onPageFinished: " + javascript);
              webView.loadUrl(javascript);
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    loadingFinished = true;
    progressBar.setProgress(100);
    progressBar.setVisibility(View.GONE);
    updateFabVisibility(View.VISIBLE);
    callbacks.get().onPageFinished(url);
  }

  @Override
  public void onTouchDown(float scrollY) {

  }

  @Override
  public void onTouchCancel(float scrollY) {

  }

  @Override
  public void onTouchUp(float scrollY) {
    previousScrollY = -1;
  }

  @Override
  public void onAppUrl(String url) {
    Log.d(TAG, "**** shouldOverrideUrlLoading: " + url);
    callbacks.get().onUrlOverride(url);
  }

  @Override
  public void onScrolled(int scrollY) {
    // Scroll position as a fraction of scrollRange, e.g. 500 / 2000 = 0.25; before the first
    // layout scrollRange is 0, so the float division gives infinity or NaN.
    double contentHeight = scrollY * 1.0f / scrollRange;

    if (contentHeight > 0.0) {
    } else if (contentHeight == 0f) {
    }
  }

  @Override
  public void onTouchMove(float y) {
    if ((previousScrollY > 0 && previousScrollY - y < -5) || previousScrollY > 0) {
    }
    previousScrollY = y;
  }

  /**
   * The owner hears progress, page start and finish, and URLs the web client hands to the app.
   */
  public interface WebViewFragmentCallbacks {
    void onPageStarted(String url);
    void onUrlOverride(String url);
    void onPageFinished(String url);
    void onProgressChanged(int progress, String title);
  }

}
