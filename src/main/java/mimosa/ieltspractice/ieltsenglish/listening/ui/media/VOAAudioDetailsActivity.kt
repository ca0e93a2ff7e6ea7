/*
 * Plays one listening article's audio beside its HTML transcript in a web view, and keeps the two
 * in step by moving a sentence highlight as playback passes each sentence's start time. Loading
 * starts in initData: a downloaded copy in the Room database is tried first on the disk executor,
 * and otherwise the record is queried from Firestore. Either path ends in loadAudioData, which
 * parses the times, loads the page and the player, fetches a translation and records history. A
 * 500 ms handler loop, progressRunnable, drives the seek bar, time label, highlight and
 * translation line, and pausePlayback and startPlayback stop and start it together with the
 * player. Settings and highlight choices are saved to preferences, pushed into the page through
 * javascript: URLs and reapplied after every page load.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.slider.Slider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import kotlin.math.roundToInt
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.activity.AuthUiActivity
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase
import mimosa.ieltspractice.ieltsenglish.listening.binding.VoaAudioDetailBinding
import mimosa.ieltspractice.ieltsenglish.listening.binding.VoaAudioHighlightSheetBinding
import mimosa.ieltspractice.ieltsenglish.listening.binding.VoaAudioSheetBinding
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudio
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioTrans
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartJsInterface
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebChromeClient
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebViewClient
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.WordFinderCallback
import mimosa.ieltspractice.ieltsenglish.listening.ui.dictation.VOADictationDetailsActivity
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter
import mimosa.ieltspractice.ieltsenglish.listening.util.TranslationParser
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager
import mimosa.ieltspractice.ieltsenglish.listening.web.zoom.TextZoomHelper

class VOAAudioDetailsActivity : BaseActivity(), View.OnClickListener,
    SmartWebView.ScrollCallbacks, SmartWebView.SelectionCallbacks,
    SmartWebViewClient.WebViewClientCallbacks, SmartWebChromeClient.ChromeCallbacks,
    WordFinderCallback {
    /**
     * Part-of-speech highlight switches. initViews reads them from preferences, the highlight
     * sheet changes them and saves them back, and onPageFinished reapplies the ones that are on
     * after each page load.
     */
    private var nounHighlightOn = false
    private var verbHighlightOn = false
    private var adjHighlightOn = false
    private var advHighlightOn = false
    /**
     * When true, the end-of-audio handler replays the same audio instead of trying to open the
     * next one. It is set only from the settings sheet toggle and is not saved to preferences.
     */
    private var continuousPlay = false

    // Marker when current audio is offline
    internal var offlineAudio = false

    // Translation
    private var translationVisible = false
    /**
     * The two lesson panels and the translation card share one card view. Each show method hides
     * the others first, and these flags record which lesson is open.
     */
    private var gptLessonShown = false
    private var ieltsLessonShown = false
    /**
     * Assigned in getLayoutId, so every view access in this class depends on that method having
     * run first.
     */
    private lateinit var binding: VoaAudioDetailBinding
    /**
     * List item received through the intent extra. Its _key addresses the realtime database node
     * for view and like counts, the history row, the download folder and the next-audio lookup.
     */
    private var thumb: VOAMediaThumb? = null
    /**
     * Full record, parsed either from the downloaded JSON or from a Firestore document. It stays
     * null until one of those succeeds, and a null value when loadAudioData runs closes the
     * screen.
     */
    internal var audio: VOAAudio? = null
    /**
     * Set only when a local copy exists. loadAudioData then plays that copy's file and reads its
     * translation from disk instead of from Storage.
     */
    private var downloadedAudio: WatchDownloaded? = null
    /**
     * Sentence start times in the same order as the page's hil0, hil1, ... elements, compared
     * directly with the player position. It stays null when the record has no times, which turns
     * sentence tracking off in progressRunnable and seekToSentence.
     */
    private var sentenceTimes: MutableList<Float>? = null
    internal var translation: VOAAudioTrans? = null
    /**
     * Index of the current sentence. It also indexes the translation lines and forms the page
     * element id 'hil' plus the index.
     */
    private var currentSpanIndex = 0
    private var webHelper: SmartWebChromeClient? = null
    /**
     * Text size in the slider's units. A value of 16 maps to 100% web text zoom.
     */
    private var textSize: Int = 16
    /**
     * Written by layoutListener as the scrollable distance below the first screen of the web view.
     */
    private var scrollOffset: Int = 0
    private lateinit var audioPlayer: AudioPlayer
    /**
     * True while a full-screen ad covers the screen, so onPlayerReady does not start playback
     * underneath it.
     */
    private var adShowing: Boolean = false
    /**
     * Values 1 to 5 match the five theme chips and the five colors in applyThemeColors.
     */
    private var themeType = 1
    /**
     * Class name of the word-list highlight currently painted in the page. The highlight sheet
     * maps six chips to these codes, and 'nohil' is used when no chip matches.
     */
    private var vocaHighlight: String = "ox5"
    /**
     * Kept between sheet openings so the speed slider starts at the current value. It is not saved
     * to preferences.
     */
    private var playbackSpeed = 1.0f

    // Use the Handler to update the ProgressBar
    val handler = Handler(Looper.getMainLooper())
    /**
     * Sentence that currently has the highlight background, so refreshHighlight can clear it
     * before moving on. The value -1 means nothing has been highlighted yet.
     */
    private var lastHighlightIndex = -1
    /**
     * Raised while the saved favorite state is applied to the checkbox, so the change listener
     * skips writing it back and changing the like count.
     */
    private var favoriteSyncing = false
    /**
     * Created on the first text translation and reused after that. onDestroyAudio stops it.
     */
    private var translateQueue: RequestQueue? = null

    /**
     * Connects the web view to this activity: a chrome client that shows full-screen video in the
     * given holder and content layouts, page and client callbacks, a JavaScript bridge under its
     * own interface name, and downloads routed to onDownloadRequested. initData calls it after the
     * binding exists.
     */
    private fun setupWebView(inflater: LayoutInflater, view: View) {
        val fullscreenHolder: View = view.findViewById(R.id.nonVideoLayout)!!
        val fullscreenContent = view.findViewById<View>(R.id.videoLayout) as ViewGroup
        val videoLoading: View = inflater.inflate(R.layout.view_loading_video, null)
        val chromeClient = SmartWebChromeClient(
            fullscreenHolder, fullscreenContent, videoLoading, binding.webView
        )
        binding.webView.getSettings().getDefaultFontSize()
        webHelper = chromeClient
        // Full-screen toggles from the chrome client change window flags and show or hide the
        // system bars.
        chromeClient.setOnToggledFullscreen { fullscreen: Boolean -> setFullscreenChanged(fullscreen) }
        webHelper?.setCallbacks(this)
        binding.webView.setWebChromeClient(webHelper)
        binding.webView.getWebViewClient().setCallbacks(this)
        val jsInterface = SmartJsInterface(this)
        binding.webView.addJavascriptInterface(jsInterface, jsInterface.interfaceName)
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength)
        }

    }

    /**
     * Entering full screen ORs in the full-screen and keep-screen-on flags and hides the bars.
     * Leaving full screen clears both flags with AND-NOT and shows the bars again.
     */
    private fun setFullscreenChanged(fullscreen: Boolean) {
        if (fullscreen) {
            window.attributes.flags =
                window.attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes.flags =
                window.attributes.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            hideSystemBars()
        } else {
            window.attributes.flags =
                window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes.flags =
                window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            restoreSystemBars()
        }
    }

    private fun hideSystemBars() {
        // Lets content draw behind the bars. With this behavior, a swipe from the edge shows the
        // bars only briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun restoreSystemBars() {
        // Switches layout back to fitting inside the system bars before showing them again.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Runs once, after the first layout, because it removes itself first. By then the web view's
     * height and scroll range are known. Example: a scroll range of 3000 px and a height of 1200
     * px give a scrollOffset of 1800.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val scrollY = binding.webView.getScrollY()
                onScrolled(scrollY)
                val scrollBelowY =
                    binding.webView.computeVerticalScrollRange() - binding.webView.getHeight()
                scrollOffset = scrollBelowY
            }
        }

    /**
     * Clears the background of the previously highlighted sentence, then asks the page to scroll
     * the current one into view when it is hidden. Both steps use page-side JavaScript functions,
     * and -100 is passed to the scroll function unchanged. The index is recorded last so the next
     * call knows which sentence to clear.
     */
    private fun refreshHighlight() {
        if (lastHighlightIndex != -1) {
            binding.webView.loadUrl("javascript:changeElementsBGColorById('hil$lastHighlightIndex', '')")
        }
        binding.webView.loadUrl("javascript:scrollToElementIdIfInvisible('hil$currentSpanIndex', -100)")
        Log.d(
            TAG,
            "javascript:scrollToElementIdIfInvisible() is called!!! 'hil$currentSpanIndex' 0"
        )
        lastHighlightIndex = currentSpanIndex
    }

    /**
     * While it is scheduled, this moves to the next sentence once the position passes that
     * sentence's start, shows the matching translation line when translation is visible, updates
     * the seek bar and time label, and reposts itself. Each tick advances at most one sentence.
     * Example: times [0, 2500, 5000], index 0 and position 2600 give index 1 and highlight hil1.
     */
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (sentenceTimes != null) {
                // The last sentence has no next start time, so once the index reaches size - 1 it
                // stops moving.
                if (currentSpanIndex < sentenceTimes!!.size - 1) {
                    val currentMax = sentenceTimes!![currentSpanIndex + 1]
                    if (audioPlayer.currentPosition > currentMax) {
                        currentSpanIndex++
                        refreshHighlight()
                        Log.d(
                            TAG,
                            "run: currentPosition: " + audioPlayer.currentPosition + " currentMax: " + currentMax
                        )
                        if (translationVisible) {
                            if (translation != null && translation!!.trans_hils != null) {
                                // The translation list can be shorter than the sentence list. An
                                // index past its end keeps the previous line on screen.
                                if (translation!!.trans_hils!!.size > currentSpanIndex) {
                                    binding.transText.text = translation!!.trans_hils!![currentSpanIndex]
                                }
                            }
                        }
                    }
                }
            }
            // onPlayerReady sets the seek bar maximum to the player's duration, so progress is
            // measured in the same units as the player position.
            binding.progressSeekBar.progress = audioPlayer.currentPosition.toInt()
            binding.currentTimeText.text = TimeFormatter.formatMillisAsMinutesSeconds(
                audioPlayer.currentPosition
            )
            // Schedule the ProgressBar to be updated again after 500 milliseconds
            handler.postDelayed(this, 500L)
        }
    }

    /**
     * Main-thread step that runs once the record is resolved. In order it updates view stats,
     * syncs favorite state, parses sentence times, loads the page and audio source, shows loading,
     * fetches the translation and writes history. With no record it shows a message and closes the
     * screen.
     */
    internal fun loadAudioData(thumb: VOAMediaThumb) {
        if (audio != null) {
            /**
             * Update some stats
             */
            val mDatabase = FirebaseDatabase.getInstance().reference
            val childUpdates: MutableMap<String, Any> = HashMap()
            // The server-side increment adds 1 on the server, so two viewers opening at once do
            // not overwrite each other's count.
            val viewCountPath = "voa_audios_real/" + thumb._key + "/viewCount"
            childUpdates[viewCountPath] = ServerValue.increment(1)
            mDatabase.updateChildren(childUpdates)
            val mAuth = FirebaseAuth.getInstance()
            val uid = mAuth.uid
            if (uid != null) {
                val task = FirebaseDatabase.getInstance()
                    .reference
                    .child("favorites")
                    .child("voa_au")
                    .child(uid)
                    .child(audio!!.ObjectId)
                    .get()
                task.addOnSuccessListener {
                    // Only a stored true checks the box. A missing or false node leaves the
                    // checkbox as it is.
                    if (it.exists() && it.getValue(Boolean::class.java) == true) {
                        favoriteSyncing = true
                        binding.favoriteCheckBox.setChecked(true)
                        favoriteSyncing = false
                    }
                }
            }
            // datatime is a semicolon-separated list. Example: "0;2.5;5.1" gives [0.0, 2.5, 5.1].
            // An entry that is not a float, such as "12.5.3", falls back to the text before its
            // first dot, giving 12.0. If that also fails, the entry becomes 0, and it is still
            // added so the list positions stay aligned with the hil ids.
            val mSentenceTime = audio!!.datatime
            if (mSentenceTime != null && mSentenceTime.isNotEmpty()) {
                val timeArr = mSentenceTime.split(";").toTypedArray()
                sentenceTimes = ArrayList(timeArr.size)
                for (timeStr in timeArr) {
                    var time = 0f
                    try {
                        time = timeStr.toFloat()
                    } catch (nfe: NumberFormatException) {
                        try {
                            val subTimeStr = timeStr.split(".").toTypedArray()
                            time = subTimeStr[0].toFloat()
                        } catch (fe: Exception) {
                        }
                    }
                    sentenceTimes!!.add(time)
                }
            }
            // No base URL and UTF-8 text. When loading finishes, onPageFinished applies
            // highlights, theme and text size.
            binding.webView.loadDataWithBaseURL(
                null,
                audio!!.html,
                "text/html",
                "utf-8",
                null
            )
            // load audio
            if (downloadedAudio != null) {
                // A downloaded copy plays from its local path, and otherwise the URL returned by
                // getSafeAudio is used. setAudioSource ignores a few values and shows no loading
                // for them.
                setAudioSource(downloadedAudio!!.downloadedDir)
                Log.d(TAG, "updateViewAfterGetAudioData: " + downloadedAudio!!.downloadedDir)
            } else {
                setAudioSource(audio!!.getSafeAudio(this))
                Log.d(TAG, "updateViewAfterGetAudioData: " + audio!!.audio)
            }
            /**
             * UI
             */
            binding.progressBar.visibility = View.VISIBLE
            // Loading stays visible until onPlayerPrepared hides it. INVISIBLE keeps the button's
            // space in the layout, whereas showLoading uses GONE.
            binding.playPauseButton.visibility = View.INVISIBLE
            /**
             * translate button
             */
            val targetLang = AppPreferences.getString(this, "PREF_TRANSLATE_CODE", "hi")
            if (listOf(
                    "ar", "de", "es", "id", "ja", "ms", "ru", "tl", "vi", "zh-CN", "zh-TW", "fr",
                    "it", "ko", "pt", "th", "uz", "hi", "fa", "bn", "tr", "my", "km", "lo"
                ).contains(targetLang)
            ) {
                // A downloaded copy that has a translation file reads it on the disk executor.
                // loadTranslationFile then switches back to the main thread to update the views.
                if (downloadedAudio != null && downloadedAudio!!.downloadedTransJson != null) {
                    try {
                        val translateFileLocalUri = downloadedAudio!!.downloadedTransJson
                        GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
                            loadTranslationFile(translateFileLocalUri, this)
                        }
                    } catch (e: Exception) {
                        hideTranslation()
                    }
                } else {
                    // Otherwise the file <ObjectId>/<code>.json is fetched from Firebase Storage.
                    val storage = FirebaseStorage.getInstance()
                    val storageRef = storage.reference
                    val audioFileRef =
                        storageRef.child("/ielts_voa/output_trans/" + audio!!.ObjectId + "/" + targetLang + ".json")
                    // 1024 * 1024 = 1,048,576 bytes. getBytes fails for a larger file, which
                    // reaches the failure listener and hides the translation.
                    val oneMegabyte: Long = (1024 * 1024).toLong()
                    val task = audioFileRef.getBytes(oneMegabyte)
                    task.addOnSuccessListener {
                        val audioFileContent = String(it, Charset.forName("UTF-8"))
                        translation =
                            Gson().fromJson(audioFileContent, VOAAudioTrans::class.java)
                        if (translation != null && translation!!.trans_hils != null && translation!!.trans_hils!!
                                .isNotEmpty()
                        ) {
                            binding.transText.text = translation!!.trans_hils!![0]
                            binding.translationButton.visibility = View.VISIBLE
                            showTranslation()
                            // Clicks the more button, so onExtraControlsToggle flips the extra
                            // controls row to its other state.
                            binding.settingMoreButton.performClick()
                        }
                    }.addOnFailureListener { hideTranslation() }
                }
            }
            /**
             * Add to history
             */
            val finalAudio = audio!!
            // The Room insert runs on the disk executor rather than the main thread.
            GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
                saveAudioToHistory(
                    finalAudio,
                    thumb,
                    this
                )
            }
        } else {
            // Reached when neither the downloaded copy nor Firestore produced a record.
            Toast.makeText(
                baseContext,
                "Video is not available",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    /**
     * Runs on the disk thread. downloadedTransJson must be non-null; the caller checks it before
     * scheduling.
     */
    private fun loadTranslationFile(translateFileLocalUri: String?, activity: VOAAudioDetailsActivity) {
        // Treats the stored value as a file path. The translation field is written from the disk
        // thread, and the view update is posted to the main executor.
        val downloadedFile = File(translateFileLocalUri!!)
        val audioFileContent = FileUtils.readFile(downloadedFile)
        activity.translation = Gson().fromJson(audioFileContent, VOAAudioTrans::class.java)
        GlobalApplication.getInstance().appHelper.mainThreadExecutor.execute {
            showFirstTranslationLine(
                activity
            )
        }
    }

    /**
     * Uses the same checks as the remote path, so a null or empty list shows nothing. Unlike the
     * remote path, it does not click the more button.
     */
    private fun showFirstTranslationLine(activity: VOAAudioDetailsActivity) {
        if (activity.translation != null && activity.translation!!.trans_hils != null && activity.translation!!
                .trans_hils!!.isNotEmpty()
        ) {
            activity.binding.transText.text = activity.translation!!.trans_hils!![0]
            activity.binding.translationButton.visibility = View.VISIBLE
            activity.showTranslation()
        }
    }

    /**
     * Builds a history row from the media type code, the open time in milliseconds, the title, the
     * thumb key as the link, the object id and the preview image. The second text field and the
     * large image are left empty.
     */
    private fun saveAudioToHistory(
        audio: VOAAudio,
        thumb: VOAMediaThumb,
        activity: VOAAudioDetailsActivity
    ) {
        val mediaType: Int = MediaType.VOA_AUDIO.code
        val opend = System.currentTimeMillis()
        val title: String = audio.title
        val link: String = thumb._key
        val ObjectId: String = audio.ObjectId
        val imageURLSmall: String = audio.previewImg
        val imageURLBig: String = ""
        val webHistory = WatchHistory(
            mediaType, opend, title, "", link,
            ObjectId, imageURLSmall, imageURLBig
        )
        MyRoomDatabase.getInstance(activity).watchHistoryDao.insert(webHistory)
    }

    /**
     * Hide loading layout (progress bar) and show the play/pause button
     */
    private fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.playPauseButton.visibility = View.VISIBLE
    }

    /**
     * Show loading layout (progress bar) instead of the play/pause button
     */
    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        // GONE removes the button from the layout, whereas loadAudioData uses INVISIBLE, which
        // keeps its space.
        binding.playPauseButton.visibility = View.GONE
    }

    /**
     * Reads the item from the intent extra and starts the database lookup. Without an item, it
     * shows a message and calls finish(). finish only schedules the close, so the web view setup
     * below still runs.
     */
    override fun initData() {
        val intent: Intent = getIntent()
        val extras: Bundle? = intent.getExtras()
        var hasVoaAudioData = false
        if (extras != null) {
            val parcelable = extras.getParcelable<VOAMediaThumb>("VOA_AUDIO_EXTRA_KEY")
            if (parcelable != null) {
                thumb = parcelable
                hasVoaAudioData = true
                // The database lookup runs off the main thread, and each branch posts its result
                // back to the main executor.
                GlobalApplication.getInstance().appHelper.diskIoExecutor
                    .execute { loadAudioFromDatabase(this, parcelable) }
            }
        }
        if (!hasVoaAudioData) {
            Toast.makeText(
                this, "Sorry, This article is currently unavailable!",
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
        setupWebView(
            layoutInflater,
            binding.root
        )
        binding.webView.setOnScrollCallbacks(this)
        binding.webView.setOnSelectionChangedCallback(this)
        binding.webView.setPageLanguage("en")
        // layoutListener removes itself after the first layout pass.
        binding.webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
        // Only play/pause is routed to onClick from here.
        binding.playPauseButton.setOnClickListener(this)
    }

    /**
     * Runs on the disk executor. It counts rows first and loads the row only when the count is
     * above 0. If metadataJSON fails to parse, audio stays null and the Firestore path runs
     * instead.
     */
    private fun loadAudioFromDatabase(activity: VOAAudioDetailsActivity, thumb: VOAMediaThumb) {
        val database = MyRoomDatabase.getInstance(activity)
        val countExisted = database.watchDownloadedDao.countByRtId(thumb._key)
        Log.d(TAG, "findViews: countExisted: $countExisted")
        val downloaded = if (countExisted > 0) {
            database.watchDownloadedDao.findByRtId(thumb._key)
        } else {
            null
        }
        if (downloaded != null) {
            Log.d(TAG, "findViews: Load and parse mVOAudio from downloaded file")
            try {
                activity.audio = Gson().fromJson(downloaded.metadataJSON, VOAAudio::class.java)
                GlobalApplication.getInstance().appHelper.mainThreadExecutor.execute {
                    onDownloadedAudioLoaded(activity, downloaded, thumb)
                }
            } catch (e: Exception) {
                // Falls back to loading the audio from Firestore below
            }
        }
        // audio was assigned synchronously above, before the post, so a successful parse skips
        // Firestore.
        if (activity.audio == null) {
            GlobalApplication.getInstance().appHelper.mainThreadExecutor.execute {
                loadAudioFromFirestore(activity, thumb)
            }
        }
    }

    private fun onDownloadedAudioLoaded(
        activity: VOAAudioDetailsActivity,
        downloaded: WatchDownloaded,
        thumb: VOAMediaThumb
    ) {
        // Marks the audio as offline, so the settings sheet offers delete instead of download.
        activity.offlineAudio = true
        activity.downloadedAudio = downloaded
        activity.loadAudioData(thumb)
    }

    /**
     * Queries by ObjectId and takes the first document. An empty result leaves audio unchanged,
     * which is null on this path, so loadAudioData closes the screen. A failed query shows a
     * message and closes it directly.
     */
    private fun loadAudioFromFirestore(activity: VOAAudioDetailsActivity, thumb: VOAMediaThumb) {
        activity.offlineAudio = false
        val firestore = FirebaseFirestore.getInstance()
        val task = firestore.collection("voa_audios_real").whereEqualTo("ObjectId", thumb.ObjectId).get()
        task.addOnSuccessListener { querySnapshot ->
            if (!querySnapshot.isEmpty) {
                activity.audio = querySnapshot.documents[0].toObject(VOAAudio::class.java)
            }
            activity.loadAudioData(thumb)
        }.addOnFailureListener {
            Toast.makeText(activity.baseContext, "Video is not available", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }

    /**
     * Shows the up arrow only when an action bar exists.
     */
    override fun initListeners() {
        if (supportActionBar != null) {
            val ab = supportActionBar
            ab!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Inflates the binding and sets it as the content view here. It returns -1 instead of a layout
     * resource id.
     */
    override fun getLayoutId(): Int {
        binding = VoaAudioDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return -1
    }

    /**
     * Reads saved display settings, shows a full-screen ad when ads are enabled, creates the
     * player, and wires the seek bar, favorite checkbox, sheets and FAB menu.
     */
    override fun initViews() {
        /**
         * Keep screen on
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        vocaHighlight = AppPreferences.getString(
            this,
            "VOA_VOCA_HIGHLIGHT_KEY", "ox5"
        )
        nounHighlightOn = AppPreferences.getBoolean(
            this,
            "VOA_POS_NOUS_ENABLE", false
        )
        verbHighlightOn = AppPreferences.getBoolean(
            this,
            "VOA_POS_VERB_ENABLE", false
        )
        adjHighlightOn = AppPreferences.getBoolean(
            this,
            "VOA_POS_ADJ_ENABLE", false
        )
        advHighlightOn = AppPreferences.getBoolean(
            this,
            "VOA_POS_ADV_ENABLE", false
        )
        themeType = AppPreferences.getInt(
            this, "PREF_VOA_THEMES_TYPE_INT", 1
        )
        textSize = AppPreferences.getInt(
            this, "PREF_VOA_TEXT_SIZE_INT", 16
        )


        //Load Ads when user open activity
        if (adsEnabled) {
            // When the ad is shown, adShowing is set and playback pauses. When it is dismissed,
            // the flag clears and playback starts. When it fails, only the flag clears. Each
            // callback logs a "showFullAds" analytics event carrying its own name.
            val adCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    adShowing = false
                    startPlayback()
                    Log.d(TAG, "The ad was dismissed.")

                    //Firebase event
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString(
                        "function_content",
                        "onAdDismissedFullScreenContent"
                    )
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds", bundle)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Playback is not started here. onPlayerReady starts it if the player becomes
                    // ready while no ad is showing.
                    adShowing = false
                    Log.d(TAG, "The ad failed to show.$adError")

                    //Firebase event
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString(
                        "function_content",
                        "onAdFailedToShowFullScreenContent"
                    )
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds", bundle)
                }

                override fun onAdShowedFullScreenContent() {
                    adShowing = true
                    pausePlayback()
                    Log.d(TAG, "The ad was shown.")

                    //Firebase event
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString(
                        "function_content",
                        "onAdShowedFullScreenContent"
                    )
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds", bundle)
                }
            }
            FullScreenAdManager.getInstance().showFullScreenAdWithCallback(this, adCallback)
        }
        // Prepared events go to onPlayerPrepared and completion goes to onEndPauseTimeout. The
        // player is released in onDestroyAudio.
        audioPlayer = AudioPlayer(applicationContext)
        audioPlayer.reset()
        audioPlayer.setOnPreparedListener { onPlayerPrepared(this) }
        audioPlayer.setOnCompletionListener { onEndPauseTimeout(this) }

        // Set event listener for the SeekBar
        binding.progressSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Updates the label for user drags and also for the progress set by progressRunnable.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.currentTimeText.text = TimeFormatter.formatMillisAsMinutesSeconds(
                    progress.toLong()
                )
            }

            // Stops the update loop and pauses during the drag, so the loop does not move the
            // thumb while the user holds it.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                handler.removeCallbacks(progressRunnable)
                audioPlayer.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Update the player position based on user interaction
                val newPosition: Long = seekBar.progress.toLong()
                audioPlayer.seekTo(newPosition)
                seekToSentence(seekBar.progress.toLong())
                refreshHighlight()
                startPlayback()
                // Resume progress updates when the user stops sliding the SeekBar
                handler.post(progressRunnable)
            }

            // Finds the first start time at or after the player's current position and takes the
            // index before it. Example: times [0, 2500, 5000] and position 3000 match at i = 2,
            // giving index 1. Position 0 matches i = 0, giving -1, which is clamped to 0. If no
            // time is at or after the position, the index keeps its old value.
            private fun seekToSentence(time: Long) {
                if (sentenceTimes != null) {
                    val size = sentenceTimes!!.size
                    for (i in 0 until size) {
                        val curValue = sentenceTimes!![i]
                        if (audioPlayer.currentPosition <= curValue) {
                            currentSpanIndex = i - 1
                            Log.d(
                                TAG, "findCurrentSpanIdx: " + currentSpanIndex
                                        + "  time: " + time + "  curValue: " + curValue + "  audioTime: " + audioPlayer.currentPosition
                            )
                            break
                        }
                    }
                    if (currentSpanIndex < 0) {
                        currentSpanIndex = 0
                    }
                }
            }
        })

        // Set event listener for the favorite add
        binding.favoriteCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (favoriteSyncing) return@setOnCheckedChangeListener
            // Writes the favorite flag to favorites/voa_au/<uid>/<ObjectId>. task holds that
            // write's Task, or null when the user is signed out or no record is loaded yet.
            val mDatabase = FirebaseDatabase.getInstance().reference
            val mAuth = FirebaseAuth.getInstance()
            val uid = mAuth.uid
            val task = if (uid != null) {
                if (audio != null) {
                    val childUpdates: MutableMap<String, Any> = HashMap()
                    val updateLikeValuePath =
                        "favorites/voa_au/" + uid + "/" + audio!!.ObjectId
                    childUpdates[updateLikeValuePath] = isChecked
                    mDatabase.updateChildren(childUpdates)
                } else {
                    null
                }
            } else {
                null
            }
            // A null task opens the sign-in screen with a flag asking it to finish after sign-in.
            if (task == null) {
                val authIntent = Intent(this, AuthUiActivity::class.java)
                authIntent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true)
                startActivity(authIntent)
            }
            // The like count changes only when the favorite write was issued: +1 on check and -1
            // on uncheck, as server-side increments.
            if (task != null && thumb != null) {
                val childUpdates: MutableMap<String, Any> = HashMap()
                val likeCountPath = "voa_audios_real/" + thumb!!._key + "/likeCount"
                if (isChecked) {
                    childUpdates[likeCountPath] = ServerValue.increment(1)
                } else {
                    childUpdates[likeCountPath] = ServerValue.increment(-1)
                }
                mDatabase.updateChildren(childUpdates)
            }
        }
        /**
         * Open sheets and lesson/translation toggles
         */
        binding.settingMoreButton.setOnClickListener { onExtraControlsToggle(it) }
        // Each sheet and toggle button delegates to its handler below.
        binding.gptLessonButton.setOnClickListener { onGptToggleClick(it) }
        binding.ieltsLessonButton.setOnClickListener { onIeltsToggleClick(it) }
        binding.settingButton.setOnClickListener { onSettingsClick(it) }
        binding.translationButton.setOnClickListener { onTranslateClick(it) }
        binding.highlightButton.setOnClickListener { onVocabSettingsClick(it) }
        /**
         * Setup fab menu (Click to open Learn mode activities)
         */

        // Expand/Collapse menu
        binding.fabMenuActions.shrink()

        // The menu starts shrunk with its mini buttons as the layout defines them. toggleFab
        // expands or collapses it together with the dictation and repeat buttons and their labels.
        binding.fabMenuActions.setOnClickListener { toggleFab() }

        // Repeat mode
        binding.fabMenuRepeatMode.setOnClickListener { onRepeatClick(it) }

        // Dictation mode
        binding.fabMenuDictationMode.setOnClickListener { onDictationClick(it) }
    }

    /**
     * Passes the thumb and the current translation, which may still be null, to the dictation
     * screen.
     */
    private fun onDictationClick(v: View) {
        val intent = Intent(
            this,
            VOADictationDetailsActivity::class.java
        )
        intent.putExtra("VOA_DICTATION_AUDIO_EXTRA_KEY", thumb)
        intent.putExtra("VOA_TRANSLATE_LIST_EXTRA_KEY", translation)
        startActivity(intent)
    }

    /**
     * The repeat screen receives the full record rather than the thumb, together with the
     * translation.
     */
    private fun onRepeatClick(v: View) {
        val intent = Intent(
            this,
            RepeatListeningActivity::class.java
        )
        intent.putExtra("VOA_REPEAT_AUDIO_EXTRA_KEY", audio)
        intent.putExtra("VOA_TRANSLATE_LIST_EXTRA_KEY", translation)
        startActivity(intent)
    }

    /**
     * Hides loading, then waits 1000 ms before onPlayerReady. onDestroyAudio removes the pending
     * callback if the screen closes first.
     */
    private fun onPlayerPrepared(activity: VOAAudioDetailsActivity) {
        Log.d(TAG, "Onprepare: " + activity.audioPlayer.duration)
        activity.hideLoading()
        activity.handler.postDelayed({ onPlayerReady(activity) }, 1000)
    }

    /**
     * Does nothing if the player is already playing, for example when the user pressed play during
     * the delay. It sets the seek bar maximum to the duration and starts playback unless an ad is
     * showing.
     */
    private fun onPlayerReady(activity: VOAAudioDetailsActivity) {
        val audioPlayer = activity.audioPlayer
        if (!audioPlayer.isPlaying) {
            activity.binding.progressSeekBar.max = audioPlayer.duration.toInt()
            activity.binding.durationText.text =
                TimeFormatter.formatMillisAsMinutesSeconds(audioPlayer.duration)
            activity.refreshHighlight()
            if (!activity.adShowing) {
                activity.startPlayback()
            }
        }
    }

    /**
     * On completion it rewinds to 0, resets the sentence index and highlight, and calls
     * pauseAfterDelay 3000 ms later.
     */
    private fun onEndPauseTimeout(activity: VOAAudioDetailsActivity) {
        activity.audioPlayer.seekTo(0)
        activity.currentSpanIndex = 0
        activity.refreshHighlight()
        val pauseTimeout: Long = 3000
        activity.handler.postDelayed({ pauseAfterDelay(activity) }, pauseTimeout)
    }

    private fun pauseAfterDelay(activity: VOAAudioDetailsActivity) {
        // With continuousPlay on, the || short-circuits and openNextAudio is not called. Otherwise
        // a false result (no thumb, or a key that is not a number) restarts this audio. A true
        // result leaves it paused while the next screen loads.
        activity.pausePlayback()
        // Replays the current audio when looping, otherwise opens the next one if possible
        if (activity.continuousPlay || !activity.openNextAudio()) {
            activity.startPlayback()
        }
    }

    /**
     * Builds the settings sheet: speed from 0.5 to 2.0, text size, theme chips, loop toggle, and
     * download or delete depending on offlineAudio. Each control gets its current value before its
     * listener is attached, so restoring a value does not fire the handler.
     */
    private fun onSettingsClick(v: View) {
        val dialog = BottomSheetDialog(this)
        //inflate view
        val dialogBinding = VoaAudioSheetBinding.inflate(layoutInflater)
        //set content view
        dialog.setContentView(dialogBinding.root)
        dialog.setContentView(dialogBinding.root)
        val parentLayout =
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (parentLayout != null) {
            val observer = parentLayout.viewTreeObserver
            observer?.addOnGlobalLayoutListener(
                ClearBackgroundListener2(parentLayout)
            )
        }
        dialogBinding.playbackSpeed.value = playbackSpeed
        dialogBinding.playbackSpeed.valueFrom = 0.5f
        dialogBinding.playbackSpeed.valueTo = 2.0f
        dialogBinding.playbackSpeed.addOnChangeListener { slider, value, fromUser
            ->
            onSpeedChanged(slider, value, fromUser)
        }
        dialogBinding.textSizeSlider.value = textSize.toFloat()
        dialogBinding.textSizeSlider.addOnChangeListener { slider, value, fromUser
            ->
            onTextSizeChanged(slider, value, fromUser)
        }

        // A themeType outside 1 to 5 leaves no chip checked.
        when (themeType) {
            1 -> dialogBinding.themesChipGroup.check(R.id.themes_1_white)
            2 -> dialogBinding.themesChipGroup.check(R.id.themes_2_dark)
            3 -> dialogBinding.themesChipGroup.check(R.id.themes_3_sepia)
            4 -> dialogBinding.themesChipGroup.check(R.id.themes_4_green)
            5 -> dialogBinding.themesChipGroup.check(R.id.themes_5_yellow)
        }
        dialogBinding.themesChipGroup.setOnCheckedChangeListener { group, checkedId ->
            onThemeChanged(group, checkedId)
        }

        dialogBinding.loopCurrentAudioToggle.isChecked = continuousPlay
        dialogBinding.loopCurrentAudioToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            onContinuousPlayChanged(buttonView, isChecked)
        }

        // offlineAudio decides whether the sheet offers a download or a delete.
        if (offlineAudio) {
            dialogBinding.downloadButton.visibility = View.GONE
            dialogBinding.deleteOfflineButton.visibility = View.VISIBLE
        } else {
            dialogBinding.downloadButton.visibility = View.VISIBLE
            dialogBinding.deleteOfflineButton.visibility = View.GONE
        }
        dialogBinding.downloadButton.setOnClickListener { onDownloadClick(it) }
        dialogBinding.deleteOfflineButton.setOnClickListener { onDeleteClick(it) }
        dialog.show()
    }

    /**
     * Setup playback speed
     */
    fun onSpeedChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // Applied to the player immediately and kept in the field for the next time the sheet
        // opens.
        playbackSpeed = value
        audioPlayer.setPlaybackSpeed(playbackSpeed)
    }

    fun onTextSizeChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // Zoom percent is value / 16 * 100, rounded. Example: 20 gives 125 and 12 gives 75. The
        // saved size is truncated to Int.
        val newTextZoom = (value / 16.0 * 100).roundToInt()
        setWebTextSize(newTextZoom)
        textSize = value.toInt()
        AppPreferences.putInt(this, "PREF_VOA_TEXT_SIZE_INT", textSize)
    }

    private fun onThemeChanged(group: ChipGroup, checkedId: Int) {
        // setThemeType saves the choice and repaints.
        setThemeType(checkedId)
    }

    private fun onContinuousPlayChanged(buttonView: CompoundButton, isChecked: Boolean) {
        continuousPlay = isChecked
    }

    private fun onDownloadClick(v: View) {
        downloadAudio()
    }

    private fun onDeleteClick(v: View) {
        deleteCurrentAudio()
    }

    /**
     * Builds the highlight sheet. It restores the four part-of-speech chips and checks the
     * vocabulary chip that matches vocaHighlight, so 'nohil' or an unknown code checks none. Chips
     * are checked before their listeners are attached, so restoring them does not run the
     * handlers.
     */
    private fun onVocabSettingsClick(v: View) {
        val dialog = BottomSheetDialog(this)
        //inflate view
        val dialogBinding = VoaAudioHighlightSheetBinding.inflate(layoutInflater)
        //set content view
        dialog.setContentView(dialogBinding.root)
        val parentLayout =
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (parentLayout != null) {
            val observer = parentLayout.viewTreeObserver
            observer?.addOnGlobalLayoutListener(
                ClearBackgroundListener(parentLayout)
            )
        }
        if (nounHighlightOn) {
            dialogBinding.nounsChip.isChecked = true
        }
        if (verbHighlightOn) {
            dialogBinding.verbsChip.isChecked = true
        }
        if (adjHighlightOn) {
            dialogBinding.adjectivesChip.isChecked = true
        }
        if (advHighlightOn) {
            dialogBinding.adverbsChip.isChecked = true
        }
        dialogBinding.nounsChip.setOnCheckedChangeListener { buttonView, isChecked
            ->
            onNounChecked(buttonView, isChecked)
        }
        dialogBinding.verbsChip.setOnCheckedChangeListener { buttonView, b
            ->
            onVerbChecked(buttonView, b)
        }
        dialogBinding.adjectivesChip.setOnCheckedChangeListener { buttonView, c
            ->
            onAdjChecked(buttonView, c)
        }
        dialogBinding.adverbsChip.setOnCheckedChangeListener { buttonView, d
            ->
            onAdvChecked(buttonView, d)
        }

        when (vocaHighlight) {
            "co3" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.commom_3000_chip)
            "ox3" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.oxford_3000_chip)
            "ox5" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.oxford_5000_chip)
            "toc" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.toeic_1000_chip)
            "iet" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.ielts_4000_chip)
            "tof" -> dialogBinding.vocabularyHighlightChipGroup.check(R.id.toefl_5000_chip)
        }
        dialogBinding.vocabularyHighlightChipGroup.setOnCheckedChangeListener { group, checkedId
            ->
            onVocaChipChanged(group, checkedId)
        }
        dialog.show()
    }

    /*---------- Noun Highlight ----------*/
    private fun onNounChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // Nouns use page class 'n'. Turning it on sets the text color, and turning it off sends an
        // empty color to reset it. The value is saved under the key initViews reads.
        nounHighlightOn = isChecked
        if (nounHighlightOn == true) {
            setPosHighlightColor("n", R.color.word_highlight_noun_default)
        } else {
            binding.webView.loadUrl("javascript:changeElementsColorByClassName('n', '')")
        }
        AppPreferences.putBoolean2(
            this,
            "VOA_POS_NOUS_ENABLE", nounHighlightOn
        )
    }

    /*---------- Verb Highlight ----------*/
    private fun onVerbChecked(buttonView: CompoundButton, b: Boolean) {
        // Same pattern as nouns, for page class 'v'.
        verbHighlightOn = b
        if (verbHighlightOn) {
            setPosHighlightColor("v", R.color.word_highlight_verb_default)
        } else {
            binding.webView.loadUrl("javascript:changeElementsColorByClassName('v', '')")
        }
        AppPreferences.putBoolean2(
            this,
            "VOA_POS_VERB_ENABLE", verbHighlightOn
        )
    }

    /*---------- Adjective Highlight ----------*/
    private fun onAdjChecked(buttonView: CompoundButton, c: Boolean) {
        // Same pattern as nouns, for page class 'a'.
        adjHighlightOn = c
        if (adjHighlightOn) {
            setPosHighlightColor("a", R.color.word_highlight_adj_default)
        } else {
            binding.webView.loadUrl("javascript:changeElementsColorByClassName('a', '')")
        }
        AppPreferences.putBoolean2(
            this,
            "VOA_POS_ADJ_ENABLE", adjHighlightOn
        )
    }

    /*---------- Adverb Highlight ----------*/
    private fun onAdvChecked(buttonView: CompoundButton, d: Boolean) {
        // Same pattern as nouns, for page class 'r'.
        advHighlightOn = d
        if (advHighlightOn) {
            setPosHighlightColor("r", R.color.word_highlight_adv_default)
        } else {
            binding.webView.loadUrl("javascript:changeElementsColorByClassName('r', '')")
        }
        AppPreferences.putBoolean2(
            this,
            "VOA_POS_ADV_ENABLE", advHighlightOn
        )
    }

    /*---------- Vocabulary Highlight ----------*/
    private fun onVocaChipChanged(group: ChipGroup, checkedId: Int) {
        // Clears the old class's background first, so only one word list stays painted. 'nohil' is
        // the value kept when the checked id matches none of the chips, for example after the chip
        // is unchecked.
        changeBgByClassName(vocaHighlight)
        vocaHighlight = "nohil"
        when (checkedId) {
            R.id.commom_3000_chip -> vocaHighlight = "co3"
            R.id.ielts_4000_chip -> vocaHighlight = "iet"
            R.id.oxford_3000_chip -> vocaHighlight = "ox3"
            R.id.oxford_5000_chip -> vocaHighlight = "ox5"
            R.id.toefl_5000_chip -> vocaHighlight = "tof"
            R.id.toeic_1000_chip -> vocaHighlight = "toc"
        }
        setVocaHighlightColor(vocaHighlight, R.color.highlight_voca_default)
        AppPreferences.putString(
            this,
            "VOA_VOCA_HIGHLIGHT_KEY", vocaHighlight
        )
    }

    private fun openTranslateConfig(
        mBottomSheetDialog: BottomSheetDialog,
        view: View
    ) {
        // Closes the translation sheet before opening the language settings.
        mBottomSheetDialog.dismiss()
        startActivity(
            Intent(
                this,
                ConfigTranslateActivity::class.java
            )
        )
    }

    /**
     * translatedText is a one-element array shared with the sheet, and the parsed result is stored
     * in slot 0. A null or empty result shows the no-network message instead of the output. The
     * spinner is hidden in both cases.
     */
    private fun showTranslatedText(
        translatedText: Array<String?>,
        tvNoNetwork: TextView,
        tvOutput: TextView,
        progressBar: ProgressBar,
        response: String?
    ) {
        translatedText[0] = TranslationParser.parseTranslation(response)
        if (translatedText[0] != null && translatedText[0]!!.length != 0) {
            tvOutput.text = translatedText[0]
        } else {
            tvNoNetwork.visibility = View.VISIBLE
        }
        progressBar.visibility = View.GONE
    }

    /**
     * Any Volley error, not only a connection failure, shows the no-network message.
     */
    private fun onTranslateError(error: VolleyError, tvNoNetwork: TextView, progressBar: ProgressBar) {
        Log.e(TAG, "onErrorResponse: $error")
        tvNoNetwork.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * Picks the background for themes 1 to 5 and returns with no change for any other value. The
     * color is applied to both the web view and the content layout, and the body text color is set
     * through JavaScript: white for theme 2 and black otherwise.
     */
    fun applyThemeColors() {
        val color = when (themeType) {
            1 -> {
                R.color.themes_1_white
            }

            2 -> {
                R.color.themes_2_dark
            }

            3 -> {
                R.color.themes_3_sepia
            }

            4 -> {
                R.color.themes_4_green
            }

            5 -> {
                R.color.themes_5_yellow
            }

            else -> {
                return
            }
        }
        val colorCode = ContextCompat.getColor(applicationContext, color)
        binding.webView.setBackgroundColor(colorCode)
        binding.contentLayout.setBackgroundColor(colorCode)
        val fontColor = if (themeType == 2) "white" else "black"
        binding.webView.loadUrl(
            "javascript:"
                    + "document.body.style.setProperty(\"color\", \"" + fontColor + "\");"
        )
    }

    fun changeBgByClassName(className: String) {
        // An empty color string clears the background of every element with the class.
        binding.webView.loadUrl(
            "javascript:changeElementsBGColorByClassName('" + className
                    + "', '" + "" + "')"
        )
        Log.d(
            TAG, "javascript:changeElementsBGColorByClassName() is called!!! " + className + " " + "None"
        )
    }

    fun setWebTextSize(textZoom: Int) {
        // textZoom is a percentage. TextZoomHelper applies it to the web view.
        TextZoomHelper.setTextZoom(binding.webView, textZoom)
    }

    /**
     * An id that matches no chip keeps the previous themeType, which is still saved and reapplied.
     */
    fun setThemeType(checkedId: Int) {
        when (checkedId) {
            R.id.themes_1_white -> themeType = 1

            R.id.themes_2_dark -> themeType = 2

            R.id.themes_3_sepia -> themeType = 3

            R.id.themes_4_green -> themeType = 4

            R.id.themes_5_yellow -> themeType = 5
        }
        AppPreferences.putInt(
            this,
            "PREF_VOA_THEMES_TYPE_INT", themeType
        )
        applyThemeColors()
    }

    fun setVocaHighlightColor(cls: String, color: Int) {
        // Masks off the alpha byte before converting to hex. Example: 0xFFFF5722 AND 0x00FFFFFF =
        // 0xFF5722, giving "#ff5722". The result is used as the background color for the class.
        val hexColor =
            "#" + Integer.toHexString(ContextCompat.getColor(applicationContext, color) and 0x00ffffff)
        binding.webView.loadUrl(
            "javascript:changeElementsBGColorByClassName('" + cls
                    + "', '" + hexColor + "')"
        )
        Log.d(
            TAG, "javascript:changeElementsBGColorByClassName() is called!!! " + cls + " " + hexColor
        )
    }

    fun setPosHighlightColor(cls: String, color: Int) {
        // Same conversion as setVocaHighlightColor, but it sets the text color of the class
        // instead of the background.
        val hexColor =
            "#" + Integer.toHexString(ContextCompat.getColor(applicationContext, color) and 0x00ffffff)
        binding.webView.loadUrl(
            "javascript:changeElementsColorByClassName('" + cls
                    + "', '" + hexColor + "')"
        )
        Log.d(
            TAG, "javascript:changeElementsColorByClassName() is called!!! " + cls + " " + hexColor
        )
    }

    /**
     * Sends colors only for switches that are on, after a new page load.
     */
    fun reapplyHighlightColors() {
        if (nounHighlightOn) {
            setPosHighlightColor("n", R.color.word_highlight_noun_default)
        }
        if (verbHighlightOn) {
            setPosHighlightColor("v", R.color.word_highlight_verb_default)
        }
        if (adjHighlightOn) {
            setPosHighlightColor("a", R.color.word_highlight_adj_default)
        }
        if (advHighlightOn) {
            setPosHighlightColor("r", R.color.word_highlight_adv_default)
        }
    }

    private fun onDownloadRequested(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        //Code for Download button
        if (checkStoragePermission()) {
            //Start Download
            Toast.makeText(this, "Downloading file...", Toast.LENGTH_LONG).show()
            // The filename is guessed from the URL, content disposition and MIME type.
            // DownloadManager saves the file to the public Downloads folder and shows a
            // notification that stays after completion.
            val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
            //Create a DownloadManager.Request with all the information necessary to start the download
            val request = DownloadManager.Request(Uri.parse(url))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request) //enqueue puts the download request in the queue.
        }
    }

    /**
     * Returns false right after asking for permission, so the download request that triggered the
     * check does not start on that call. The request code passed is 1.
     */
    fun checkStoragePermission(): Boolean {
        // Below M, storage permission is granted at install time. From Q on, DownloadManager
        // saves to the public Downloads folder without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "You already have the permission")
            return true
        } else {
            if (checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "You have asked for WRITE_EXTERNAL_STORAGE permission")
                //Ask for the permission request
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                return false
            } else {
                Log.d(TAG, "You have WRITE_EXTERNAL_STORAGE permission")
                return true
            }
        }
    }

    /**
     * Runs on the disk executor. It deletes the download row by key, clears the offline flag and
     * deletes the folder, then posts the confirmation message to the main thread.
     */
    private fun deleteAudioFiles(
        activity: VOAAudioDetailsActivity, thumb: VOAMediaThumb,
        destinationAudioFolder: File
    ) {
        val db = MyRoomDatabase.getInstance(activity)
        val downloadedAudioDao = db.watchDownloadedDao
        downloadedAudioDao.deleteByRtId(thumb._key)
        activity.offlineAudio = false
        FileUtils.deleteFolder(destinationAudioFolder)
        GlobalApplication.getInstance().appHelper.mainThreadExecutor
            .execute { showDeletedToast(activity) }
    }

    private fun showDeletedToast(activity: VOAAudioDetailsActivity) {
        Toast.makeText(
            activity,
            "Deleted current audio successfully!",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun deleteCurrentAudio() {
        if (thumb != null) {
            val currentThumb = thumb!!
            // The folder is resolved on the main thread, and the deletion runs on the disk
            // executor.
            val destinationAudioFolder: File = FileUtils.getDownloadFolder(
                this,
                currentThumb._key
            )
            GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
                deleteAudioFiles(
                    this,
                    currentThumb,
                    destinationAudioFolder
                )
            }
        }
    }

    /**
     * Chains the downloads: the preview image first, then the audio inside the image's success
     * callback, then saveAudioToDatabase inside the audio's success callback. If the image fails,
     * the audio is never fetched and a failure message is shown. Both files get fixed names in the
     * folder for this key.
     */
    private fun downloadAudio() {
        if (thumb != null) {
            val currentThumb = thumb!!
            val destinationAudioFolder: File = FileUtils.getDownloadFolder(
                this,
                currentThumb._key
            )
            if (audio != null) {
                val currentAudio = audio!!
                val destinationAudioFile = File(destinationAudioFolder, "downloaded_voa_audio.mp3")
                val destinationImageFile = File(destinationAudioFolder, "preview_image.jpg")
                val destinationImageFileStorageURL: String = currentAudio.previewImg
                FileUtils.downloadImage(
                    destinationImageFileStorageURL, destinationImageFile, {
                        val destinationAudioFileStorageURL: String = currentAudio.getSafeAudio(this)
                        FileUtils.downloadAudio(
                            this,
                            destinationAudioFileStorageURL,
                            destinationAudioFile,
                            currentAudio.title,
                            StartDownloadToast(this),
                            {
                                saveAudioToDatabase(
                                    currentAudio,
                                    destinationAudioFile,
                                    this,
                                    currentThumb,
                                    destinationAudioFolder,
                                    destinationImageFile
                                )
                            },
                            DownloadFailedToast(this)
                        )
                    }
                ) {
                    Toast.makeText(
                        this, "Download unsuccessful!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun saveAudioToDatabase(
        audio: VOAAudio, destinationAudioFile: File?,
        activity: VOAAudioDetailsActivity, thumb: VOAMediaThumb,
        destinationAudioFolder: File?, destinationImageFile: File?
    ) {
        // SaveDownloadTask writes the JSON files and the watch_downloaded row, then sets the offline
        // flag. The next settings sheet then shows the delete button.
        SaveDownloadTask(activity, audio, destinationAudioFolder!!, thumb, destinationAudioFile!!, destinationImageFile!!).invoke()
    }

    /**
     * Play or pause audio
     */
    private fun togglePlayPause() {
        // Decided by the player's own playing state, not by the button icon.
        if (audioPlayer.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    private fun pausePlayback() {
        // Removes only the progress loop. Delayed ready or end-of-audio callbacks are still
        // queued.
        handler.removeCallbacks(progressRunnable)
        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_play)
        audioPlayer.pause()
    }

    private fun startPlayback() {
        // post runs the first tick right away, so the seek bar and highlight update without a 500
        // ms wait.
        handler.post(progressRunnable)
        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_pause)
        audioPlayer.start()
    }

    /**
     * Button to expand more controls.
     */
    private fun onExtraControlsToggle(v: View) {
        // The row's visibility decides which way it toggles, and the icon shows the new state.
        if (binding.extraAudioControlLl.visibility == View.VISIBLE) {
            binding.extraAudioControlLl.visibility = View.GONE
            binding.settingMoreButton.setImageResource(R.drawable.ic_nav_more)
        } else {
            binding.extraAudioControlLl.visibility = View.VISIBLE
            binding.settingMoreButton.setImageResource(R.drawable.baseline_chevron_right_24)
        }
    }

    /**
     * Toggle Fab menu. Expand/Collapse.
     */
    private fun toggleFab() {
        Log.d(
            TAG, "expandOrCollapseFAB: " + binding.fabMenuActions.isExtended
        )
        // The extended state decides the direction, and the mini buttons and labels follow the
        // main button.
        if (binding.fabMenuActions.isExtended) {
            binding.fabMenuActions.shrink()

            binding.fabMenuDictationMode.hide()
            binding.fabMenuDictationModeText.visibility = View.GONE

            binding.fabMenuRepeatMode.hide()
            binding.fabMenuRepeatModeText.visibility = View.GONE
        } else {
            binding.fabMenuActions.extend()

            binding.fabMenuDictationMode.show()
            binding.fabMenuDictationModeText.visibility = View.VISIBLE

            binding.fabMenuRepeatMode.show()
            binding.fabMenuRepeatModeText.visibility = View.VISIBLE
        }
    }

    /**
     * Translation and lessons
     */
    private fun onIeltsToggleClick(v: View) {
        onIeltsToggle()
    }

    /**
     * The flag decides whether this shows or hides the lesson.
     */
    private fun onIeltsToggle() {
        if (ieltsLessonShown) {
            hideIeltsLesson()
        } else {
            showIeltsLesson()
        }
    }

    private fun onGptToggleClick(v: View) {
        onGptToggle()
    }

    /**
     * The flag decides whether this shows or hides the lesson.
     */
    private fun onGptToggle() {
        if (gptLessonShown) {
            hideGptLesson()
        } else {
            showGptLesson()
        }
    }

    private fun onTranslateClick(v: View) {
        onTranslateToggle()
    }

    /**
     * Showing the translation hides any open lesson first. Hiding it does not reopen the lesson.
     */
    private fun onTranslateToggle() {
        if (translationVisible) {
            hideTranslation()
        } else {
            if (ieltsLessonShown) hideIeltsLesson()
            if (gptLessonShown) hideGptLesson()
            showTranslation()
        }
    }

    /**
     * Only hides the views. The loaded translation stays, and progressRunnable stops updating the
     * line while translationVisible is false.
     */
    private fun hideTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24)
        binding.transCardView.visibility = View.GONE
        binding.transText.visibility = View.GONE
        translationVisible = false
    }

    private fun showTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24_off)
        binding.transCardView.visibility = View.VISIBLE
        binding.transText.visibility = View.VISIBLE
        translationVisible = true
    }

    /**
     * Requires gptdone true and a non-null lesson, and shows a message otherwise. With no record
     * loaded it does nothing. The lesson web view shares the card with the translation, so the
     * translation and the other lesson are hidden first.
     */
    private fun showGptLesson() {
        if (audio != null) {
            if (audio!!.gptdone == true && audio!!.gptlesson != null) {
                if (translationVisible) hideTranslation()
                if (ieltsLessonShown) hideIeltsLesson()
                binding.gptIeltsLessonWebView.visibility = View.VISIBLE
                binding.transCardView.visibility = View.VISIBLE
                binding.gptIeltsLessonWebView.loadDataWithBaseURL(
                    null,
                    audio!!.gptlesson,
                    "text/html",
                    "utf-8",
                    null
                )
                gptLessonShown = true
            } else {
                Toast.makeText(
                    this,
                    "GPT Lesson is not available",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun hideGptLesson() {
        binding.gptIeltsLessonWebView.visibility = View.GONE
        binding.transCardView.visibility = View.GONE
        // Hiding clears form data and navigation history, but the loaded page stays in the web
        // view.
        binding.gptIeltsLessonWebView.clearFormData()
        binding.gptIeltsLessonWebView.clearHistory()
        gptLessonShown = false
    }

    private fun showIeltsLesson() {
        if (audio != null) {
            // Same rules as showGptLesson, using the IELTS lesson fields.
            if (audio!!.ieltsdone == true && audio!!.ieltslesson != null) {
                if (translationVisible) hideTranslation()
                if (gptLessonShown) hideGptLesson()
                binding.gptIeltsLessonWebView.visibility = View.VISIBLE
                binding.transCardView.visibility = View.VISIBLE
                binding.gptIeltsLessonWebView.loadDataWithBaseURL(
                    null,
                    audio!!.ieltslesson,
                    "text/html",
                    "utf-8",
                    null
                )
                ieltsLessonShown = true
            } else {
                Toast.makeText(
                    this,
                    "IELTS Lesson is not available",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun hideIeltsLesson() {
        binding.gptIeltsLessonWebView.visibility = View.GONE
        binding.transCardView.visibility = View.GONE
        binding.gptIeltsLessonWebView.clearFormData()
        binding.gptIeltsLessonWebView.clearHistory()
        ieltsLessonShown = false
    }

    private fun setAudioSource(audioSource: String?) {
        // Null, empty, "0" and "1" leave the player and loading state unchanged. Any other value
        // is parsed as a URI, and loading shows until the player is prepared.
        if (audioSource != null && audioSource != "" && audioSource != "0" && audioSource != "1") {
            val newSource = Uri.parse(audioSource)
            audioPlayer.setDataSource(newSource)
            showLoading()
        }
    }

    /**
     * Opens the audio whose key follows the current one. Returns false when it cannot be looked up.
     */
    fun openNextAudio(): Boolean {
        // The next key is the current _key as an integer plus 1: "41" gives "42". It returns true
        // as soon as the read is issued, and the screen is replaced only if that node converts to
        // a thumb. A null thumb returns false, and a key that is not a number throws, which is
        // caught and also returns false.
        try {
            val mDatabase = FirebaseDatabase.getInstance().reference
            if (thumb != null) {
                val nextKey = thumb!!._key.toInt() + 1
                val task = mDatabase.child("voa_audios_real").child(nextKey.toString()).get()
                task.addOnSuccessListener { dataSnapshot ->
                    Log.i("firebase", "Got value " + dataSnapshot.value)
                    val voaMediaThumb = dataSnapshot.getValue(VOAMediaThumb::class.java)
                    if (voaMediaThumb != null) {
                        voaMediaThumb._key = dataSnapshot.key
                        val voaAudioDetailsIntent =
                            Intent(
                                this,
                                VOAAudioDetailsActivity::class.java
                            )
                        voaAudioDetailsIntent.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb)
                        startActivity(voaAudioDetailsIntent)
                        // Closes this screen so the new instance replaces it.
                        finish()
                    }
                }
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * On the first layout it removes itself and makes the sheet container's background
     * transparent.
     */
    internal class ClearBackgroundListener constructor(
        private val parentLayout: FrameLayout
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            parentLayout.setBackgroundResource(android.R.color.transparent)
        }
    }

    /**
     * On the first layout it adds a child view three times the container's height, filled with
     * black at alpha 0x80 (128 of 255), then removes itself. If the observer is null it returns
     * without removing itself. On JELLY_BEAN and older the old removal method is used.
     */
    internal class ClearBackgroundListener2 constructor(
        parentLayout: FrameLayout
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {
        private val parentLayout: FrameLayout

        override fun onGlobalLayout() {
            val bottomSheetObserver =
                parentLayout.viewTreeObserver
            val view = View(parentLayout.context)
            val width = parentLayout.measuredWidth
            val height = parentLayout.measuredHeight
            view.layoutParams = FrameLayout.LayoutParams(width, height * 3)
            parentLayout.addView(view)
            val color =
                ContextCompat.getColor(parentLayout.context, R.color.black)
            // Example with opaque black: 0xFF000000 AND 0x00FFFFFF = 0, and OR 0x80000000 gives
            // 0x80000000.
            view.setBackgroundColor(color and 0x00ffffff or 0x80000000.toInt()) // make color 50% transparent
            if (bottomSheetObserver == null) {
                return
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                bottomSheetObserver.removeGlobalOnLayoutListener(
                    this
                )
            } else {
                bottomSheetObserver.removeOnGlobalLayoutListener(this)
            }
        }

        init {
            this.parentLayout = parentLayout
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses and stops the progress loop whenever the screen leaves the foreground.
        pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyAudio()
    }

    private fun onDestroyAudio() {
        // All pending callbacks are removed before release, so none touches a released player.
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
        // The translation queue exists only if a selection was translated, so it is stopped only
        // when present.
        translateQueue?.stop()
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId)
        FullScreenAdManager.getInstance().clearCallbacks()
    }

    /**
     * An empty selection is ignored. Otherwise it builds a sheet showing the selected text and the
     * saved target language name, default "Hindi", and asks the Google Translate v2 REST endpoint
     * for an English-to-target translation with the text URL-encoded.
     */
    override fun onSelectionChanged(selectedText: String, languistContext: String) {
        if (selectedText.isNotEmpty()) {
            val mBottomSheetDialog = BottomSheetDialog(this)
            val sheetView =
                layoutInflater.inflate(R.layout.translate_fragment_bottom_sheet, null)
            mBottomSheetDialog.setContentView(sheetView)

            val tvInput = sheetView.findViewById<TextView>(R.id.tvInput)!!
            val tvOutput = sheetView.findViewById<TextView>(R.id.tvOutput)!!
            val tvOption = sheetView.findViewById<TextView>(R.id.tvOption)!!
            val tvMore = sheetView.findViewById<TextView>(R.id.tvMore)!!
            val tvOutputLanguage = sheetView.findViewById<TextView>(R.id.tvOutputLanguage)!!
            val tvNoNetwork = sheetView.findViewById<TextView>(R.id.tvNoNetwork)!!
            val progressBar = sheetView.findViewById<ProgressBar>(R.id.progressBar)!!
            tvOption.setOnClickListener { view: View ->
                run {
                    openTranslateConfig(mBottomSheetDialog, view)
                }
            }
            tvInput.text = selectedText
            tvOutputLanguage.text =
                AppPreferences.getString(this, "PREF_TRANSLATE_LANGUAGE", "Hindi")
            val translatedText = arrayOf<String?>("")
            //call google to translate
            if (NetworkUtils3.isNetworkAvailable(this)) {
                val targetLang =
                    AppPreferences.getString(this, "PREF_TRANSLATE_CODE", "hi")
                val urlString: String
                try {
                    val textInput = FileUtils.urlEncode(selectedText)
                    val query =
                        "?key=" + JNIUtils.getTranslateAPIkey(this) + "&source=en&format=text&target=" + targetLang + "&q=" + textInput
                    urlString =
                        URL("https://translation.googleapis.com/language/translate/v2$query").toString()

                    // The queue is created on first use, stored in the field and reused for later
                    // selections.
                    val queue = translateQueue ?: Volley.newRequestQueue(this).also { translateQueue = it }

                    // Request a string response from the provided URL.
                    val stringRequest =
                        StringRequest(
                            Request.Method.GET, urlString,
                            { response: String? ->
                                showTranslatedText(
                                    translatedText,
                                    tvNoNetwork,
                                    tvOutput,
                                    progressBar,
                                    response
                                )
                            }
                        ) { err: VolleyError ->
                            onTranslateError(
                                err,
                                tvNoNetwork,
                                progressBar
                            )
                        }

                    // Add the request to the RequestQueue.
                    queue.add(stringRequest)
                } catch (e: MalformedURLException) {
                    // A malformed URL is only logged, and the sheet still opens.
                    Log.e(TAG, "callGoogleToTranslate: ", e)
                }
            } else {
                // With no network, the message shows at once and no request is sent.
                tvNoNetwork.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            mBottomSheetDialog.show()
        }
    }

    /**
     * Each page load replaces the document, so every JavaScript-applied style is sent again:
     * vocabulary highlight, part-of-speech colors, theme, text zoom and sentence highlight. The
     * zoom here is truncated with toInt: a size of 17 gives 106.25, then 106.
     */
    override fun onPageFinished(url: String) {
        setVocaHighlightColor(vocaHighlight, R.color.highlight_voca_default)
        reapplyHighlightColors()
        applyThemeColors()
        setWebTextSize((textSize / 16.0 * 100).toInt())
        refreshHighlight()
    }

    override fun onLoadProgress(progress: Int, url: String) {}

    override fun onAppUrl(url: String) {
        // For links to the lesson host, it takes the characters from index 38 up to five before
        // the end, reads the node "-" plus that code, and opens it in a new instance of this
        // screen. This screen is not finished.
        if (url.contains("https://listening-lessons-app.example")) {
            val videoCode =
                url.subSequence(38, url.length - 5)
            val mDatabase = FirebaseDatabase.getInstance().reference
            val task = mDatabase.child("voa_audios_real")
                .child("-$videoCode").get()
            task.addOnSuccessListener { dataSnapshot ->
                Log.i("firebase", "Got value " + dataSnapshot.value)
                val voaMediaThumb = dataSnapshot.getValue(
                    VOAMediaThumb::class.java
                )
                if (voaMediaThumb != null) {
                    voaMediaThumb._key = dataSnapshot.key
                    val voaAudioDetailsIntent =
                        Intent(
                            this,
                            VOAAudioDetailsActivity::class.java
                        )
                    voaAudioDetailsIntent.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb)
                    startActivity(voaAudioDetailsIntent)
                }
            }
        }
    }

    override fun onPageStarted(url: String) {}
    override fun onScrolled(scrollY: Int) {}

    override fun onTitleChanged(title: String) {}

    override fun onTouchCancel(scrollY: Float) {}

    override fun onTouchDown(scrollY: Float) {}
    override fun onTouchMove(scrollY: Float) {}
    override fun onTouchUp(scrollY: Float) {}
    override fun onBackPressed() {
        // Pauses and resets the player before the default back handling closes the screen.
        pausePlayback()
        audioPlayer.reset()
        super.onBackPressed()
    }


    override fun onWordFound(word: String, body: String) {}

    /**
     * Previous and next scroll to the current sentence before changing the index, so the scroll
     * target is the sentence from before the step.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_pause_btn -> togglePlayPause()
            R.id.prev_btn_iv -> {
                binding.webView.loadUrl("javascript:scrollToElementId('hil$currentSpanIndex', '0')")
                Log.d(
                    TAG,
                    "javascript:scrollToElementId() is called!!! 'hil$currentSpanIndex' 0"
                )
                currentSpanIndex--
            }

            R.id.next_btn_iv -> {
                binding.webView.loadUrl("javascript:scrollToElementId('hil$currentSpanIndex', '0')")
                Log.d(
                    TAG,
                    "javascript:scrollToElementId() is called!!! 'hil$currentSpanIndex' 0"
                )
                currentSpanIndex++
            }
        }
    }

    /**
     * TAG is the log tag used by every Log call in this class.
     */
    companion object {
        val TAG = "VOAAudioDetailsActivity"
    }
}
