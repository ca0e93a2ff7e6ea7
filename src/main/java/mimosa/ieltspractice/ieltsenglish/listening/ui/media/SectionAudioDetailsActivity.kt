/*
 * Plays one IELTS listening section. It picks a section number from a fixed shuffled order, reads
 * that section's document from Firestore, shows its HTML transcript in a web view and streams its
 * audio. While audio plays, a main-thread runnable polls the player every 500 ms and moves
 * currentSpanIndex through the sentence start times. Each step scrolls the web view to the
 * matching element id and, when a translation file was downloaded from Firebase Storage, shows the
 * translated sentence. Transcript styling (theme, text zoom, part-of-speech colours,
 * vocabulary-list background) is kept in prefs, pushed into the page through javascript: URLs and
 * reapplied by onPageFinished after every load. The translation, the GPT lesson and the IELTS
 * lesson share one card, and opening one through its button hides the others; selected text is
 * translated in a bottom sheet, and users without premium get one section per day.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.app.DownloadManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication
import mimosa.ieltspractice.ieltsenglish.listening.binding.SectionAudioDetailBinding
import mimosa.ieltspractice.ieltsenglish.listening.binding.SectionAudioSheetBinding
import mimosa.ieltspractice.ieltsenglish.listening.binding.VoaAudioHighlightSheetBinding
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils
import mimosa.ieltspractice.ieltsenglish.listening.model.SectionAudio
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioTrans
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartJsInterface
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebChromeClient
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebViewClient
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.WordFinderCallback
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.AndroidUtil
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter
import mimosa.ieltspractice.ieltsenglish.listening.util.TranslationParser
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.math.roundToInt

/**
 * Of the web view callbacks implemented here, only onAppUrl, onPageFinished and onSelectionChanged
 * do any work. The title, word, page-start, progress, touch and scroll callbacks are left empty.
 */
class SectionAudioDetailsActivity : BaseActivity(), View.OnClickListener, SmartWebView.ScrollCallbacks,
        SmartWebView.SelectionCallbacks, SmartWebViewClient.WebViewClientCallbacks, SmartWebChromeClient.ChromeCallbacks,
        WordFinderCallback {
    private lateinit var binding: SectionAudioDetailBinding

    /**
     * Day stamp in yyyyMMdd form of the last section opened through the free-user gate. It is
     * compared as a plain string with today's stamp.
     */
    private var lastRunDate: String? = null
    /**
     * Theme number from 1 to 5, matching the five theme chips; applyThemeColors ignores any other
     * value.
     */
    private var themeType = 1
    /**
     * CSS class name whose elements get the vocabulary background colour; it becomes "nohil" when
     * no known chip is checked.
     */
    private var vocaHighlight = "ox5"
    /**
     * The four part-of-speech flags mirror their prefs and are reapplied by reapplyHighlights
     * after each page load, because page styling set through JavaScript is lost on reload.
     */
    private var nounHighlightOn = false
    private var verbHighlightOn = false
    private var adjHighlightOn = false
    private var advHighlightOn = false
    /**
     * Set only by the loop toggle in the settings sheet and never written to prefs, so every
     * launch starts with looping off.
     */
    private var continuousPlay = false
    private lateinit var audioPlayer: AudioPlayer
    /**
     * Position in randomOrder of the next section to hand out; it is read from and written back to
     * prefs so the sequence continues across launches.
     */
    private var sectionIndex = 0
    private var translationVisible = false
    private var gptLessonShown = false
    private var ieltsLessonShown = false
    internal var sectionAudio: SectionAudio? = null
    private var documentId: String? = null
    /**
     * Parallel to highlightIds: entry i is the start time of sentence i, compared directly with
     * the player position in milliseconds.
     */
    private var sentenceTimes: List<Float>? = null
    /**
     * Element ids of the transcript sentences, indexed by currentSpanIndex the same way as
     * sentenceTimes and the translation's trans_hils.
     */
    private var highlightIds: List<String>? = null
    private var translation: VOAAudioTrans? = null
    private var playbackSpeed = 1.0f
    /**
     * Index of the sentence currently being played. It is moved by the progress runnable, the seek
     * bar, the next/prev buttons and the completion listener.
     */
    private var currentSpanIndex: Int = 0
    private var chromeClient: SmartWebChromeClient? = null
    private var textSize = 32
    /**
     * Scrollable distance of the web view, set once by layoutListener.
     */
    private var scrollOffset = 0
    /**
     * True while a fullscreen ad is on screen; the prepared listener checks it so audio does not
     * start under the ad.
     */
    private var adShowing = false
    /**
     * -1 means no sentence has been highlighted yet, so highlightCurrentSpan has nothing to clear.
     */
    private var lastHighlightIndex = -1
    private var firestoreFetched = false // Flag to indicate Firestore fetch state

    // Define a list to hold the random order of numbers
    private val randomOrder: List<Int> = (1 until 102).filter { it != 75 }
        .shuffled(Random(42))

    /**
     * Bound to the main looper so posted runnables can touch views. onDestroy clears every
     * runnable queued on it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Created on the first text translation, reused for later ones and stopped in onDestroy.
     */
    private var translateQueue: RequestQueue? = null
    /**
     * Formats at day resolution in the default time zone, so the free-user gate resets at local
     * midnight.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Lays the window out behind the system bars and hides them. It is used when the chrome client
     * enters fullscreen, and restoreStatusBar reverses it.
     */
    private fun setTransparentStatusBar() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.setSystemBarsBehavior(2)
    }

    /**
     * The GPT and IELTS lessons load into the same web view and card. Clearing form data and
     * history keeps one lesson's state from showing up under the other.
     */
    private fun hideIeltsLesson() {
        binding.gptIeltsLessonWebview.visibility = View.GONE
        binding.transCardview.visibility = View.GONE
        // Clear the WebView's form data
        binding.gptIeltsLessonWebview.clearFormData()
        binding.gptIeltsLessonWebview.clearHistory()
        ieltsLessonShown = false
    }

    /**
     * Shows the IELTS lesson only when the section says ieltsdone and has lesson HTML, and toasts
     * otherwise. Translation and GPT lesson are hidden first because they use the same card.
     */
    private fun showIeltsLesson() {
        sectionAudio?.apply {
            if (ieltsdone == true && ieltslesson != null) {
                if (translationVisible) {
                    hideTranslation()
                }
                if (gptLessonShown) {
                    hideGptLesson()
                }
                binding.gptIeltsLessonWebview.visibility = View.VISIBLE
                binding.transCardview.visibility = View.VISIBLE
                // With a null base URL, relative links in the lesson HTML have no origin to
                // resolve against.
                binding.gptIeltsLessonWebview.loadDataWithBaseURL(
                    null,
                    ieltslesson,
                    "text/html",
                    "utf-8",
                    null
                )
                ieltsLessonShown = true
            } else Toast.makeText(this@SectionAudioDetailsActivity, "IELTS Lesson is not available", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Reschedules itself every 500 ms while audio plays; startPlayback posts it and pausePlayback
     * removes it. Each tick moves at most one sentence forward. For example, with times [0, 2500,
     * 5100], index 0 and a position of 2600, the index becomes 1.
     */
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val span_hours = sentenceTimes

            // Move to the next sentence once playback passes its start time
            if (span_hours != null ) {
                // Comparing against index + 1 needs a next entry, so on the last sentence the
                // index stays put until completion resets it.
                if (currentSpanIndex < span_hours.size - 1) {
                    val currentMax = span_hours[currentSpanIndex + 1]
                    if (audioPlayer.currentPosition > currentMax) {
                        currentSpanIndex++
                        highlightCurrentSpan()

                        Log.d(TAG, "run: " + "currentPosition: " + audioPlayer.currentPosition + " currentMax: " + currentMax)

                        // The card text is updated only while the translation is visible and
                        // trans_hils has an entry for the new index.
                        if(translationVisible && translation != null && translation!!.trans_hils != null && translation!!.trans_hils!!.size > currentSpanIndex){
                            binding.transTv.text = translation!!.trans_hils!![currentSpanIndex]
                        }
                    }
                }
            }

            // Progress is in milliseconds, the same unit as the max that the prepared listener
            // sets from the duration.
            binding.progressSb.progress = audioPlayer.currentPosition.toInt()
            binding.currentTimeTv.text =
                TimeFormatter.formatMillisAsMinutesSeconds(audioPlayer.currentPosition)
            handler.postDelayed(this, 500)
        }
    }

    /**
     * The runnable is removed before pausing so no tick runs against a paused player and moves the
     * highlight.
     */
    private fun pausePlayback() {
        handler.removeCallbacks(progressRunnable)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_play)
        audioPlayer.pause()
    }

    /**
     * Posting the runnable starts the 500 ms tick loop that keeps the seek bar, time label and
     * highlight in step with the audio.
     */
    private fun startPlayback(){
        handler.post(progressRunnable)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_pause)
        audioPlayer.start()
    }


    /**
     * Free-user gate. If a section was already opened today, a dialog that cannot be cancelled
     * shows, and its button finishes the activity without loading anything. Otherwise the section
     * loads.
     */
    private fun showUpgradeDialog(onContinue: () -> Unit) {
        val today = dateFormat.format(Date())

        if (lastRunDate != null && lastRunDate == today) {
            MaterialAlertDialogBuilder(this).setTitle("Upgrade to Plus+ Membership")
                .setMessage("Thank you for using our app! \uD83C\uDF1F As a free member, you can currently access one section per day. Upgrade to Plus+ membership now to unlock unlimited access to all sections! \uD83D\uDE80 Upgrade today for a seamless learning experience. \uD83D\uDCDA✨")
                .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.setCancelable(false).show()

        } else {
            // onContinue runs before today is recorded in the field and in prefs. Any later
            // section on the same day then hits the dialog.
            onContinue.invoke()
            lastRunDate = today
            AppPreferences.putString(this, "PREF_SECTION_LAST_RUN_DATE_STRING", today)
        }
    }

    /**
     * Loading stays visible until the player's prepared listener calls showPlayControls.
     */
    private fun setAudioSource(voaUrl: String?) {
        // Null, empty, "0" and "1" are skipped. For these no source is set, and the loading bar
        // that loadSection shows stays up.
        if (voaUrl != null && voaUrl != "" && voaUrl != "0" && voaUrl != "1") {
            val uri = Uri.parse(voaUrl)
            audioPlayer.setDataSource(uri)
            showLoading()
        }
    }

    /**
     * Called from the prepared listener once the audio can play, replacing the spinner with the
     * play/pause button.
     */
    private fun showPlayControls() {
        binding.progressPlayPauseBar.visibility = View.GONE
        binding.playPauseBtn.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding.progressPlayPauseBar.visibility = View.VISIBLE
        binding.playPauseBtn.visibility = View.GONE
    }

    /**
     * Passes the two layouts, a loading view and the page web view to SmartWebChromeClient. It
     * also registers this activity for chrome and client callbacks, a JavaScript interface and a
     * download handler.
     */
    private fun initWebView(layoutInflater: LayoutInflater, root: View) {
        val nonVideoLayout = root.findViewById<View>(R.id.nonVideoLayout)
        val videoLayout = root.findViewById<View>(R.id.videoLayout)
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)
        val client = SmartWebChromeClient(nonVideoLayout, videoLayout as ViewGroup, loadingView, binding.webView)
        val defaultFontSize = binding.webView.settings.defaultFontSize
        chromeClient = client
        // Entering fullscreen sets the fullscreen and keep-screen-on flags and hides the system
        // bars; leaving clears both flags and shows the bars again.
        client.setOnToggledFullscreen { fullscreen: Boolean ->
            if (fullscreen) {
                val attrs = window.attributes
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                setTransparentStatusBar()
            } else {
                val attrs = window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                restoreStatusBar()
            }
        }
        chromeClient?.setCallbacks(this)
        binding.webView.webChromeClient = chromeClient

        // Routes page events such as onPageFinished and onAppUrl from the client to this activity.
        binding.webView.webViewClient.setCallbacks(this)
        val smartJsInterface = SmartJsInterface(this)
        // The JavaScript interface is exposed under the name the interface object reports itself.
        binding.webView.addJavascriptInterface(smartJsInterface, smartJsInterface.interfaceName)
        // Downloads are handed to DownloadManager only when checkStoragePermission returns true.
        // When it has just started a permission request, this download is not queued and has to be
        // started again.
        binding.webView.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long ->
            if (checkStoragePermission()) {
                // Notify user about the start of download:
                Toast.makeText(this, "Downloading file...", Toast.LENGTH_LONG).show()
                // Get filename from the download information:
                val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
                val request = DownloadManager.Request(Uri.parse(url))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Files go to the public Downloads folder under the name guessed from the URL,
                // content disposition and MIME type, and a notification stays after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                // Start downloading:
                dm.enqueue(request)
            }
        }
    }

    override fun onTitleChanged(title: String) {
    }

    override fun onWordFound(word: String, body: String) {
    }

    override fun onPageStarted(url: String) {
    }

    /**
     * Links from the web view are handled only when they start with the site prefix; other URLs
     * are ignored. The key cut from the link gets a leading "-" and is looked up under
     * voa_audios_real in the Realtime Database.
     */
    override fun onAppUrl(url: String) {
        if (url.startsWith("https://listening-lesson-site.example")) {
            // Strip the site prefix and the file extension to get the item key
            val key = url.subSequence(38, url.length - 5)
            val firebasedb = FirebaseDatabase.getInstance().reference
            val query = firebasedb.child("voa_audios_real").child("-$key").get()
            query.addOnSuccessListener {
                Log.i("firebase", "Got value " + it.value)
                val voaMediaThumb = it.getValue(VOAMediaThumb::class.java)
                if (voaMediaThumb != null) {
                    // The snapshot key is copied onto the object so the opened screen receives it
                    // together with the values.
                    voaMediaThumb._key = it.key
                    val intent = Intent(this, VOAAudioDetailsActivity::class.java)
                    intent.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Runs after every page load. It reapplies vocabulary background, part-of-speech colours,
     * theme, zoom and the current sentence, because a new page has none of the JavaScript styling.
     */
    override fun onPageFinished(url: String) {
        setBackgroundHighlight(vocaHighlight, R.color.highlight_voca_default)
        reapplyHighlights()
        applyThemeColors()
        // Text size maps to zoom percent by size / 16 * 100, so the default 32 gives 200.
        applyTextZoom((textSize.toDouble() / 16 * 100).toInt())
        highlightCurrentSpan()
    }

    /**
     * Only enabled classes are coloured: n for nouns, v for verbs, a for adjectives, r for
     * adverbs. Disabled ones need no clearing on a freshly loaded page.
     */
    fun reapplyHighlights() {
        // Reapply highlights based on stored states
        if (nounHighlightOn) setHighlightColor("n", R.color.word_highlight_noun_default)
        if (verbHighlightOn) setHighlightColor("v", R.color.word_highlight_verb_default)
        if (adjHighlightOn) setHighlightColor("a", R.color.word_highlight_adj_default)
        if (advHighlightOn) setHighlightColor("r", R.color.word_highlight_adv_default)
    }

    override fun onLoadProgress(percent: Int, message: String) {
    }

    /**
     * Reverses setTransparentStatusBar: content fits inside the system bars again and the bars are
     * shown.
     */
    private fun restoreStatusBar() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }

    private fun toggleGptLesson() {
        if (gptLessonShown) {
            hideGptLesson()
        } else {
            showGptLesson()
        }
    }

    private fun toggleIeltsLesson() {
        if (ieltsLessonShown) {
            hideIeltsLesson()
        } else {
            showIeltsLesson()
        }
    }

    /**
     * Before the translation is shown, both lessons are hidden so the shared card holds only the
     * translation.
     */
    private fun toggleTranslation() {
        if (translationVisible) {
            hideTranslation()
        } else {
            // Hide gptLessonShown/ieltsLessonShown if translation is to be shown
            if (ieltsLessonShown) hideIeltsLesson()
            if (gptLessonShown) hideGptLesson()
            showTranslation()
        }
    }

    /**
     * Pauses or starts based on the player's own isPlaying state rather than a stored flag.
     */
    private fun togglePlayback() {
        if (audioPlayer.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }


    override fun onTouchMove(x: Float) {
    }

    override fun onTouchCancel(y: Float) {
    }

    override fun onTouchUp(x: Float) {
    }

    override fun onTouchDown(x: Float) {
    }

    /**
     * The button shows the plain translate icon while the translation is hidden and the "off" icon
     * while it is visible.
     */
    private fun hideTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24)
        binding.transCardview.visibility = View.GONE
        binding.transTv.visibility = View.GONE
        translationVisible = false
    }

    private fun showTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24_off)
        binding.transCardview.visibility = View.VISIBLE
        binding.transTv.visibility = View.VISIBLE
        translationVisible = true
    }

    /**
     * Runs a page function through a javascript: URL, so it only has effect once the page is
     * loaded, which is why onPageFinished calls it. The colour loses its alpha byte, e.g.
     * 0xFFFFEB3B masks to 0xFFEB3B and is sent as "#ffeb3b".
     */
    fun setBackgroundHighlight(className: String, colorResId: Int) {
        val color =
            "#" + Integer.toHexString(ContextCompat.getColor(applicationContext, colorResId) and 0x00ffffff)
        binding.webView.loadUrl("javascript:changeElementsBGColorByClassName('$className', '$color')")
        Log.d(TAG,
            "javascript:changeElementsBGColorByClassName() is called!!! $className $color")
    }

    /**
     * Same colour conversion as setBackgroundHighlight, but calls the page function that sets text
     * colour instead of background.
     */
    fun setHighlightColor(className: String, colorResId: Int) {
        val color =
            "#" + Integer.toHexString(ContextCompat.getColor(applicationContext, colorResId) and 0x00ffffff)
        binding.webView.loadUrl("javascript:changeElementsColorByClassName('$className', '$color')")
        Log.d(TAG,
            "javascript:changeElementsColorByClassName() is called!!! $className $color")
    }

    /**
     * An empty colour string removes the background colour from that class.
     */
    fun clearBackgroundClass(className: String) {
        binding.webView.loadUrl("javascript:changeElementsBGColorByClassName('$className', '')")
        Log.d(TAG,
            "javascript:changeElementsBGColorByClassName() is called!!! $className None")
    }


    /**
     * Scale is a percent where 100 is normal size.
     */
    fun applyTextZoom(scale: Int) {
        AndroidUtil.setTextZoom(binding.webView, scale)
    }

    /**
     * Chip ids outside the five themes leave themeType unchanged, but the value is still written
     * to prefs and reapplied.
     */
    fun onThemeSelected(themeId: Int) {
        when (themeId) {
            R.id.themes_1_white -> themeType = 1
            R.id.themes_2_dark -> themeType = 2
            R.id.themes_3_sepia -> themeType = 3
            R.id.themes_4_green -> themeType = 4
            R.id.themes_5_yellow -> themeType = 5
        }
        AppPreferences.putIntSynchronized(this, "PREF_VOA_THEMES_TYPE_INT", themeType)
        applyThemeColors()
    }

    /**
     * Dark sets white body text and returns early; the other four themes reach the final call that
     * sets black text. An unknown number returns without changing anything.
     */
    fun applyThemeColors() {
        when (themeType) {
            1 -> {
                binding.webView.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_1_white))
                binding.rootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_1_white))
            }

            2 -> {
                binding.webView.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_2_dark))
                binding.rootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_2_dark))
                binding.webView.loadUrl("javascript:document.body" +
                        ".style.setProperty(\"color\", \"white\");")
                return
            }

            3 -> {
                binding.webView.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_3_sepia))
                binding.rootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_3_sepia))
            }

            4 -> {
                binding.webView.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_4_green))
                binding.rootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_4_green))
            }

            5 -> {
                binding.webView.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_5_yellow))
                binding.rootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.themes_5_yellow))
            }

            else -> return
        }
        binding.webView.loadUrl("javascript:document.body" +
                ".style.setProperty(\"color\", \"black\");")
    }

    /**
     * Same cleanup as hideIeltsLesson, because both lessons share the web view and card.
     */
    private fun hideGptLesson() {
        binding.gptIeltsLessonWebview.visibility = View.GONE
        binding.transCardview.visibility = View.GONE
        // Clear the WebView's form data
        binding.gptIeltsLessonWebview.clearFormData()
        binding.gptIeltsLessonWebview.clearHistory()
        gptLessonShown = false
    }

    /**
     * Shows the GPT lesson only when gptdone is true and lesson HTML exists, and toasts otherwise.
     */
    private fun showGptLesson() {
        sectionAudio?.apply {
            if (gptdone == true && gptlesson != null) {
                // Hide translation and ieltsLessonShown if gptLessonShown is to be shown
                if (translationVisible) hideTranslation()
                if (ieltsLessonShown) hideIeltsLesson()

                binding.gptIeltsLessonWebview.visibility = View.VISIBLE
                binding.transCardview.visibility = View.VISIBLE
                binding.gptIeltsLessonWebview.loadDataWithBaseURL(
                    null,
                    gptlesson,
                    "text/html",
                    "utf-8",
                    null
                )
                gptLessonShown = true
            } else Toast.makeText(this@SectionAudioDetailsActivity, "GPT Lesson is not available", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns true when writing to shared storage is allowed. Below API 23, permissions are
     * granted at install time; from API 29 on, DownloadManager saves to the public Downloads folder
     * without it. When the permission is missing, a request with code 1 starts and
     * false is returned at once; the answer arrives later in the permission result callback.
     */
    fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "You already have the permission")
        } else if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "You have asked for WRITE_EXTERNAL_STORAGE permission")
            ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1)
            return false
        } else {
            Log.d(TAG, "You have WRITE_EXTERNAL_STORAGE permission")
        }
        return true
    }


    /**
     * Pausing and resetting the player before the default back handling stops audio at once
     * instead of at destruction.
     */
    override fun onBackPressed() {
        pausePlayback()
        audioPlayer.reset()
        super.onBackPressed()
    }

    /**
     * Next and prev scroll to the sentence at the current index and then move the index one step.
     * The next tap therefore lands on the neighbour, and the progress runnable continues from the
     * new index.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.play_pause_btn -> togglePlayback()
            R.id.next_btn_iv -> {
                binding.webView.loadUrl("javascript:scrollToElementId('" +
                        highlightIds?.get(currentSpanIndex) + "', '0')")
                Log.d(TAG,
                    "javascript:scrollToElementId() is called!!! '" +
                            highlightIds?.get(currentSpanIndex) + "' 0")
                currentSpanIndex++
            }

            R.id.prev_btn_iv -> {
                binding.webView.loadUrl("javascript:scrollToElementId('" +
                        highlightIds?.get(currentSpanIndex) + "', '0')")
                Log.d(TAG,
                    "javascript:scrollToElementId() is called!!! '" +
                            highlightIds?.get(currentSpanIndex) + "' 0")
                currentSpanIndex--
            }

        }
    }

    /**
     * Removing every message drops the tick loop, the delayed start from the prepared listener and
     * the delayed restart from the completion listener, so none of them runs against the released
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
        translateQueue?.stop()
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId)
        FullScreenAdManager.getInstance().clearCallbacks()
    }

    /**
     * Pausing here stops audio whenever the activity leaves the foreground; it does not resume on
     * return.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
    }


    /**
     * Clears the background of the previous sentence by element id, then scrolls the current one
     * into view only if it is off screen, using a -100 offset. Finally it records the index so the
     * next call knows what to clear.
     */
    private fun highlightCurrentSpan() {
        // Unhighlight the previous span
        if (lastHighlightIndex != -1) {
            binding.webView.loadUrl("javascript:changeElementsBGColorById('" + highlightIds?.get(lastHighlightIndex) + "', '')")
        }

        // Scroll to the current element if it is not in view
        binding.webView.loadUrl("javascript:scrollToElementIdIfInvisible('" + highlightIds?.get(currentSpanIndex) + "', -100)")

        Log.d(TAG, "javascript:scrollToElementIdIfInvisible() is called!!! '" + highlightIds?.get(currentSpanIndex) + "', -100)")


        // Update the last highlight index
        lastHighlightIndex = currentSpanIndex
    }


    /**
     * Parses sentence times and ids, loads the transcript HTML and audio, and for supported
     * languages downloads the section's translation file. A null sectionAudio, such as from a
     * missing document, shows a toast and finishes.
     */
    internal fun loadSection() {
        sectionAudio?.apply {

            // Parse from String to Float
            if (!TextUtils.isEmpty(start_times)) {
                val voaTimes: MutableList<Float> = ArrayList()
                // Entries are separated by ";". Each one goes through toFloat, then the part
                // before its first dot, then 0: "12.5;abc;3.4.1" gives 12.5, 0 and 3.0.
                val timeArray = start_times!!.split(";".toRegex()).toTypedArray()
                for (item in timeArray) {
                    val time: Float
                    time = try {
                        item.toFloat()
                    } catch (e: NumberFormatException) {
                        try {
                            item.split("\\.".toRegex()).toTypedArray()[0].toFloat()
                        } catch (e2: Exception) {
                            0f
                        }
                    }
                    voaTimes.add(time)
                }
                sentenceTimes = voaTimes
            }
            // Split the same way as start_times, so entry i here belongs to time i there.
            if (!TextUtils.isEmpty(hilids)) {
                highlightIds = hilids!!.split(";".toRegex()).toTypedArray().toList()
            }

            // Loading the transcript later triggers onPageFinished, which applies styling and the
            // first highlight.
            binding.webView.loadDataWithBaseURL(null,
                html_content,
                "text/html",
                "utf-8",
                null)

            // After the source is set, the spinner is forced visible and the button invisible
            // until the player reports it is prepared.
            setAudioSource(space_url)
            binding.progressPlayPauseBar.visibility = View.VISIBLE
            binding.playPauseBtn.visibility = View.INVISIBLE

            // The translation language defaults to "hi" when never configured. Only codes in the
            // list below cause a download attempt.
            val outputLanguage = AppPreferences.getString(this@SectionAudioDetailsActivity,
                "PREF_TRANSLATE_CODE",
                "hi")

            // Check supported language translation option
            if (listOf("ar",
                    "de",
                    "es",
                    "id",
                    "ja",
                    "ms",
                    "ru",
                    "tl",
                    "vi",
                    "zh-CN",
                    "zh-TW",
                    "fr",
                    "it",
                    "ko",
                    "pt",
                    "th",
                    "uz",
                    "hi",
                    "fa",
                    "bn",
                    "tr",
                    "my",
                    "km",
                    "lo")
                    .contains(outputLanguage)) {
                // Initialize Firebase Storage
                documentId?.let { docId ->
                    val storage = FirebaseStorage.getInstance()
                    // Path of the translation .json file in Firebase Storage
                    val filePath = "/ielts_section/output_trans/$docId/$outputLanguage.json"

                    // Download the file from Firebase Storage
                    val fileRef = storage.reference.child(filePath)
                    // getBytes fails for files above this 1 MB limit, which leads to the failure
                    // branch and hides the translation.
                    val oneMegabyte: Long = 1024 * 1024 // 1MB
                    val fileByte = fileRef.getBytes(oneMegabyte)
                    fileByte.addOnSuccessListener { bytes ->
                        val jsonString = String(bytes, Charsets.UTF_8)

                        // Parse JSON string to VOAAudioTrans object using Gson
                        val gson = Gson()
                        translation = gson.fromJson(jsonString, VOAAudioTrans::class.java)
                        // With a non-empty list, the first sentence is shown and the translation
                        // button and card are revealed. The click on settingMore then toggles the
                        // extra control row.
                        if (translation?.trans_hils != null && translation?.trans_hils!!.isNotEmpty()) {
                            binding.transTv.text = translation?.trans_hils!![0]
                            binding.translationButton.visibility = View.VISIBLE
                            showTranslation()
                            binding.settingMore.performClick()
                        }
                    }.addOnFailureListener { exception ->
                        // Hide the translation views on any error
                        hideTranslation()
                    }
                }
            }
        } ?: run {
            // Reached only when sectionAudio is null.
            Toast.makeText(baseContext, "Video is not available", Toast.LENGTH_SHORT).show()
            finish()
        }


    }


    /**
     * Builds the document id as "<picked number>_<section number>". For example, 37 and section 2
     * give "37_2".
     */
    private fun loadSectionFromIntent() {
        sectionIndex = AppPreferences.getInt(this, "PREF_SECTION_INDEX_INT", 0)
        // A missing extras bundle or key falls back to section 1.
        val sectionNum = intent.extras?.getInt("SECTION_IELTS_AUDIO_EXTRA_KEY", 1) ?: 1
        documentId = pickSectionId(sectionNum).toString() + "_" + sectionNum.toString()

        Log.d(TAG, "findViews: $documentId")

        // The Firestore call is started from the network executor. Its task listeners are
        // registered without an executor and therefore run on the main thread, where loadSection
        // touches views.
        GlobalApplication.getInstance().appHelper.networkIoExecutor.execute {
            firestoreFetched = false
            val db = FirebaseFirestore.getInstance()
            db.collection("ielts_sections")
                .document(documentId!!).get()
                .addOnSuccessListener { documentSnapshot ->
                    sectionAudio = documentSnapshot.toObject(SectionAudio::class.java)
                    loadSection()
                }
                .addOnFailureListener {
                    Toast.makeText(baseContext, "Failed to retrieve data", Toast.LENGTH_SHORT).show()
                    finish()
                }
        }
    }

    /**
     * Hands out the entry of the fixed-seed shuffle at sectionIndex and stores the next index.
     * After entry 99 the index wraps to 0, since the list holds 100 numbers.
     */
    fun pickSectionId(testCate: Int): Int {
        // An out-of-range section throws IllegalArgumentException before the index moves.
        require(!(testCate < 1 || testCate > 4)) { "Invalid section index. It should be between 1 and 4." }
        val randomNumber = randomOrder[sectionIndex]
        // The same seed always produces the same order, so the stored index continues one sequence
        // across launches.
        sectionIndex = (sectionIndex + 1) % randomOrder.size
        Log.d(TAG, "getRandomTest: $sectionIndex")

        // Store the updated index back to AppPreferences
        AppPreferences.putInt(this, "PREF_SECTION_INDEX_INT", sectionIndex)
        return randomNumber
    }

    /**
     * Users who are signed in and premium skip the daily gate. The web view setup below runs
     * either way, even when the gate dialog is about to finish the activity.
     */
    override fun initViews() {
        // The stored default never equals today's stamp, so a first-time user passes the gate.
        lastRunDate = AppPreferences.getString(this,"PREF_SECTION_LAST_RUN_DATE_STRING","20000520")
        if(FirebaseAuth.getInstance().currentUser != null && AppPreferences.isPremium(this)) {
            loadSectionFromIntent()
        } else {
            showUpgradeDialog {
                loadSectionFromIntent()
            }
        }

        // Init WebView
        initWebView(layoutInflater, binding.root)
        // Scroll and selection callbacks come back to this activity; selection drives the
        // translation sheet.
        binding.webView.setOnScrollCallbacks(this)
        binding.webView.setOnSelectionChangedCallback(this)
        binding.webView.setPageLanguage("en")

        // Registers the one-shot listener that measures the web view after its first layout.
        binding.webView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // Of the views handled in onClick, only the play/pause button is registered as a listener
        // here.
        binding.playPauseBtn.setOnClickListener(this)

    }

    /**
     * Every other method reaches views through binding, which is assigned only here along with the
     * content view.
     */
    override fun getLayoutId(): Int {
        binding = SectionAudioDetailBinding.inflate(layoutInflater)

        // Set the root view of the binding to content view
        setContentView(binding.root)
        return -1
    }

    /**
     * Loads the styling prefs into fields, sets up the optional fullscreen ad, creates the player
     * and wires every player, seek bar and sheet listener.
     */
    override fun initData() {
        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        vocaHighlight = AppPreferences.getString(this, "VOA_VOCA_HIGHLIGHT_KEY", "ox5")
        nounHighlightOn = AppPreferences.getBoolean(this, "VOA_POS_NOUS_ENABLE", false)
        verbHighlightOn = AppPreferences.getBoolean(this, "VOA_POS_VERB_ENABLE", false)
        adjHighlightOn = AppPreferences.getBoolean(this, "VOA_POS_ADJ_ENABLE", false)
        advHighlightOn = AppPreferences.getBoolean(this, "VOA_POS_ADV_ENABLE", false)
        themeType = AppPreferences.getInt(this, "PREF_VOA_THEMES_TYPE_INT", 1)
        textSize = AppPreferences.getInt(this, "PREF_SECTION_TEXT_SIZE_INT", 32)

        // The ad callback keeps adShowing in step with the ad, pauses audio while it shows and
        // resumes on dismissal. Each event is logged to analytics under showFullAds.
        if(adsEnabled) {
            val adsCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when the ad is dismissed.
                    adShowing = false
                    startPlayback()
                    Log.d(TAG, "The ad was dismissed.")
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString("function_content", "onAdDismissedFullScreenContent")
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds",bundle)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    adShowing = false
                    Log.d(TAG, "The ad failed to show." + adError)
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString("function_content", "onAdFailedToShowFullScreenContent")
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds",bundle)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown; pause audio while it is visible.
                    adShowing = true

                    pausePlayback()
                    Log.d(TAG, "The ad was shown.")
                    val bundle = Bundle()
                    bundle.putString("activity_class", "ads_fullscreen_util")
                    bundle.putString("function_content", "onAdShowedFullScreenContent")
                    bundle.putString("content_type", "log")
                    analytics.logEvent("showFullAds",bundle)
                }
            }
            // The callback object is handed to the shared manager, and onDestroy clears it there.
            FullScreenAdManager.getInstance().showFullScreenAdWithCallback(this, adsCallback)

        }

        // Initialize the AudioPlayer
        audioPlayer = AudioPlayer(applicationContext)
        // Called on a fresh player before any data source is set by loadSection.
        audioPlayer.reset()

        // Prepared listener
        audioPlayer.setOnPreparedListener {
            Log.d(TAG, "Onprepare: " + audioPlayer.duration)
            // The one-second delay gives the prepared state time to settle. Setup is skipped if
            // playback already started, and audio does not start while an ad is up.
            showPlayControls()
            // Wait for 1 second before starting the playback
            handler.postDelayed({
                    if (!audioPlayer.isPlaying) {
                        // Set the max progress of the SeekBar to the duration of the audio
                        binding.progressSb.max = audioPlayer.duration.toInt()
                        binding.durationTv.text =
                            TimeFormatter.formatMillisAsMinutesSeconds(audioPlayer.duration)
                        highlightCurrentSpan()

                        // Don't play music when ad show
                        if(!adShowing)
                            startPlayback()
                    }
            }, 1000)
        }



        // Completed listener
        audioPlayer.setOnCompletionListener {
            // Handle the end of the audio playback
            audioPlayer.seekTo(0)
            // On completion the position and highlight go back to the first sentence. After 3
            // seconds playback is paused and restarted only when looping is on.
            currentSpanIndex = 0
            highlightCurrentSpan()
            // After 3 seconds pause, and restart only when looping is on
            handler.postDelayed({
                pausePlayback()
                if(continuousPlay)
                    startPlayback()
            }, 3000)
        }


        // Progress bar change listener
        binding.progressSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Finds the first time at or after the player position and takes the sentence before
            // it. With times [0, 2500, 5100] and a position of 3000 the result is 1, while
            // position 0 gives -1, clamped to 0.
            private fun findCurrentSpanIndex(progress: Long) {
                val time = sentenceTimes ?: return
                for ((idx, curValue) in time.withIndex()) {
                    // It reads the player's position, already moved by seekTo, rather than the
                    // progress argument. A position after the last time finds no entry and leaves
                    // the index unchanged.
                    if (audioPlayer.currentPosition <= curValue) {
                        currentSpanIndex = idx - 1
                        Log.d(TAG,
                            "findCurrentSpanIdx: $currentSpanIndex  time: $progress  curValue: $curValue  audioTime: ${audioPlayer.currentPosition}")
                        break
                    }
                }
                // If currentSpanIndex is still -1, set it to 0
                if (currentSpanIndex < 0) {
                    currentSpanIndex = 0
                }
            }

            // Fires for user drags and for the runnable's updates, so the time label follows both.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                binding.currentTimeTv.text = TimeFormatter.formatMillisAsMinutesSeconds(i.toLong())
            }

            // Stopping the tick loop during a drag keeps it from overwriting the thumb position.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                handler.removeCallbacks(progressRunnable)
                audioPlayer.pause()
            }

            // Seeks the player to the thumb, recomputes the sentence from the new position, moves
            // the highlight and resumes playback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Sync audio time and progress bar value when slide it
                audioPlayer.seekTo(seekBar.progress.toLong())
                findCurrentSpanIndex(seekBar.progress.toLong())
                highlightCurrentSpan()
                startPlayback()
                handler.post(progressRunnable)
            }
        })


        // More setting
        binding.settingMore.setOnClickListener {
            // Toggles the extra control row and swaps the icon to show which way the next tap
            // goes.
            if (binding.extraAudioControlLl.visibility == View.VISIBLE) {
                binding.extraAudioControlLl.visibility = View.GONE
                binding.settingMore.setImageResource(R.drawable.ic_nav_more)
            } else {
                binding.extraAudioControlLl.visibility = View.VISIBLE
                binding.settingMore.setImageResource(R.drawable.baseline_chevron_right_24)
            }
        }

        binding.gptLessonBt.setOnClickListener {
            toggleGptLesson()
        }

        binding.ieltsLessonBt.setOnClickListener {
            toggleIeltsLesson()
        }


        // Builds a fresh sheet on each tap and fills it with the current speed, text size, theme
        // and loop state.
        binding.settingButton.setOnClickListener {
            val dialog = BottomSheetDialog(this@SectionAudioDetailsActivity)
            val sheetBinding = SectionAudioSheetBinding.inflate(this@SectionAudioDetailsActivity.layoutInflater)
            dialog.setContentView(sheetBinding.root)
            dialog.setContentView(sheetBinding.root)

            val bottomSheet =
                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Clears the backdrop of the sheet's container on each layout pass.
                bottomSheet.viewTreeObserver?.addOnGlobalLayoutListener(ClearBackgroundListener(bottomSheet))
            }

            // Speed range is 0.5 to 2.0. Changes go straight to the player and are not stored in
            // prefs.
            sheetBinding.voiceSpeechSlider.value = playbackSpeed
            sheetBinding.voiceSpeechSlider.valueFrom = 0.5f
            sheetBinding.voiceSpeechSlider.valueTo = 2.0f
            sheetBinding.voiceSpeechSlider.addOnChangeListener { _, speed, _ ->
                playbackSpeed = speed
                audioPlayer.setPlaybackSpeed(speed)
            }
            sheetBinding.textSizeSlider.value = textSize.toFloat()
            sheetBinding.textSizeSlider.addOnChangeListener { _, size, _ ->
                applyTextZoom((size.toDouble() / 16 * 100).roundToInt()) //  16 -> 100%  32 -> 200%
                textSize = size.toInt()
                AppPreferences.putInt(this@SectionAudioDetailsActivity, "PREF_SECTION_TEXT_SIZE_INT", textSize)
            }
            // The chip is checked before the listener is attached, so restoring the current theme
            // does not rewrite prefs.
            when (themeType) {
                1 -> sheetBinding.themesChipGroup.check(R.id.themes_1_white)
                2 -> sheetBinding.themesChipGroup.check(R.id.themes_2_dark)
                3 -> sheetBinding.themesChipGroup.check(R.id.themes_3_sepia)
                4 -> sheetBinding.themesChipGroup.check(R.id.themes_4_green)
                5 -> sheetBinding.themesChipGroup.check(R.id.themes_5_yellow)
            }
            sheetBinding.themesChipGroup.setOnCheckedChangeListener { _, checkedId: Int -> onThemeSelected(checkedId) }
            sheetBinding.loopCurrentAudioToggle.isChecked = continuousPlay
            // Only changes the field; the completion listener reads it to decide whether to
            // restart.
            sheetBinding.loopCurrentAudioToggle.setOnCheckedChangeListener { buttonView, isChecked ->
                continuousPlay = isChecked
            }


            dialog.show()
        }

        // Translation Button
        binding.translationButton.setOnClickListener {
            toggleTranslation()
        }

        // Highlight Button
        binding.highlightButton.setOnClickListener {
            // Builds the highlight sheet on each tap. The part-of-speech chips are preset before
            // their listeners are attached, so restoring state does not send JavaScript or write
            // prefs.
            val dialog = BottomSheetDialog(this@SectionAudioDetailsActivity)
            val sheetBinding = VoaAudioHighlightSheetBinding.inflate(this@SectionAudioDetailsActivity.layoutInflater)
            dialog.setContentView(sheetBinding.root)

            val bottomSheet =
                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.viewTreeObserver?.addOnGlobalLayoutListener(ClearBackgroundListener(bottomSheet))
            }

            if (nounHighlightOn) sheetBinding.nounsChip.setChecked(true)
            if (verbHighlightOn) sheetBinding.verbsChip.setChecked(true)
            if (adjHighlightOn) sheetBinding.adjectivesChip.setChecked(true)
            if (advHighlightOn) sheetBinding.adverbsChip.setChecked(true)

            sheetBinding.nounsChip.setOnCheckedChangeListener { buttonView, isChecked ->
                nounHighlightOn = isChecked
                // On enables the noun colour on class n; off sends an empty colour to remove it.
                // Either way the new state is stored, and the other three chips follow the same
                // pattern.
                if (nounHighlightOn) {
                    setHighlightColor("n", R.color.word_highlight_noun_default)
                } else {
                    // Empty means no color fill
                    binding.webView.loadUrl("javascript:changeElementsColorByClassName('n', '')")
                }
                AppPreferences.putBoolean2(this@SectionAudioDetailsActivity, "VOA_POS_NOUS_ENABLE", nounHighlightOn)
            }
            sheetBinding.verbsChip.setOnCheckedChangeListener { buttonView, isChecked ->
                verbHighlightOn = isChecked
                if (verbHighlightOn) {
                    setHighlightColor("v", R.color.word_highlight_verb_default)
                } else {
                    // Empty means no color fill
                    binding.webView.loadUrl("javascript:changeElementsColorByClassName('v', '')")
                }
                AppPreferences.putBoolean2(this@SectionAudioDetailsActivity, "VOA_POS_VERB_ENABLE", verbHighlightOn)
            }
            sheetBinding.adjectivesChip.setOnCheckedChangeListener { buttonView, isChecked ->
                adjHighlightOn = isChecked
                if (adjHighlightOn) {
                    setHighlightColor("a", R.color.word_highlight_adj_default)
                } else {
                    // Empty means no color fill
                    binding.webView.loadUrl("javascript:changeElementsColorByClassName('a', '')")
                }
                AppPreferences.putBoolean2(this@SectionAudioDetailsActivity, "VOA_POS_ADJ_ENABLE", adjHighlightOn)
            }
            sheetBinding.adverbsChip.setOnCheckedChangeListener { buttonView, isChecked ->
                advHighlightOn = isChecked
                if (advHighlightOn) {
                    setHighlightColor("r", R.color.word_highlight_adv_default)
                } else {
                    // Empty means no color fill
                    binding.webView.loadUrl("javascript:changeElementsColorByClassName('r', '')")
                }
                AppPreferences.putBoolean2(this@SectionAudioDetailsActivity, "VOA_POS_ADV_ENABLE", advHighlightOn)
            }

            // Preselects the chip for the stored class; "nohil" matches none, so no chip is
            // checked.
            when (vocaHighlight) {
                "co3" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.commom_3000_chip)
                "iet" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.ielts_4000_chip)
                "ox3" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.oxford_3000_chip)
                "ox5" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.oxford_5000_chip)
                "toc" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.toeic_1000_chip)
                "tof" -> sheetBinding.vocabularyHighlightChipGroup.check(R.id.toefl_5000_chip)
            }
            // The old class's background is cleared before the new one is applied, so only one
            // vocabulary list is highlighted at a time. Any id not listed maps to "nohil".
            sheetBinding.vocabularyHighlightChipGroup.setOnCheckedChangeListener { group, checkedId: Int ->
                clearBackgroundClass(vocaHighlight)
                when (checkedId) {
                    R.id.commom_3000_chip -> vocaHighlight = "co3"
                    R.id.ielts_4000_chip -> vocaHighlight = "iet"
                    R.id.oxford_3000_chip -> vocaHighlight = "ox3"
                    R.id.oxford_5000_chip -> vocaHighlight = "ox5"
                    R.id.toefl_5000_chip -> vocaHighlight = "tof"
                    R.id.toeic_1000_chip -> vocaHighlight = "toc"
                    else -> vocaHighlight = "nohil"
                }
                setBackgroundHighlight(vocaHighlight, R.color.highlight_voca_default)
                AppPreferences.putString(this@SectionAudioDetailsActivity, "VOA_VOCA_HIGHLIGHT_KEY", vocaHighlight)
            }


            dialog.show()
        }

    }

    /**
     * Shows the up arrow only when the activity has an action bar.
     */
    override fun initListeners() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Removes itself on first call, so the measurement happens once after the first layout.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Remove the listener after onGlobalLayout has been called once
            binding.webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // scrollOffset becomes total scroll range minus visible height; for example 5000 -
            // 1800 = 3200.
            onScrolled(binding.webView.getScrollY())
            // Store the scrollable range of the web view
            scrollOffset = binding.webView.computeVerticalScrollRange() - binding.webView.height
        }
    }

    override fun onScrolled(y: Int) {
    }


    /**
     * Empty selections are ignored. Otherwise a sheet shows the selected text and the target
     * language, and then the translation, or a no-network message when offline or when the request
     * fails.
     */
    override fun onSelectionChanged(selectedText: String, languistContext: String) {
        if (selectedText.isNotEmpty()) {
            // Setup custom bottom sheet
            val mBottomSheetDialog = BottomSheetDialog(this)
            val view = this.layoutInflater.inflate(R.layout.translate_fragment_bottom_sheet, null)
            mBottomSheetDialog.setContentView(view)
            val tvInput = view.findViewById<TextView>(R.id.tvInput)!!
            val tvOutput = view.findViewById<TextView>(R.id.tvOutput)!!
            val tvOption = view.findViewById<TextView>(R.id.tvOption)!!
            val tvMore = view.findViewById<TextView>(R.id.tvMore)!!
            val tvOutputLanguage = view.findViewById<TextView>(R.id.tvOutputLanguage)!!
            val tvNoFoundNetwork = view.findViewById<TextView>(R.id.tvNoNetwork)!!
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
            tvOption.setOnClickListener {
                mBottomSheetDialog.dismiss()
                startActivity(Intent(this, ConfigTranslateActivity::class.java))
            }
            tvInput.text = selectedText
            tvOutputLanguage.text = AppPreferences.getString(this, "PREF_TRANSLATE_LANGUAGE", "Hindi")

            // Check Internet connection
            var isConnected = NetworkUtils3.isNetworkAvailable(this)

            // The translation code defaults to "hi". The request goes to the Google Cloud
            // Translation v2 endpoint with the key from JNIUtils, source "en", plain-text format
            // and the URL-encoded selection.
            if (isConnected) {
                val translateCode = AppPreferences.getString(this, "PREF_TRANSLATE_CODE", "hi")
                // A one-element array serves as a holder the response lambda can write into.
                val translatedText = arrayOf<String?>("")
                var newUrl = ""
                try {
                    // Request String response from URL
                    val textEncode = FileUtils.urlEncode(selectedText)
                    val newTransGoogleParameter = ("?key=" + JNIUtils.getTranslateAPIkey(this)
                            + "&source=en&format=text&target=" + translateCode + "&q=" + textEncode)
                    newUrl = URL("https://translation.googleapis.com/language/translate/v2$newTransGoogleParameter").toString()

                    // RequestQueue initialization
                    val mRequestQueue = translateQueue ?: Volley.newRequestQueue(this).also { translateQueue = it }

                    // String Request initialization
                    val mStringRequest = StringRequest(Request.Method.GET, newUrl, { response ->
                        translatedText[0] = TranslationParser.parseTranslation(response)
                        // A null or empty parse result counts as failure and shows the no-network
                        // message; in both cases the progress bar is hidden.
                        if (translatedText[0] != null && translatedText[0]!!.isNotEmpty()) tvOutput.text = translatedText[0]
                        else tvNoFoundNetwork.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }) { error ->
                        Log.e(TAG, "onErrorResponse: $error")
                        tvNoFoundNetwork.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }
                    // Requests share translateQueue, so onDestroy's stop covers them.
                    mRequestQueue.add(mStringRequest)
                } catch (e: MalformedURLException) {
                    Log.e(TAG, "callGoogleToTranslate: ", e)
                }
            } else {
                tvNoFoundNetwork.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            mBottomSheetDialog.show()
        }
    }


    /**
     * Global layout listener for bottom sheets. It clears the background of the parent of the view
     * it was created with, so the container behind the sheet content is transparent.
     */
    class ClearBackgroundListener(contentView: View) : ViewTreeObserver.OnGlobalLayoutListener {
        var contentView: View

        init {
            this.contentView = contentView
        }
        /**
         * Runs on every layout pass because the listener is never removed.
         */
        override fun onGlobalLayout() {
            // Make the bottom sheet container transparent
            (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)

        }
    }

    /**
     * TAG can be read from outside but changed only inside this class.
     */
    companion object {
        var TAG = "VOAAudioDetailsActivity"
            private set

    }
}
