/*
 * Plays one dictation sentence by sentence and shows each sentence in an embedded WebView.
 * initViews reads a DictationMediaThumb from the intent, downloads that dictation's JSON from
 * Firebase Storage, and parses it into DictationMedia plus one raw JSON string per sentence.
 * setupDictation then picks the audio URL, renders the current sentence, increments a view counter
 * and fetches translated cue lines. All timing runs through runnables on one main-thread handler
 * that share sentenceIndex and dictationMedia. progressUpdater refreshes the seek bar, and either
 * sentencePlaybackRunnable loops the sentence in repeat mode or sentenceResetRunnable stops it at
 * its end and rewinds.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.devbrackets.android.exomedia.AudioPlayer
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.io.InputStream

import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity
import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationAudioDetailBinding
import mimosa.ieltspractice.ieltsenglish.listening.model.DictationMedia
import mimosa.ieltspractice.ieltsenglish.listening.model.DictationMediaThumb
import mimosa.ieltspractice.ieltsenglish.listening.model.Span
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager

/**
 * Implements View.OnClickListener so that onClick can route the play/pause and again buttons to
 * one handler.
 */
class DictationDetailsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: DictationAudioDetailBinding
    /**
     * Every runnable is posted to this one handler, so UI updates stay on the main thread and
     * removeCallbacks can cancel them by instance.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Chooses which runnable startPlayback schedules, looping or play-once; only the repeatBt
     * toggle in initData changes it.
     */
    private var repeatEnabled = false
    private var mediaThumb: DictationMediaThumb? = null
    /**
     * Stays null until the downloaded JSON parses, and each runnable and navigation method does
     * nothing while it is null.
     */
    private var dictationMedia: DictationMedia? = null
    private lateinit var audioPlayer: AudioPlayer

    /**
     * Builds one DictationWebFragment per sentence from the Span and raw JSON at the same index;
     * the item count comes from sentences, so sentenceJsons needs at least as many entries.
     */
    class DictationSentenceAdapter(
        fa: FragmentActivity,
        private val sentences: List<Span>,
        private val sentenceJsons: List<String>
    ) : FragmentStateAdapter(fa) {
        override fun createFragment(position: Int) =
            DictationWebFragment.newInstance(sentences[position], sentenceJsons[position])

        override fun getItemCount() = sentences.size
    }



    /**
     * Shows the position relative to the current sentence's start and reposts itself every 100 ms
     * until pausePlayback removes it. For example, player at 12,300 ms with the sentence starting
     * at 12,000 gives progress 300. It stops rescheduling if dictationMedia is null.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            dictationMedia?.let {
                val pos = audioPlayer.currentPosition - it.sentences[sentenceIndex].start
                binding.progressSb.setProgress(pos.toInt())
                binding.currentTimeTv.text = TimeFormatter.formatMillisAsMinutesSeconds(pos)
                handler.postDelayed(this, 100)
            }
        }
    }

    /**
     * True from onPrepared until autoStartRunnable runs, so onResume can repost the automatic
     * start if the activity was paused before it fired.
     */
    private var autoStartPending = false
    private val autoStartRunnable = Runnable {
        autoStartPending = false
        // Starts only when nothing is already playing and userPaused is false.
        if (!audioPlayer.isPlaying && !userPaused) {
            startPlayback()
        }
    }

    /**
     * Ends a play-once pass: it clears the progress display and pauses, which also cancels the
     * other runnables, then seeks back to the sentence start so the next play begins there.
     */
    private val sentenceResetRunnable = Runnable {
        dictationMedia?.let {
            val start = it.sentences[sentenceIndex].start.toLong()
            binding.progressSb.setProgress(0)
            binding.currentTimeTv.text = TimeFormatter.formatMinutesSeconds(0)
            pausePlayback()
            audioPlayer.seekTo(start)
        }
    }
    /**
     * Loop used in repeat mode: each run puts the player inside the current sentence, plays it and
     * reschedules itself just past the sentence end.
     */
    private val sentencePlaybackRunnable = object : Runnable {
        override fun run() {
            dictationMedia?.let {
                val start = it.sentences[sentenceIndex].start.toLong()
                val end = it.sentences[sentenceIndex].end.toLong()

                // A 100 ms margin on both sides counts as inside. With start 5,000 and end 9,000,
                // positions 5,101 to 8,899 play on, and 8,950 seeks back to 5,000.
                val isBetweenRange =
                    audioPlayer.currentPosition > start + 100 &&
                            audioPlayer.currentPosition < end - 100

                // Skip seekTo if already in range
                if (!isBetweenRange) {
                    audioPlayer.seekTo(start)
                    binding.progressSb.setProgress(0)
                    binding.currentTimeTv.text =
                        TimeFormatter.formatMillisAsMinutesSeconds(audioPlayer.currentPosition - start)
                }
                // Calling pause then start leaves the player playing whether or not it was playing
                // before.
                audioPlayer.pause();
                audioPlayer.start();

                // With end 9,000 and position 5,000 the next run is 4,050 ms away; that run finds
                // the position past end minus 100 and seeks back, so the sentence repeats until
                // pausePlayback removes the callback.
                val delayMs = end + 50 - audioPlayer.currentPosition
                handler.postDelayed(this, delayMs)
            }
        }
    }

    /**
     * Every failure path in initViews ends here: a long toast, then the activity finishes.
     */
    private fun closeAsUnavailable() {
        Toast.makeText(this, "Sorry, This dictation is currently unavailable!", Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Cancels all three playback runnables so that no pending seek or restart fires after a pause;
     * autoStartRunnable is cancelled separately in onPause.
     */
    private fun pausePlayback() {
        audioPlayer.pause()
        handler.removeCallbacks(progressUpdater)
        handler.removeCallbacks(sentencePlaybackRunnable)
        handler.removeCallbacks(sentenceResetRunnable)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_play)
    }

    /**
     * The progress updater runs in both modes. In play-once mode the player runs to the sentence
     * end plus 100 ms, and then sentenceResetRunnable pauses and rewinds. For example, position 0
     * with a 5,000 to 9,000 sentence seeks to 5,000 and schedules the reset 4,100 ms later.
     */
    private fun startPlayback() {
        handler.post(progressUpdater)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_pause)
        if (repeatEnabled) {
            handler.post(sentencePlaybackRunnable)
        } else {
            dictationMedia?.let {
                val start = it.sentences[sentenceIndex].start.toLong()
                val end = it.sentences[sentenceIndex].end.toLong()

                val isBetweenRange =
                    audioPlayer.currentPosition > start + 100 &&
                            audioPlayer.currentPosition < end - 100

                // Skip seekTo if already in range
                if (!isBetweenRange) {
                    audioPlayer.seekTo(start)
                }
                audioPlayer.pause();
                audioPlayer.start();

                // Measured after start(), from the position the player reports at that moment.
                val delayMs = end + 100 - audioPlayer.currentPosition
                handler.postDelayed(sentenceResetRunnable, delayMs)
            }
        }
    }

    /**
     * Returns without touching the player for null, empty, "0" or "1". Otherwise it sets the
     * source and shows the loading bar until onPrepared swaps in the play button.
     */
    private fun setAudioSource(url: String?) {
        if (url == null || url == "" || url=="0" || url=="1"){
            return
        }
        val uri = Uri.parse(url);
        audioPlayer.setDataSource(uri)
        showPlayer()
    }


    private fun showPlayer() {
        binding.progressPlayPauseBar.visibility = View.VISIBLE
        binding.playPauseBtn.visibility = View.GONE
    }

    private fun showPlayButton() {
        binding.progressPlayPauseBar.visibility = View.GONE
        binding.playPauseBtn.visibility = View.VISIBLE
    }

    /**
     * Decides from the player's own isPlaying state, not from a flag kept here.
     */
    private fun togglePlayback() {
        if(audioPlayer.isPlaying){
            pausePlayback()
        }else{
            startPlayback()
        }
    }
    /**
     * Pausing first clears any reset or loop callbacks still pending from the previous pass, so
     * they cannot undo the seek; startPlayback then plays from the sentence start.
     */
    private fun replaySentence() {
        dictationMedia?.let {
            pausePlayback()
            audioPlayer.seekTo(it.sentences[sentenceIndex].start.toLong())
            startPlayback()
        }
    }
    /**
     * At the last sentence the index is restored and nothing is reloaded; in every case playback
     * is left paused. The next play seeks, because the old position lies outside the new
     * sentence's range.
     */
    private fun nextSentence() {
        dictationMedia?.let {
            pausePlayback()
            sentenceIndex++
            if (sentenceIndex >= it.noOfSentences) {
                sentenceIndex--
                return
            }
            loadSentenceHtml()
            supportActionBar?.let { actionBar ->
                dictationMedia?.let { media ->
                    actionBar.title = "${sentenceIndex + 1} / ${media.noOfSentences}"
                    actionBar.setDisplayHomeAsUpEnabled(false)
                }
            }
            // The seek bar's max is the sentence length, e.g. end 9,000 minus start 5,000 gives
            // 4,000, matching the relative positions progressUpdater writes.
            val duration = it.sentences[sentenceIndex].end - it.sentences[sentenceIndex].start
            binding.progressSb.max = duration
        }
    }

    /**
     * Mirrors nextSentence: the index is clamped at 0, and on the first sentence nothing is
     * reloaded.
     */
    private fun previousSentence() {
        dictationMedia?.let {
            pausePlayback()
            sentenceIndex--
            if (sentenceIndex < 0) {
                sentenceIndex = 0
                return;
            }
            loadSentenceHtml()
            supportActionBar?.let { actionBar ->
                dictationMedia?.let { media ->
                    actionBar.title = "${sentenceIndex + 1} / ${media.noOfSentences}"
                    actionBar.setDisplayHomeAsUpEnabled(false)
                }
            }
            val duration = it.sentences[sentenceIndex].end - it.sentences[sentenceIndex].start
            binding.progressSb.max = duration
        }
    }



    /**
     * Zero-based index into the sentences, the JSON strings and the translations, shared by the
     * runnables, the HTML loader and the toolbar title.
     */
    private var sentenceIndex = 0
    private var userPaused = false
    /**
     * Assigned in initViews; until then loadSentenceHtml does nothing.
     */
    private var webView: MyWebView? = null
    /**
     * Raw JSON of each sentence in download order, so index i matches dictationMedia.sentences[i].
     */
    private val sentenceJsons = mutableListOf<String>()


    /**
     * Fills the asset template with the current sentence's JSON and, when available, its
     * translation, then shows the progress bar until onPageFinished hides it. The client and the
     * JavaScript setting are set again on every call.
     */
    private fun loadSentenceHtml() {
        binding.progressBar.visibility = View.VISIBLE;
        webView?.let { view ->
            view.removeAllViews()
            view.settings.javaScriptEnabled = true
            view.webViewClient = object : WebViewClient() {
                // Returning false lets the WebView load navigations itself instead of handing them
                // to another app.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return false
                }
                override fun onPageFinished(view: WebView, url: String) {
                    binding.progressBar.visibility = View.GONE;
                    super.onPageFinished(view, url)
                }
            }

            var text = readAssetText(this, "html/template.html");
            val wordsData = sentenceJsons[sentenceIndex];
            val content = text.replace("{{ words_data }}", wordsData);
            // Translations arrive asynchronously; until they load, or when the index is outside 0
            // to size-1, the template placeholder is left as is.
            val replace = if (translations!=null && sentenceIndex>=0 && sentenceIndex<translations!!.size) {
                content.replace("\$NO_TRANSLATION_FOUND\$", translations!![sentenceIndex])
            } else {
                content
            };
            // The page loads from a string with no base URL.
            view.loadDataWithBaseURL(null, replace, "text/html", "utf-8", null)
        }
    }

    /**
     * Reads the whole asset in one read sized by available(); any exception prints its stack trace
     * and returns empty text.
     */
    fun readAssetText(context: Context, fileName: String): String {
        var reader: InputStream? = null

        return try {
            val asset = context.assets
            reader = asset.open(fileName)
            val available = reader!!.available()
            val bytes = ByteArray(available)
            reader!!.read(bytes)
            reader!!.close()
            String(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Translated line per sentence parsed from the VTT file, null until that download succeeds and
     * again after it fails.
     */
    private var translations: List<String>?=null;

    /**
     * Called only after the JSON parsed. It selects the audio, renders the first page, counts the
     * view and starts the translation fetch. The audio download and the translation download
     * complete independently.
     */
    private fun setupDictation(finalAudioData: DictationMediaThumb) {
        if (dictationMedia == null) {
            Toast.makeText(baseContext, "Video is not available", Toast.LENGTH_SHORT).show()
            this.finish()
        } else {

            val sentences = dictationMedia!!.sentences
            val adapter =
                DictationSentenceAdapter(this, sentences, sentenceJsons)

            // The name is a SHA-256 hex of a fixed prefix joined to the media id, so each
            // dictation id always maps to the same file name.
            val fileName: String = FileUtils.sha256Hex("YOUR_FILE_NAME_SALT" + dictationMedia!!.id) + ".txt";
            // The remote config value chooses the host. If it contains "mimosa", the same name
            // with an .m4a extension is used on the audio host; otherwise it is a raw GitHub
            // content path with the .txt name.
            val marketing_events_name_1 = FirebaseRemoteConfig.getInstance().getString("marketing_events_name_1");
            val url = "https://raw.githubusercontent.com/" + marketing_events_name_1 + "/main/audi/" +
                 fileName;
            if (marketing_events_name_1.contains("mimosa")) {
                setAudioSource("https://audio-cdn.example/" + marketing_events_name_1 + "/" + fileName.replace(".txt", ".m4a"));
            } else {
                setAudioSource(url);
            }

            // Usually runs before translations arrive, so the first sentence is often rendered
            // without one.
            loadSentenceHtml()

            supportActionBar?.let { actionBar ->
                dictationMedia?.let { media ->
                    actionBar.setTitle("${sentenceIndex + 1} / ${media.noOfSentences}")
                    actionBar.setDisplayHomeAsUpEnabled(false)
                }
            }

            // A server-side increment lets simultaneous views add up instead of overwriting each
            // other; it is keyed by the thumb's _key, not the media id.
            val database = FirebaseDatabase.getInstance()
            // Increment the view counter of this dictation
            val myRef: DatabaseReference = database.reference
            var childUpdates = HashMap<String, Any>()
            childUpdates["ielts_dictation_real/" + finalAudioData._key + "/viewCount"] =
                ServerValue.increment(1)
            myRef.updateChildren(childUpdates)
            binding.progressPlayPauseBar.setVisibility(View.VISIBLE)
            binding.playPauseBtn.setVisibility(View.INVISIBLE)


            // Falls back to "hi" when no preference is stored.
            val toLanguageCode = AppPreferences.getString(
                this,
                "PREF_TRANSLATE_CODE",
                "hi"
            );

            var supportedLanguageCodes =
                listOf<String>(
                    "ar",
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
                    "lo"
                );
            // Codes outside this list skip the fetch, and translations stay null.
            if (supportedLanguageCodes.indexOf(toLanguageCode) > -1) {
                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                val sentenceFile = storageRef.child("/ielts_dictation_real/" + dictationMedia!!.id + "/vtt_trans/" + toLanguageCode + ".vtt")
                // getBytes fails for files larger than 1 MiB, and the failure listener then clears
                // translations.
                val MAX_SIZE: Long = 1024 * 1024
                sentenceFile.getBytes(MAX_SIZE)
                    .addOnSuccessListener { bytes ->
                        // The file data is available in the byte array
                        val text = String(bytes, Charsets.UTF_8)
                        translations = parseVttTexts(text);
                        Log.d(
                            TAG,
                            "updateViewAfterGetAudioData: $translations"
                        )
                    }
                    .addOnFailureListener { e ->
                        translations = null;
                        Log.d(TAG, "updateViewAfterGetAudioData ERROR: $e")
                    }
            }

            binding.progressPlayPauseBar.setVisibility(View.VISIBLE)
            binding.playPauseBtn.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Each match is a timing line, with either separator before the milliseconds, followed by the
     * first text line of the cue; the leading \s* crosses the newline. For example, "00:00:01.000
     * --> 00:00:03.500" then "<v Sam>Hello" yields "Hello". Only opening <v ...> tags are removed,
     * and cue order sets the sentence index.
     */
    fun parseVttTexts(vttText: String): List<String> {
        val result = mutableListOf<String>()
        val regex = Regex("""\d{2}:\d{2}:\d{2}.\d{3}\s*-->\s*\d{2}:\d{2}:\d{2}.\d{3}\s*(.*)""")

        regex.findAll(vttText).forEach { match ->
            val rawText = match.groupValues[1].trim()
            val cleanedText = rawText.replace(Regex("""<v[^>]*>"""), "")
            result.add(cleanedText)
        }
        return result
    }

    /**
     * Inflates the binding and sets the content view itself, so binding is usable as soon as this
     * returns.
     */
    override fun getLayoutId(): Int {
        var view = DictationAudioDetailBinding.inflate(layoutInflater)
        binding = view;
        setContentView(view.root);
        return -1;
    }

    /**
     * Checks the intent extra and starts the asynchronous JSON download; every missing or failed
     * step closes the activity. The WebView is created in every case.
     */
    override fun initViews() {
        var intent = intent
        val extras = intent.extras
        if (extras != null) {
            val kExtra = extras.getParcelable<DictationMediaThumb>("VOA_AUDIO_EXTRA_KEY");
            if (kExtra != null) {

                mediaThumb = kExtra;

                try {
                    val storage = FirebaseStorage.getInstance()
                    val storageRef = storage.reference
                    val sentenceFile = storageRef.child("/ielts_dictation_real/" + kExtra.id + "/dictation_data.json");
                    val MAX_SIZE: Long = 1024 * 1024
                    sentenceFile.getBytes(MAX_SIZE)
                        .addOnSuccessListener { bytes ->
                            // The file data is available in the byte array
                            val text = String(bytes, Charsets.UTF_8)
                            try {
                                // Gson gives the typed model, and JsonParser keeps each sentence's
                                // exact JSON for the HTML template and fragments.
                                dictationMedia = Gson().fromJson(text, DictationMedia::class.java);
                                val sentences = JsonParser.parseString(text)
                                    .asJsonObject.getAsJsonArray("sentences");
                                sentences.forEach { s ->
                                    sentenceJsons.add(s.toString());
                                }
                            } catch (ex: Exception) {
                                // Clearing the media on a parse error keeps setupDictation from
                                // running.
                                dictationMedia = null
                                closeAsUnavailable()
                            }

                            if (dictationMedia != null) {
                                setupDictation(kExtra);
                            }
                        }
                        .addOnFailureListener {
                            closeAsUnavailable()
                        }

                } catch (ex: Exception) {
                    closeAsUnavailable()
                }
            } else {
                closeAsUnavailable()
            }
        } else {
            closeAsUnavailable()
        }
        webView = MyWebView(baseContext)
        webView?.let { view ->
            view.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.settings.useWideViewPort = true;
            view.settings.loadWithOverviewMode = true;
            view.settings.builtInZoomControls = false;
            view.settings.displayZoomControls = false;
            view.isVerticalScrollBarEnabled = false;
            view.isHorizontalScrollBarEnabled = false;
            val webViewLayout = binding.webview;
            webViewLayout.addView(view)
        }
        binding.playPauseBtn.setOnClickListener(this);
        binding.againButton.setOnClickListener(this);
    }

    /**
     * Keeps the screen on and wires up the player, whose callbacks read sentenceIndex when they
     * fire.
     */
    override fun initData() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioPlayer = AudioPlayer(this.applicationContext)
        audioPlayer.reset()
        // When the source is ready it seeks to the current sentence, sizes the seek bar and
        // schedules the automatic start for one second later.
        audioPlayer.setOnPreparedListener {

            dictationMedia?.let {
                Log.d(TAG, "Onprepare: ${audioPlayer.duration}")
                showPlayButton()
                audioPlayer.seekTo(it.sentences[sentenceIndex].start.toLong())
                val duration = it.sentences[sentenceIndex].end - it.sentences[sentenceIndex].start
                binding.progressSb.max = duration
                binding.progressSb.progress = 0
                autoStartPending = true
                handler.postDelayed(autoStartRunnable, 1000)
            }
        }
        // Rewinds the whole track to 0 and resets the display, then pauses three seconds later.
        audioPlayer.setOnCompletionListener {
            audioPlayer.seekTo(0)
            binding.progressSb.setProgress(0)
            binding.currentTimeTv.text = TimeFormatter.formatMinutesSeconds(0)
            handler.postDelayed({
                pausePlayback()
            }, 3000)
        }
        // Pauses immediately, then restarts 200 ms later in the newly chosen mode.
        binding.repeatBt.setOnCheckedChangeListener { _, isChecked ->
            repeatEnabled = isChecked
            pausePlayback()
            handler.postDelayed({
                startPlayback()
            }, 200)
        }
    }

    /**
     * Sets the title only if the media is already loaded; otherwise setupDictation sets it.
     */
    override fun initListeners() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            dictationMedia?.let {
                actionBar.title = "${sentenceIndex + 1} / ${it.noOfSentences}"
                actionBar.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ielts_test, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next_season -> {
                nextSentence()
                return true
            }

            R.id.prev_season -> {
                previousSentence()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaves autoStartPending set so that onResume can reschedule the start that was cancelled
     * here.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoStartRunnable)
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        if (autoStartPending) {
            handler.postDelayed(autoStartRunnable, 1000)
        }
    }

    /**
     * Resets the player before leaving so audio stops even if the activity lingers.
     */
    override fun onBackPressed() {
        pausePlayback();
        audioPlayer.reset();
        super.onBackPressed()
    }

    /**
     * Releases the player. The playback runnables were already cancelled by pausePlayback in
     * onPause, which runs before onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdater)
        audioPlayer.release()
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        FullScreenAdManager.getInstance().clearCallbacks();
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.play_pause_btn -> {
                this.togglePlayback();
            }
            R.id.again_button -> {
                this.replaySentence();
            }
        }
    }

    /**
     * Hands the keyboard a BaseInputConnection with fullEditor false in place of the WebView's
     * default input connection.
     */
    class MyWebView(context: Context) : WebView(context) {
        override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection = BaseInputConnection(this, false)
    }

    companion object {
        var TAG = "DictationDetailsActivity"
    }
}
