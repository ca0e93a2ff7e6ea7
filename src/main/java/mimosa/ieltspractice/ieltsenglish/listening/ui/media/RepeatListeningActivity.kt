/*
 * Plays an audio article one sentence at a time, repeating each sentence a set number of times
 * before moving on. It loads the audio, downloads an English transcript as JSON from Firebase
 * Storage, and pairs each line with a start time from the semicolon-separated datatime string and
 * with an optional translated line. The result is shown as a list of dual captions. Playback is
 * driven by runnables on one main-thread Handler: advanceRunnable seeks to the current sentence
 * and starts it, scheduleSentenceTimers posts pauseRunnable at the sentence end and
 * advanceRunnable again after the break, and progressChecker refreshes the seek bar every 50 ms.
 * Playback begins once the player is prepared and the transcript is parsed, which
 * checkPlayerStarted polls for every second.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson

import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.AppConstants
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity
import mimosa.ieltspractice.ieltsenglish.listening.binding.ActivityRepeatListeningBinding
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper
import mimosa.ieltspractice.ieltsenglish.listening.util.TranslationParser
import mimosa.ieltspractice.ieltsenglish.listening.model.Sentence
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudio
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioTrans
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager

/**
 * Registered as the caption list's item-click listener in setupListeners; long clicks go through a
 * separate lambda.
 */
class RepeatListeningActivity : AppCompatActivity(), AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

    private val logTag = "RepeatListeningActivity"

    private lateinit var binding: ActivityRepeatListeningBinding
    /**
     * Incremented by playPause each time it pauses the player.
     */
    private var pauseCount: Int = 0

    private lateinit var player: AudioPlayer

    /**
     * Translated transcript taken from the intent; when present, its trans_hils lines become the
     * second caption row, matched to the English lines by index.
     */
    private var srcTranslations: VOAAudioTrans? = null

    /**
     * English transcript parsed from en.json; its trans_hils lines supply the sentence texts.
     */
    private var dstTranslations: VOAAudioTrans? = null

    /**
     * Start time of each transcript line, parsed from VOAAudio.datatime and indexed like
     * trans_hils.
     */
    private var timestamps: List<Float>? = null
    /**
     * Null until the transcript arrives. Many methods dereference it with !!, so playback paths
     * must not run before onTranscriptBytes has filled it.
     */
    private var sentences: ArrayList<Sentence>? = null
    private var translatedSentences: ArrayList<Sentence>? = null
    private var captionAdapter: CaptionAdapter? = null
    private var itemClickDialog: AlertDialog? = null
    /**
     * One entry per loaded sentence. selectSentence keeps the current sentence's entry marked
     * visible and clears the previous one.
     */
    private var captions: ArrayList<DualCaption> = ArrayList(300)
    /**
     * Every runnable runs on the main thread through this handler, so each can touch views and the
     * player. removeCallbacks works because the same runnable instances are posted each time.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Number of plays per sentence, read from preferences in onCreate and kept between 1 and 10 by
     * the repeat buttons.
     */
    private var mRepeatCount = 5
    /**
     * One-based number of the play that the next advance will perform. selectSentence resets it to
     * 1 and onAdvanceTask increments it after each play.
     */
    private var mRepeatPlayedCounter = 1
    private var currentSentence = 0
    /**
     * Stays -1 until the transcript is parsed, then equals the loaded sentence count.
     */
    private var mTotalSentence = -1
    private var mLoadedSentenceCount = 0

    /**
     * Index into PLAYBACK_SPEEDS and PLAYBACK_SPEED_LABELS; it also sets the speed used to convert
     * sentence length into timer delays.
     */
    private var mLastSpeedIndex = 2
    /**
     * Set by the background switch; onPause reads it to choose between showing a notification and
     * pausing.
     */
    private var keepAudioPlaying = true

    private var ivSoundNormal: AnimationDrawable? = null
    private var mPlayingNotification: Notification? = null

    /**
     * Break between a sentence's end and the next advance, in milliseconds, although the dialog
     * edits it in seconds.
     */
    private var mSecondsPaused: Long = 0

    private var mToolbar: Toolbar? = null

    /**
     * Shows the player position relative to the current sentence's start, which matches the seek
     * bar max set to the sentence duration. It reposts itself every 50 ms while the index is
     * valid; otherwise it resets the index to 0 and stops.
     */
    private val progressChecker = object : Runnable {
        override fun run() {
            if (getCurrentSentenceIndex() >= 0 && getCurrentSentenceIndex() < sentences!!.size) {
                val elapsed = player.currentPosition - sentences!![getCurrentSentenceIndex()].startTime

                binding.progressSeekBar.progress = elapsed.toInt()
                binding.currentTime.text = FileUtils.formatElapsedMinSecLong(elapsed)
                getHandler().postDelayed(this, 50)
            } else {
                setCurrentSentenceIndex(0)
            }
        }
    }

    private val pauseRunnable = Runnable { player.pause() }

    private val advanceRunnable = Runnable { onAdvanceTask(this) }

    private val startCheckRunnable = Runnable { checkPlayerStarted(this) }

    /**
     * One playback step. Example with mRepeatCount 5: selectSentence sets the counter to 1, and
     * the counter reaches 6 after five plays. On the next call 6 > 5, so the step moves to the
     * next sentence, which resets the counter to 1, and plays it.
     */
    private fun onAdvanceTask(activity: RepeatListeningActivity) {
        // Drops any pending progress update so the post at the end of this method does not start a
        // second update chain.
        activity.handler.removeCallbacks(activity.progressChecker)

        if (activity.mRepeatPlayedCounter > activity.mRepeatCount) {
            // The last index is mTotalSentence - 1, so finishing the last sentence wraps to
            // sentence 0.
            if (activity.getCurrentSentenceIndex() < activity.mTotalSentence - 1) {
                activity.selectSentence(activity.getCurrentSentenceIndex() + 1)

                Log.d(activity.logTag, "mCurrentSentence: " + activity.getCurrentSentenceIndex() + "  mTotalSentence: " + activity.mTotalSentence)
            } else {
                activity.selectSentence(0)
            }

            activity.binding.listView.smoothScrollToPositionFromTop(activity.getCurrentSentenceIndex(), 200, 300)
        }

        activity.updateProgressLabel()

        if (activity.getCurrentSentenceIndex() >= 0 && activity.getCurrentSentenceIndex() < activity.sentences!!.size) {
            // Seeks before scheduling, so the timers are computed from the actual position the
            // player reports after the seek.
            activity.player.seekTo(activity.trackPosition(activity.sentences!![activity.getCurrentSentenceIndex()].startTime))
            activity.player.start()

            val start = activity.player.currentPosition
            val end = activity.trackPosition(activity.sentences!![activity.getCurrentSentenceIndex()].endTime)

            activity.scheduleSentenceTimers(start, end)
        } else {
            activity.currentSentence = 0
        }

        activity.handler.post(activity.progressChecker)
        activity.mRepeatPlayedCounter++
    }

    /**
     * Returns the position unchanged; every seek and every end-time calculation goes through it.
     */
    private fun trackPosition(position: Long): Long {
        return position
    }

    fun getCurrentSentenceIndex(): Int {
        return currentSentence
    }

    fun getHandler(): Handler {
        return handler
    }

    fun getProgressUpdater(): Runnable {
        return progressChecker
    }

    private fun getAsContext(): Context {
        return this
    }

    fun getLoadedSentenceCount(): Int {
        return mLoadedSentenceCount
    }

    fun getCaptionList(): ArrayList<DualCaption> {
        return captions
    }

    /**
     * Clamps an out-of-range index to 0. It moves the visible flag from the old current caption to
     * the new one and sets the duration label and the seek bar max from the sentence. It then
     * stores the index and resets the repeat counter.
     */
    private fun selectSentence(sentenceIndex: Int) {
        var validIndex = sentenceIndex
        if (sentenceIndex < 0 || sentenceIndex >= captions.size) {
            validIndex = 0
        }
        if (validIndex < captions.size) {
            // currentSentence still holds the old index here, because it is only updated further
            // down.
            captions[currentSentence].visible = false
            captions[validIndex].visible = true
        }
        binding.listView.setItemChecked(validIndex, true)
        captionAdapter!!.notifyDataSetChanged()

        // Checked separately against sentences, because captions can be shorter when translations
        // limit the loaded count.
        if (validIndex < 0 || validIndex >= sentences!!.size) {
            validIndex = 0
        } else {
            binding.duration.text = FileUtils.formatElapsedMinSecLong(sentences!!.get(validIndex).duration)
            binding.progressSeekBar.max = sentences!!.get(validIndex).duration.toInt()
        }

        this.currentSentence = validIndex
        mRepeatPlayedCounter = 1
        updateProgressLabel()
    }

    /**
     * Clears the old sentence's pending timers, then selects the next index; selectSentence wraps
     * past the end to 0. For example, with 10 captions, index 9 + 1 = 10 becomes 0. The posted
     * advance plays the new sentence without moving on, because the counter was reset to 1.
     */
    private fun playNextSentence() {
        handler.removeCallbacks(advanceRunnable)
        handler.removeCallbacks(pauseRunnable)

        var index = getCurrentSentenceIndex() + 1
        selectSentence(index)

        if (getCurrentSentenceIndex() < mTotalSentence) {
            player.seekTo(trackPosition(sentences!!.get(getCurrentSentenceIndex()).startTime))
        }

        handler.post(advanceRunnable)
    }

    /**
     * Called from onCreate before loadAudioSource, so the prepared listener is in place before the
     * player gets its source.
     */
    private fun setupListeners() {
        updateProgressLabel()

        // Waits one second after preparation and then checks whether playback can begin.
        player.setOnPreparedListener { handler.postDelayed(startCheckRunnable, 1000) }

        binding.progressSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    binding.currentTime.text = FileUtils.formatElapsedMinSec(progress)
                }

                // Stops all timers while the user drags, so a pending pause or advance cannot act
                // mid-seek.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    removeAllCallbacks()
                    player.pause()
                }

                // Progress is an offset within the sentence, so the sentence start is added to it.
                // For example, start 12000 ms and progress 3000 give a seek to 15000 ms.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    player.seekTo(seekBar.progress + trackPosition(sentences!![getCurrentSentenceIndex()].startTime))
                    startPlayback()
                    getHandler().post(getProgressUpdater())
                }
            })

        binding.runningBackgroundSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onAudioModeSwitchChanged(
                buttonView,
                isChecked,
                this
            )
        })

        this.captionAdapter = CaptionAdapter(this, this.captions)

        // Single choice, so setItemChecked keeps only one row checked.
        binding.listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.listView.adapter = captionAdapter
        binding.listView.onItemClickListener = this

        binding.listView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id -> onSentenceLongClick(this, parent, view, position, id) }
    }

    private fun onAudioModeSwitchChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
        activity: RepeatListeningActivity
    ) {
        activity.keepAudioPlaying = isChecked
    }

    // Splits the long-pressed sentence into words and lets the user pick one to translate
    private fun onSentenceLongClick(
        activity: RepeatListeningActivity,
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // Only one dialog is kept in itemClickDialog; an open one is dismissed before a new one is
        // built.
        if (activity.itemClickDialog != null) {
            activity.itemClickDialog!!.dismiss()
            activity.itemClickDialog = null
        }
        val content = activity.sentences!![position].text
        if (content != "") {
            // Splits on runs of non-word characters. For example, "Hello, world." becomes
            // ["Hello", "world"], with the trailing empty piece dropped.
            val words = Regex("\\W+").split(content, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (words.isNotEmpty()) {
                val builder = AlertDialog.Builder(activity.getAsContext())
                builder.setTitle(R.string.select_word_to_translate)
                builder.setSingleChoiceItems(words, 0) { dialog, which ->
                    onWordSelected(words, view, activity, dialog, which)
                }
                activity.itemClickDialog = builder.show()
            }
        }
        // Returning false reports the long click as not consumed.
        return false
    }

    private fun onWordSelected(
        words: Array<String>,
        view: View,
        activity: RepeatListeningActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        val word = words[which]
        // Shows the sheet in a later main-thread message, 10 ms after this click, while the word
        // dialog is dismissed right away.
        view.postDelayed({ showTranslationSheet(word, activity) }, 10)
        dialog.dismiss()
    }

    /**
     * Builds a bottom sheet that shows the word and the target language name from preferences,
     * defaulting to "Hindi". When a network is available it sends a Volley GET to the translation
     * endpoint. The response and error listeners update this sheet's views, and each hides the
     * progress bar.
     */
    private fun showTranslationSheet(input: String, activity: RepeatListeningActivity) {
        if (input.isNotEmpty()) {
            val bottomSheetDialog = BottomSheetDialog(activity.getAsContext())
            val sheetView = activity.layoutInflater.inflate(R.layout.translate_fragment_bottom_sheet, null)
            bottomSheetDialog.setContentView(sheetView)
            val tvInput = sheetView.findViewById<TextView>(R.id.tvInput)!!
            val tvOutput = sheetView.findViewById<TextView>(R.id.tvOutput)!!
            val tvOption = sheetView.findViewById<TextView>(R.id.tvOption)!!
            val tvMore = sheetView.findViewById<TextView>(R.id.tvMore)!!
            val tvOutputLanguage = sheetView.findViewById<TextView>(R.id.tvOutputLanguage)!!
            val tvNoNetwork = sheetView.findViewById<TextView>(R.id.tvNoNetwork)!!
            val progressBar = sheetView.findViewById<ProgressBar>(R.id.progressBar)!!
            tvOption.setOnClickListener { v -> onTranslateOptionClicked(bottomSheetDialog, activity, v) }
            tvInput.text = input
            tvOutputLanguage.text = AppPreferences.getString(activity.getAsContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi")
            if (NetworkUtils3.isNetworkAvailable(activity.getAsContext())) {
                val targetCode: String = AppPreferences.getString(activity.getAsContext(), "PREF_TRANSLATE_CODE", "hi")
                // Single-element holder that the response listener fills with the parsed
                // translation.
                val translatedText = arrayOf<String?>("")
                try {
                    val query: String = FileUtils.urlEncode(input)
                    val params = "?key=" + JNIUtils.getTranslateAPIkey(activity.getAsContext()) +
                        "&source=en&target=" + targetCode + "&q=" + query
                    val requestUrl = "https://translation.googleapis.com/language/translate/v2" + params
                    val urlString = URL(requestUrl).toString()
                    // A new request queue is created for each lookup.
                    val queue = Volley.newRequestQueue(activity.getAsContext())
                    val listener = Response.Listener<String> { response ->
                        onTranslateResponse(translatedText, tvNoNetwork, tvOutput, progressBar, response)
                    }
                    val errorListener = Response.ErrorListener { error -> onTranslateError(error, tvNoNetwork, progressBar) }
                    queue.add(StringRequest(Request.Method.GET, urlString, listener, errorListener))
                } catch (e: MalformedURLException) {
                    Log.e("OMG_LOGTAG", "callGoogleToTranslate: ", e)
                }
            } else {
                tvNoNetwork.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            bottomSheetDialog.show()
        }
    }

    private fun onTranslateOptionClicked(
        bottomSheetDialog: BottomSheetDialog,
        activity: RepeatListeningActivity,
        view: View
    ) {
        bottomSheetDialog.dismiss()
        activity.startActivity(Intent(activity.getAsContext(), ConfigTranslateActivity::class.java))
    }

    private fun onTranslateResponse(
        translatedText: Array<String?>,
        tvNoNetwork: TextView,
        tvOutput: TextView,
        progressBar: ProgressBar,
        response: String
    ) {
        // A null or empty parse result is treated like a failure and shows the no-network message.
        translatedText[0] = TranslationParser.parseTranslation(response)
        val text = translatedText[0]
        if (text != null && text.isNotEmpty()) {
            tvOutput.text = text
        } else {
            tvNoNetwork.visibility = View.VISIBLE
        }
        progressBar.visibility = View.GONE
    }

    private fun onTranslateError(error: VolleyError, tvNoNetwork: TextView, progressBar: ProgressBar) {
        Log.e("OMG_LOGTAG", "onErrorResponse: $error")
        tvNoNetwork.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * Cancels all playback timers and progress updates. startCheckRunnable is not included;
     * onDestroy removes it separately.
     */
    private fun removeAllCallbacks() {
        handler.removeCallbacks(advanceRunnable)
        handler.removeCallbacks(pauseRunnable)
        handler.removeCallbacks(progressChecker)
    }

    private fun playPreviousSentence() {
        // This acts only when the previous index is within the loaded range, so it does
        // nothing from sentence 0.
        if (getCurrentSentenceIndex() - 1 >= 0 && getCurrentSentenceIndex() - 1 < mLoadedSentenceCount) {
            handler.removeCallbacks(advanceRunnable)
            handler.removeCallbacks(pauseRunnable)

            var index = getCurrentSentenceIndex() - 1
            // Selects the sentence just before the current one.
            selectSentence(index)

            // The posted advance seeks again to the same start time and schedules the timers.
            player.seekTo(trackPosition(sentences!![getCurrentSentenceIndex()].startTime))
            handler.post(advanceRunnable)
        }
    }

    /**
     * Ignores null, empty, "0" and "1", so the player keeps no source in those cases.
     */
    private fun loadAudioSource(itemData: String?) {
        if (itemData != null && itemData != "" && itemData != "0" && itemData != "1") {
            player.setDataSource(Uri.parse(itemData))
        }
    }

    /**
     * Re-posts itself every 1000 ms until the transcript has produced sentences. It starts from
     * sentence 0 only if the player is not already playing.
     */
    private fun checkPlayerStarted(activity: RepeatListeningActivity) {
        if (activity.sentences.isNullOrEmpty()) {
            activity.handler.postDelayed(activity.startCheckRunnable, 1000)
            return
        }
        if (!activity.player.isPlaying) {
            activity.binding.progressSeekBar.max = activity.player.duration.toInt()
            activity.restartPlayback()
        }
    }

    private var preferenceExists = false

    /**
     * Resets the view to sentence 0 and posts an advance. That advance seeks, starts the player
     * and schedules the first sentence's timers.
     */
    private fun restartPlayback() {
        binding.progressSeekBar.max = sentences!!.get(0).duration.toInt()

        binding.currentTime.text = FileUtils.formatElapsedMinSecLong(sentences!!.get(0).startTime)

        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_pause)

        handler.removeCallbacks(advanceRunnable)
        handler.removeCallbacks(pauseRunnable)

        selectSentence(0)

        // Skips the seek while mTotalSentence is still -1 or 0.
        if (getCurrentSentenceIndex() < mTotalSentence) {
            player.seekTo(trackPosition(sentences!!.get(0).startTime))
        }

        handler.post(advanceRunnable)
    }

    fun setCurrentSentenceIndex(index: Int) {
        this.currentSentence = index
    }

    public final fun playPause(view: View?) {
        if (player.isPlaying) {
            pausePlayback()

            pauseCount++
        } else {
            startPlayback()
        }
    }

    /**
     * Shares itemClickDialog with the word-selection dialog, so opening one closes the other. The
     * current speed is pre-selected.
     */
    protected fun showPlaybackSpeedDialog() {
        if (itemClickDialog != null) {
            itemClickDialog!!.dismiss()
            itemClickDialog = null
        }
        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.playback_speed_options)

        builder.setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, mLastSpeedIndex) { dialog, which ->
            onPlaybackSpeedSelected(this, dialog, which)
        }

        itemClickDialog = builder.show()
    }

    /**
     * Example: index 2, 10 sentences, counter 3, repeat count 5 gives "#3 / 10 (3 / 5)". The
     * counter part shows the number of the next play.
     */
    private fun updateProgressLabel() {
        val label =
            "#" + (getCurrentSentenceIndex() + 1) + " / " + mTotalSentence + " (" + mRepeatPlayedCounter + " / " + mRepeatCount + ")"
        binding.statusText.text = label
    }

    fun setupToolbar(
        homeAsUp_Visible: Boolean,
        showTitle: Boolean
    ) {
        mToolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(this.mToolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(homeAsUp_Visible)
            supportActionBar!!.setDisplayShowHomeEnabled(showTitle)
        }
    }

    fun setTotalSentenceCount(i: Int) {
        mTotalSentence = i
    }

    fun setLoadedSentenceCount(count: Int) {
        mLoadedSentenceCount = count
    }

    /**
     * Clears the timers first so a pending advance cannot restart the player after it is paused.
     */
    fun pausePlayback() {
        removeAllCallbacks()
        player.pause()
        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_play)
    }

    /**
     * Resumes from the current position, so the timers cover only the rest of the sentence. For
     * example, paused at 3000 ms in a sentence ending at 5000 ms at speed 1.0, the pause fires
     * 2000 ms later.
     */
    fun startPlayback() {
        handler.post(progressChecker)
        val start = player.currentPosition
        val end = trackPosition(sentences!![getCurrentSentenceIndex()].endTime)
        scheduleSentenceTimers(start, end)
        player.start()
        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_pause)
    }

    /**
     * Treats the argument as epoch milliseconds and formats it as a four-digit year, a slash and a
     * two-digit month in the default locale. The result is used as a directory in the audio URL.
     */
    fun formatPublishedDate(year: Long): String {
        val fmt = SimpleDateFormat("yyyy/MM", Locale.getDefault())
        return fmt.format(Date(year))
    }

    fun decreaseRepeatClicked(v: View?) {
        // The lower bound is 1. Lowering the count below the current counter pulls the counter
        // down with it, so the label never shows more plays than the count.
        if (mRepeatCount <= 1)
            return
        mRepeatCount--
        if (mRepeatCount < mRepeatPlayedCounter)
            mRepeatPlayedCounter = mRepeatCount
        updateRepeatCountView()
        updateProgressLabel()
        AppPreferences.setRepeatTime(this, mRepeatCount)
    }

    fun increaseRepeateClicked(v: View?) {
        // The upper bound is 10; the counter is left as it is.
        if (mRepeatCount >= 10)
            return
        mRepeatCount++
        updateRepeatCountView()
        updateProgressLabel()
        AppPreferences.setRepeatTime(this, mRepeatCount)
    }

    fun nextBtClicked(v: View?) {
        playNextSentence()
    }

    fun previousBtClicked(v: View?) {
        playPreviousSentence()
    }

    /**
     * Renders each DualCaption and reuses the recycled view when one is given. The current caption
     * shows its translation, bold and without a line limit; every other caption shows one
     * normal-weight line with no translation.
     */
    inner class CaptionAdapter(ctx: Context, captions: List<DualCaption>) :
        ArrayAdapter<DualCaption>(ctx, R.layout.dual_caption_list_item_layout, captions) {

        override fun getView(index: Int, view: View?, parent: ViewGroup): View {
            val mInflater = LayoutInflater.from(this@RepeatListeningActivity)
            val caption = getItem(index)
            val engCaption: TextView
            val tranCaption: TextView

            val itemView = view ?: mInflater.inflate(R.layout.dual_caption_list_item_layout, null)

            tranCaption = itemView.findViewById<TextView>(R.id.tranCaption)!!
            engCaption = itemView.findViewById<TextView>(R.id.engCaption)!!
            // Numbers rows from 1 to match the "#n" label.
            engCaption.text = (index + 1).toString() + ". " + caption!!.englishContent
            tranCaption.text = caption.translatedContent

            if (caption.visible) {
                tranCaption.visibility = View.VISIBLE
                engCaption.setTypeface(null, Typeface.BOLD)
                engCaption.maxLines = Integer.MAX_VALUE
            } else {
                tranCaption.visibility = View.GONE
                engCaption.setTypeface(null, Typeface.NORMAL)
                engCaption.maxLines = 1
            }

            return itemView
        }
    }

    /**
     * Sets up the layout, toolbar, player, stored repeat count and button handlers. Only when the
     * intent carries a VOAAudio does it wire the listeners, set the audio source and start the
     * transcript download; without one nothing loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityRepeatListeningBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        setupToolbar(true, true)
        setTitle(R.string.repeat_mode_title)

        this.player = AudioPlayer(getApplicationContext())
        this.mRepeatCount = AppPreferences.getRepeatTime(this)

        updateRepeatCountView()
        if (!preferenceExists)
            preferenceExists = AppPreferences.isBackgroundAudioMode(this)

        binding.playPauseButton.setOnClickListener { view -> onPlayPauseClicked(this, view) }
        binding.nextButton.setOnClickListener { view -> onNextClicked(this, view) }
        binding.previousButton.setOnClickListener { view -> onPreviousClicked(this, view) }

        binding.increaseRepeatButton.setOnClickListener { view -> onIncreaseRepeatClicked(this, view) }
        binding.decreaseRepeatButton.setOnClickListener { view -> onDecreaseRepeatClicked(this, view) }

        binding.playSpeed.setOnClickListener { view -> onUpdatePlaySpeedClicked(this, view) }
        val extras = intent.extras
        if (extras != null) {
            val data = extras.getParcelable<VOAAudio>("VOA_REPEAT_AUDIO_EXTRA_KEY")
            if (data != null) {
                setupListeners()

                // Builds the audio URL from the remote config value "marketing_voa_events_name_1",
                // the formatted published date and the ObjectId.
                var path =
                    "https://raw.githubusercontent.com/" + FirebaseRemoteConfig.getInstance()
                        .getString("marketing_voa_events_name_1") + "/" + formatPublishedDate(data.publishedAt) + "/" + data.ObjectId + ".txt"
                loadAudioSource(path)
                Log.d("selectedURL", "onCreate: $path")
                // Read before the download starts, so onTranscriptBytes can pair translations with
                // the English lines.
                srcTranslations = extras.getParcelable("VOA_TRANSLATE_LIST_EXTRA_KEY")

                val storageReference = FirebaseStorage.getInstance().reference.child("/ielts_voa/output_trans/" + data.ObjectId + "/en.json")

                // Accepts at most 1 MiB; a larger file or any failed download goes to
                // onTranscriptLoadFailed.
                storageReference.getBytes(1024 * 1024.toLong())
                    .addOnSuccessListener { bytes -> onTranscriptBytes(data, bytes) }
                    .addOnFailureListener { e -> onTranscriptLoadFailed(this, e) }
            }
        }
    }

    private fun onTranscriptLoadFailed(activity: RepeatListeningActivity, e: Exception) {
        activity.finish()
        Toast.makeText(activity, "This feature isn't available for current article", Toast.LENGTH_SHORT).show()
    }

    /**
     * Parses the JSON with Gson and builds one Sentence per trans_hils line. Each line runs from
     * its timestamp to the next timestamp, and the last line runs to duration * 1000. For example,
     * "0;3500;7200" with three lines and a duration of 10 gives 0–3500, 3500–7200 and 7200–10000.
     * The timestamps, and the translations when present, are indexed by i, so each needs at least
     * as many entries as there are English lines.
     */
    private fun onTranscriptBytes(data: VOAAudio, bytes: ByteArray?) {
        val dataEn = String(bytes!!)
        dstTranslations = Gson().fromJson(dataEn, VOAAudioTrans::class.java)
        dstTranslations?.also {
            this.timestamps = data.datatime.split(";").map {
                // If the value is not a float, it tries the part before the first "." and falls
                // back to 0. For example, "1200.5.3" fails, so "1200" is used.
                try {
                    it.toFloat()
                } catch (c: NumberFormatException) {
                    try {
                        it.split(".")[0].toFloat()
                    } catch (e: Exception) {
                        0f
                    }
                }
            }
            val timestamps = this.timestamps
            if (timestamps != null) {
                this.sentences = ArrayList()

                if (srcTranslations != null) {
                    translatedSentences = ArrayList()
                }

                for (i in 0 until it.trans_hils.size) {
                    val en = it.trans_hils[i]
                    val timestamp = timestamps[i]
                    val next: Number = if (i < it.trans_hils.size - 1) {
                        timestamps[i + 1]
                    } else data.duration * 1000.0
                    val sentence = Sentence(en, timestamp.toLong(), next.toLong())

                    sentences!!.add(sentence)

                    val translations = srcTranslations
                    if (translations != null) {
                        val translatedContent = translations.trans_hils[i]
                        translatedSentences!!.add(
                            Sentence(
                                translatedContent,
                                timestamp.toLong(),
                                next.toLong()
                            )
                        )
                    }
                }
            }

            if (sentences != null) {
                if (sentences!!.isEmpty()) {
                    Toast.makeText(
                        this@RepeatListeningActivity,
                        this@RepeatListeningActivity.getResources().getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            } else {
                Toast.makeText(
                    this@RepeatListeningActivity,
                    this@RepeatListeningActivity.getResources().getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }

            // With a non-empty, shorter translation list, the loaded count becomes the smaller
            // size. For example, 40 English lines and 38 translations give 38.
            setLoadedSentenceCount(sentences!!.size)

            if (translatedSentences != null) {
                if (!translatedSentences!!.isEmpty()) {
                    if (sentences!!.size > translatedSentences!!.size) {
                        setLoadedSentenceCount(translatedSentences!!.size)
                    }
                }
            }

            for (i in 0 until getLoadedSentenceCount()) {
                val sentence = sentences!![i]
                val translatedContent =
                    if (translatedSentences != null && i < translatedSentences!!.size) translatedSentences!![i].text else ""
                // Replaces newlines with spaces so each caption is one paragraph; a missing
                // translation becomes an empty string.
                val caption = DualCaption(
                    newLinePattern.matcher(sentence.text).replaceAll(Matcher.quoteReplacement(" ")),
                    newLinePattern.matcher(translatedContent).replaceAll(Matcher.quoteReplacement(" "))
                )

                captions.add(caption)
            }
            // Navigation, wrapping and the label all use this count, so they cover only the loaded
            // captions.
            setTotalSentenceCount(getLoadedSentenceCount())
        }
    }

    private fun onPlayPauseClicked(activity: RepeatListeningActivity, view: View) {
        activity.playPause(view)
    }

    private fun onNextClicked(activity: RepeatListeningActivity, view: View) {
        activity.nextBtClicked(view)
    }

    private fun onPreviousClicked(activity: RepeatListeningActivity, view: View) {
        activity.previousBtClicked(view)
    }

    private fun onIncreaseRepeatClicked(activity: RepeatListeningActivity, view: View) {
        activity.increaseRepeateClicked(view)
    }

    private fun onDecreaseRepeatClicked(activity: RepeatListeningActivity, view: View) {
        activity.decreaseRepeatClicked(view)
    }

    private fun onUpdatePlaySpeedClicked(activity: RepeatListeningActivity, view: View) {
        activity.updatePlaySpeed(view)
    }

    private fun updateRepeatCountView() {
        binding.repeatCount.text = mRepeatCount.toString()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_repeat, menu)
        return true
    }

    /**
     * Releases the player, removes every posted runnable including the start check, and cancels
     * the playback notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        player.release()
        removeAllCallbacks()
        handler.removeCallbacks(startCheckRunnable)
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.internal_time -> {
                // The dialog receives the break in seconds (milliseconds / 1000), and
                // onPauseDelaySelected converts the chosen value back to milliseconds.
                DialogManager.showBreakTimeDialog(this, mSecondsPaused.toInt() / 1000) { i ->
                    onPauseDelaySelected(
                        this,
                        i
                    )
                }
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * With background mode on and audio playing, playback continues and a notification is shown;
     * otherwise playback is paused.
     */
    override fun onPause() {
        super.onPause()

        if (keepAudioPlaying && player.isPlaying) {
            showPlayingNotification()
        } else {
            if (player.isPlaying) {
                pausePlayback()
            }
        }

        Handler().post { stopSpeakerAnimation(this) }
    }

    private fun onPauseDelaySelected(activity: RepeatListeningActivity, i: Int) {
        // Example: choosing 3 stores 3000 ms, which scheduleSentenceTimers adds after each
        // sentence's pause.
        activity.mSecondsPaused = i.toLong() * 1000
    }

    override fun onResume() {
        super.onResume()

        // Returning to the screen removes the notification posted in onPause.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId)

        Handler().post { startSpeakerAnimation(this) }
    }

    /**
     * Jumps to the tapped sentence. selectSentence resets its repeat counter to 1, and the posted
     * advance seeks again, starts playback and schedules fresh timers.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        player.pause()
        val fromMillis = trackPosition(sentences!![position].startTime)

        player.seekTo(fromMillis)
        player.start()
        removeAllCallbacks()
        selectSentence(position)
        handler.post(advanceRunnable)
        handler.post(progressChecker)
        binding.playPauseButton.setImageResource(R.drawable.ic_action_playback_pause)
    }

    /**
     * Reports each long click as consumed.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        return true
    }

    private fun showPlayingNotification() {
        // Tapping the notification opens this activity.
        val contentIntent = Intent(this, RepeatListeningActivity::class.java)
        mPlayingNotification = NotificationHelper.buildNotification(
            this,
            contentIntent,
            this.getResources().getString(R.string.app_name),
            "VOA Repeat Listening is playing!"
        )

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NotificationHelper.notificationId, mPlayingNotification)
    }

    /**
     * Stores the speed index, sets the player speed and updates the label. Timers already posted
     * keep their old delays; the new speed applies from the next scheduling.
     */
    private fun onPlaybackSpeedSelected(activity: RepeatListeningActivity, dialog: DialogInterface, which: Int) {
        activity.setPauseDelay(which)

        activity.mLastSpeedIndex = which
        activity.player.setPlaybackSpeed(AppConstants.PLAYBACK_SPEEDS[which].toFloat())
        activity.binding.playSpeed.text = AppConstants.PLAYBACK_SPEED_LABELS[which]
        dialog.dismiss()
    }

    private fun setPauseDelay(ms: Int) {}

    private fun stopSpeakerAnimation(activity: RepeatListeningActivity) {
        if (activity.ivSoundNormal != null) {
            if (activity.ivSoundNormal!!.isRunning) {
                activity.ivSoundNormal!!.stop()
            }
        }
    }

    private fun startSpeakerAnimation(activity: RepeatListeningActivity) {
        if (activity.ivSoundNormal != null) {
            if (!activity.ivSoundNormal!!.isRunning) {
                activity.ivSoundNormal!!.start()
            }
        }
    }

    fun updatePlaySpeed(v: View?) {
        showPlaybackSpeedDialog()
    }

    // Pauses at the end of the sentence, then advances after the configured break
    private fun scheduleSentenceTimers(startPosition: Long, endPosition: Long) {
        val speed = AppConstants.PLAYBACK_SPEEDS[mLastSpeedIndex].toFloat()
        // Converts track time into wall-clock time at the current speed. For example, a sentence
        // from 1000 to 5000 ms at speed 2.0 gives (5000 - 1000) / 2.0 = 2000 ms before the pause,
        // and the advance fires mSecondsPaused ms after that.
        val duration = ((endPosition - startPosition) / speed).toLong()

        handler.postDelayed(pauseRunnable, duration)
        handler.postDelayed(advanceRunnable, duration + mSecondsPaused)
    }

    /**
     * visible marks the caption of the current sentence, which the adapter renders expanded with
     * its translation.
     */
    class DualCaption(val englishContent: String, val translatedContent: String) {
        var visible: Boolean = false
    }

    companion object {

        /**
         * Matches a literal newline character, used to flatten caption text.
         */
        private val newLinePattern = Pattern.compile("\n", Pattern.LITERAL)
    }

}
