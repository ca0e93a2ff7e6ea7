/*
 * Plays a downloaded audio clip one sentence at a time for a dictation exercise, with the sentence
 * words and an optional translation shown in a WebView. initViews downloads the sentence JSON from
 * Firebase Storage and parses it into dictation and sentenceHtmls, then loadDictation gives the
 * player its URL and draws the first sentence. When the player is prepared, it seeks to the
 * current sentence and starts playing after one second. startPlayback, pausePlayback and three
 * main-thread runnables share sentenceIndex and the handler to keep playback inside the current
 * sentence's start and end times, in milliseconds, looping it when repeat is on.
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
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.devbrackets.android.exomedia.AudioPlayer
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity
import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationAudioDetailBinding
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioDictation
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioTrans
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager

/**
 * Acts as the click listener for both the play/pause and the replay buttons, and onClick routes
 * each by view id.
 */
class VOADictationDetailsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: DictationAudioDetailBinding
    /**
     * Stays null until the storage download parses; every playback path checks it and does nothing
     * while it is null.
     */
    private var dictation: VOAAudioDictation? = null
    private var mediaThumb: VOAMediaThumb? = null
    /**
     * Optional translations, matched to sentences by position in trans_hils.
     */
    private var translations: VOAAudioTrans? = null
    private lateinit var audioPlayer: AudioPlayer
    /**
     * Uses the main looper, so the posted runnables can update views directly.
     */
    val handler = Handler(Looper.getMainLooper())
    private var repeatEnabled = false
    private var userPaused = false
    /**
     * Zero-based index into dictation.sentences; the navigation methods clamp it to 0 through
     * sentences.size - 1.
     */
    private var sentenceIndex = 0
    private var webView: DictationDetailsActivity.MyWebView? = null

    /**
     * Holds the JSON text of each element of the "sentences" array, in the same order, and is read
     * with sentenceIndex as its index, so it needs one entry for each sentence.
     */
    private val sentenceHtmls = mutableListOf<String>()

    /**
     * Pauses before the bounds check, so pressing previous on the first sentence still stops the
     * audio. It does not seek: the next startPlayback seeks to the new sentence's start whenever
     * the player position lies outside that sentence.
     */
    private fun previousSentence() {
        val data = dictation ?: return
        pausePlayback()
        if (--sentenceIndex < 0) {
            sentenceIndex = 0
            return
        }
        loadWebTemplate()
        supportActionBar?.apply {
            dictation?.let { d ->
                title = "${sentenceIndex + 1}" + " / " + d.sentences.size
                setDisplayHomeAsUpEnabled(false)
            }
        }

        // The seek bar counts milliseconds within the sentence: start 12000 and end 15500 give a
        // max of 3500.
        val length = data.sentences[sentenceIndex].end - data.sentences[sentenceIndex].start
        binding.progressSb.max = length.toInt()
    }

    private fun nextSentence() {
        val data = dictation ?: return
        pausePlayback()
        // Past the last sentence, the index is set back to the last one and the view is not
        // reloaded.
        if (++sentenceIndex >= data.sentences.size) {
            sentenceIndex = data.sentences.size - 1
            return
        }
        loadWebTemplate()
        supportActionBar?.apply {
            dictation?.let { d ->
                title = "${sentenceIndex + 1}" + " / " + d.sentences.size
                setDisplayHomeAsUpEnabled(false)
            }
        }

        // cập nhật độ dài progress bar
        val length = data.sentences[sentenceIndex].end - data.sentences[sentenceIndex].start
        binding.progressSb.max = length.toInt()
    }

    /**
     * Cancels all three playback runnables, so no pending loop, reset or progress tick can restart
     * or move the player after a pause.
     */
    private fun pausePlayback() {
        audioPlayer.pause()
        handler.removeCallbacks(progressUpdater)
        handler.removeCallbacks(seekRunnable)
        handler.removeCallbacks(resetRunnable)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_play)
    }

    /**
     * In repeat mode, seekRunnable takes over the looping; otherwise the sentence plays once and
     * resetRunnable stops it at the end.
     */
    private fun startPlayback() {
        handler.post(progressUpdater)
        binding.playPauseBtn.setImageResource(R.drawable.ic_action_playback_pause)
        if (repeatEnabled) handler.post(seekRunnable)
        else dictation?.let {
            val start = it.sentences[sentenceIndex].start.toLong()
            val end = it.sentences[sentenceIndex].end.toLong()

            // A position within 100 ms of either edge counts as at that edge, so a position before
            // start+100 or after end-100 (including any position outside the sentence) is sent
            // back to start.
            val nearThresholdMs = 100
            val isAtStart = audioPlayer.currentPosition <= start + nearThresholdMs
            val isAtEnd = audioPlayer.currentPosition >= end - nearThresholdMs

            if (isAtStart || isAtEnd) audioPlayer.seekTo(start)

            audioPlayer.pause()
            audioPlayer.start()
            // The reset fires 100 ms after the sentence end: at position 12000 with end 15500, the
            // delay is 3600 ms.
            handler.postDelayed(resetRunnable, (end + nearThresholdMs) - audioPlayer.currentPosition)

        }


    }

    /**
     * Always restarts from the sentence start, unlike togglePlayPause, which resumes from the
     * current position when it is inside the sentence.
     */
    private fun replayCurrentSentence() {

        dictation?.let {
            pausePlayback()
            audioPlayer.seekTo(it.sentences[sentenceIndex].start.toLong())
            startPlayback()
        }

    }


    private fun showPlayButton() {
        binding.progressPlayPauseBar.visibility = View.GONE
        binding.playPauseBtn.visibility = View.VISIBLE
    }

    private fun showProgressView() {
        binding.progressPlayPauseBar.visibility = View.VISIBLE
        binding.playPauseBtn.visibility = View.GONE
    }


    private fun setAudioSource(url: String?) {

        // A null URL, or one equal to any of the three listed literals, sets no source, so the
        // prepared listener never runs.
        if (url != null && url != "" && url != "0" && url != "1") {
            val uri = Uri.parse(url)
            audioPlayer.setDataSource(uri)
            showProgressView()
        }
    }

    /**
     * Re-posts itself every 100 ms until pausePlayback or onDestroy removes it. Progress is
     * relative to the sentence: position 13000 with start 12000 shows 1000.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {

            dictation?.let {
                val current = audioPlayer.currentPosition - it.sentences[sentenceIndex].start
                binding.progressSb.progress = current.toInt()
                binding.currentTimeTv.text = TimeFormatter.formatMillisAsMinutesSeconds(current)
                handler.postDelayed(this, 100)
            }

        }
    }

    /**
     * Loops the current sentence: each run seeks back to start when near either edge, then
     * schedules itself 50 ms past the end. Reaching the end therefore lands in the at-end case and
     * restarts the sentence.
     */
    private val seekRunnable = object : Runnable {
        override fun run() {

            dictation?.let {
                val start = it.sentences[sentenceIndex].start.toLong()
                val end = it.sentences[sentenceIndex].end.toLong()

                val nearThresholdMs = 100
                val isAtStart = audioPlayer.currentPosition <= start + nearThresholdMs
                val isAtEnd = audioPlayer.currentPosition >= end - nearThresholdMs

                if (isAtStart || isAtEnd) {
                    audioPlayer.seekTo(start)
                    binding.progressSb.progress = 0
                    binding.currentTimeTv.text = TimeFormatter.formatMillisAsMinutesSeconds(audioPlayer.currentPosition - start)
                }

                audioPlayer.pause()
                audioPlayer.start()

                // At position 12000 with end 15500, the next run comes after 3550 ms.
                handler.postDelayed(this, (end + 50) - audioPlayer.currentPosition)

            }

        }
    }

    /**
     * Stops single-play mode at the sentence end and leaves the player parked at the sentence
     * start for the next play.
     */
    private val resetRunnable = Runnable {
        resetPosition()
    }

    private fun resetPosition() {

        dictation?.let {
            val start = it.sentences[sentenceIndex].start
            binding.progressSb.progress = 0
            binding.currentTimeTv.text = TimeFormatter.formatMinutesSeconds(0)
            pausePlayback()
            audioPlayer.seekTo(start.toLong())
        }

    }

    private fun togglePlayPause() {
        if (audioPlayer.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    /**
     * Builds the audio URL from a remote-config string, the publish date as yyyy/MM and the
     * ObjectId with a .txt suffix. It then starts loading the audio, draws the first sentence,
     * sets the n / total title and asks the Realtime Database to increment the article's view
     * count.
     */
    private fun loadDictation(article: VOAMediaThumb) {

        dictation?.let { dict ->

            val adapter = DictationDetailsActivity.DictationSentenceAdapter(
                this,
                dict.sentences,
                sentenceHtmls
            )


            val remoteOrganizationConfig =
                FirebaseRemoteConfig.getInstance().getString("marketing_voa_events_name_1") // account name from remote config
            val audioUrlOnCdnFormat =
                "https://raw.githubusercontent.com" + "/" + remoteOrganizationConfig + "/" + formatDate(
                    dict.publishedAt
                ) + "/" + dict.ObjectId + ".txt"



            setAudioSource(audioUrlOnCdnFormat)
            loadWebTemplate()
            supportActionBar?.apply {
                dictation?.let { d ->
                    title = "${sentenceIndex + 1}" + " / " + d.sentences.size
                    setDisplayHomeAsUpEnabled(false)
                }
            }

            val reference = FirebaseDatabase.getInstance().reference
            val childUpdates: MutableMap<String, Any> = HashMap()


            // ServerValue.increment makes the database add 1 on the server, so concurrent viewers
            // do not overwrite each other's counts.
            childUpdates["voa_audios_real/${article._key}/" + "viewCount"] = ServerValue.increment(1)
            reference.updateChildren(childUpdates)
            // The spinner replaces the play button until the prepared listener calls
            // showPlayButton.
            binding.progressPlayPauseBar.visibility = View.VISIBLE
            binding.playPauseBtn.visibility = View.INVISIBLE


            binding.progressPlayPauseBar.visibility = View.VISIBLE
            binding.playPauseBtn.visibility = View.INVISIBLE
        } ?: run {

            Toast.makeText(baseContext, "Video is not available", Toast.LENGTH_SHORT).show()
            finish()

        }
    }

    /**
     * Uses the device's default locale and time zone, so the yyyy/MM folder can differ across time
     * zones for timestamps near a month boundary.
     */
    fun formatDate(timestamp: Long): String {

        // Tạo đối tượng date từ timestamp
        val date = SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(Date(timestamp))
        return date

    }


    /**
     * Rebuilds the page for sentenceIndex from the asset template each time, replacing the client
     * and reloading the HTML, and shows the spinner until onPageFinished hides it.
     */
    private fun loadWebTemplate() {
        binding.progressBar.visibility = View.VISIBLE
        webView?.let {
            it.removeAllViews()

            it.settings.javaScriptEnabled = true
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {

                    binding.progressBar.visibility = View.GONE
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {

                    // Returning false lets the WebView load any followed link itself, instead of
                    // passing it to another app.
                    return false
                }
            }
            // The words placeholder receives the raw JSON text of the current sentence element
            // from sentenceHtmls.
            var baseHtml = readAssetText(this, "html/template.html")
                .replace("{{ words_data }}", sentenceHtmls[sentenceIndex])
            // hiển thị bản dịch câu
            translations?.let { bc ->
                if (sentenceIndex >= 0 && sentenceIndex < bc.trans_hils.size){
                    // When the index has no translation, the translation marker is left in the
                    // page unchanged.
                    val currentTransItem = bc.trans_hils[sentenceIndex]
                    baseHtml = baseHtml.replace("\$NO_TRANSLATION_FOUND\$", currentTransItem)
                }
            }

            // A null base URL loads the page with no origin, so the template can't use relative
            // resource paths.
            it.loadDataWithBaseURL(null, baseHtml, "text/html", "utf-8", null)
        }


    }

    /**
     * Stays true from preparation until the auto-start runs, so onResume can reschedule a start
     * that onPause cancelled.
     */
    private var autoStartPending = false
    private val autoStartRunnable = Runnable {
        autoStartPending = false
        resumeAfterDelay()
    }

    // Called 1 second after the audio is prepared
    private fun resumeAfterDelay() {
        // Auto-start never interrupts playback the user already began, and is skipped while
        // userPaused is set.
        if (!audioPlayer.isPlaying && !userPaused) {
            startPlayback()
        }
    }


    // get string from asset folder
    fun readAssetText(context: Context, fileName: String): String {
        return try {
            val inputStream = context.assets.open(fileName)
            // Sizes the buffer from available() and reads once; any exception is logged, and an
            // empty string is returned instead of text.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The download is asynchronous and its listeners run on the main thread after initViews
     * returns, so webView is already created here when loadDictation calls loadWebTemplate. A
     * missing article or failed download or parse shows a toast and finishes the activity.
     */
    override fun initViews() {
        intent.extras?.let {
            val article = it.getParcelable<VOAMediaThumb>("VOA_DICTATION_AUDIO_EXTRA_KEY")
            article?.let { mdt ->
                mediaThumb = mdt

                try {
                    intent.extras?.let {
                        val translate = it.getParcelable<VOAAudioTrans>("VOA_TRANSLATE_LIST_EXTRA_KEY")
                        translate?.let {
                            translations = translate
                        }
                    }

                    // get dictation data from audio id firebase storage
                    mediaThumb?.let { thumb ->
                        val DICTATION_AUDIO_DIR = "/ielts_voa_dictation"
                        // Reads firestore_data.json under the article's ObjectId folder, and
                        // getBytes fails if the file exceeds one mebibyte.
                        val storage = FirebaseStorage.getInstance()
                        val storageRef = storage.reference;
                        val desertRef =
                            storageRef.child("$DICTATION_AUDIO_DIR/${thumb.ObjectId}/firestore_data.json")

                        val ONE_MEGABYTE: Long = 1024 * 1024;
                        desertRef.getBytes(ONE_MEGABYTE).addOnSuccessListener { it ->
                            val dicationData = String(it, Charsets.UTF_8)
                            val gson = Gson()
                            try {
                                dictation = gson.fromJson(dicationData, VOAAudioDictation::class.java)

                                // The same JSON is parsed a second time as a tree, so each
                                // sentence element keeps its full JSON text for the page template.
                                val sentences = JsonParser.parseString(dicationData).asJsonObject
                                sentences.getAsJsonArray("sentences").forEach {
                                    sentenceHtmls.add(it.toString())
                                }
                            } catch (e: Exception) {
                                dictation = null
                                Toast.makeText(this, "Sorry, Dictation Mode is unavailable for this article!", Toast.LENGTH_LONG)
                                    .show()
                                finish()
                            }


                            // When parsing fails, dictation is null and finish is already
                            // requested, so loading is skipped.
                            if (dictation != null) loadDictation(thumb)

                        }.addOnFailureListener {
                            Toast.makeText( this, "Sorry, Dictation Mode is unavailable for this article!", Toast.LENGTH_LONG )
                                .show()
                            finish()
                        }
                    }

                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        "Sorry, Dictation Mode is unavailable for this article!",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }


            } ?: run {

                Toast.makeText(this, "Sorry, This dictation is currently unavailable!", Toast.LENGTH_LONG)
                    .show()
                finish()

            }
        } ?: run {
            Toast.makeText(this, "Sorry, This dictation is currently unavailable!", Toast.LENGTH_LONG)
                .show()
            finish()
        }

        // handle web view
        webView = DictationDetailsActivity.MyWebView(baseContext).apply {

            // Fills the container, with zoom and scroll bars turned off.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
        binding.webview.addView(webView)

        binding.playPauseBtn.setOnClickListener(this)
        binding.againButton.setOnClickListener(this)

    }

    /**
     * Inflates the binding and sets it as the content view here, returning -1 instead of a layout
     * resource id.
     */
    override fun getLayoutId(): Int {
        binding = DictationAudioDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return -1
    }

    override fun initData() {
        // keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        // Built on the application context, so the player is not tied to this activity's context.
        audioPlayer = AudioPlayer(applicationContext)
        audioPlayer.reset()

        // Starts at the current sentence rather than at 0, sizes the seek bar to that sentence and
        // schedules auto-start one second later.
        audioPlayer.setOnPreparedListener {
            dictation?.let { it ->
                Log.d(
                    DictationDetailsActivity.TAG,
                    "Onprepare: " + audioPlayer.duration
                )
                showPlayButton()
                val start = it.sentences[sentenceIndex].start
                audioPlayer.seekTo(start.toLong())
                val length = it.sentences[sentenceIndex].end - it.sentences[sentenceIndex].start
                binding.progressSb.max = length.toInt()
                binding.progressSb.progress = 0
                autoStartPending = true
                handler.postDelayed(autoStartRunnable, 1000)
            }
        }

        // After the whole file ends, the player seeks to 0 and the UI pauses 3000 ms later.
        audioPlayer.setOnCompletionListener {
            audioPlayer.seekTo(0)
            binding.progressSb.progress = 0
            binding.currentTimeTv.text = TimeFormatter.formatMinutesSeconds(0)
            handler.postDelayed({
                pausePlayback()
            }, 3000)
        }

        // Toggling repeat in either direction restarts playback after 200 ms, even if the audio
        // was paused before.
        binding.repeatBt.setOnCheckedChangeListener { _, isChecked ->
            repeatEnabled = isChecked
            pausePlayback()
            handler.postDelayed({ startPlayback() }, 200)

        }

    }

    /**
     * Sets the title only if dictation has already loaded; loadDictation sets it otherwise.
     */
    override fun initListeners() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            dictation?.let { d ->
                title = "${sentenceIndex + 1}" + " / " + d.sentences.size
                setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    /**
     * Pauses and resets the player before the activity finishes, so the audio stops even before
     * onDestroy releases it.
     */
    override fun onBackPressed() {
        pausePlayback()
        audioPlayer.reset()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_pause_btn -> togglePlayPause()
            R.id.again_button -> replayCurrentSentence()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dictation, menu)
        return true
    }

    /**
     * Only progressUpdater is removed here; the player is then released, and the notification and
     * full-screen ad callbacks are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdater)
        audioPlayer.release()
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId)
        FullScreenAdManager.getInstance().clearCallbacks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // The prev_season and next_season menu items step through sentences.
            R.id.prev_season -> {
                previousSentence()
                return true
            }

            R.id.next_season -> {
                nextSentence()
                return true
            }

            else -> return super.onOptionsItemSelected(item)

        }
    }

    /**
     * Cancelling the auto-start leaves autoStartPending true, so onResume schedules it again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoStartRunnable)
        pausePlayback()
    }

    /**
     * Gives a full second again after returning before any pending auto-start plays.
     */
    override fun onResume() {
        super.onResume()
        if (autoStartPending) {
            handler.postDelayed(autoStartRunnable, 1000)
        }
    }

}
