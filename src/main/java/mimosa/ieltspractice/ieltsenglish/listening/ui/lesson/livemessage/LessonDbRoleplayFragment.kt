/*
 * Runs a two-role spoken dialogue practice. playbackRunnable adds the lines of a Level to a chat
 * list one at a time and posts itself again on the main-thread handler after each line's duration.
 * Lines of the role the learner did not pick play an mp3 from the level directory through the
 * AudioPlayer. The learner's own lines start speech recognition and move on only after
 * onSpeechResult scores the reply or the skip button is pressed. Pausing, the settings sheet and
 * destruction clear the shared handler queue, while resuming, saving or cancelling post the
 * runnable again.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.IOException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable
import net.gotev.speech.SpeechUtil
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonDbRoleplayBinding
import mimosa.ieltspractice.ieltsenglish.listening.binding.RoleplaySettingSheetBinding
import mimosa.ieltspractice.ieltsenglish.listening.model.Level
import mimosa.ieltspractice.ieltsenglish.listening.sites.duckywidget.SmoothScrollingLinearLayoutManager
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.ThemedAlertDialogBuilder

/**
 * Fragment that is also the SpeechDelegate, so recognition callbacks arrive here and decide when
 * the dialogue moves forward.
 */
@Suppress("SameParameterValue")
class LessonDbRoleplayFragment : Fragment(), SpeechDelegate {
    private var _binding: FragmentLessonDbRoleplayBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    lateinit var audioPlayer: AudioPlayer
    private val tag = "LessonDbRoleplayFragment"
    private var currentLevel: Level? = null
    private val maleGender = "male"
    private val femaleGender = "female"
    /**
     * Role the learner speaks: lines whose gender matches it go to speech recognition, and the
     * others are played as audio. It starts as female and changes only on Save in the settings
     * sheet.
     */
    var gender = femaleGender
    /**
     * Filled from the level's lines in onCreateView; if several lines share a gender, the last
     * one's person is kept. Used only for the role chip labels.
     */
    private var maleName = ""
    private var femaleName = ""
    /**
     * Index of the next line playbackRunnable will show. It is advanced at the end of each run, so
     * while the learner is being scored it already points past the line being spoken.
     */
    var currentIndex = 0
    /**
     * Also divides each line's duration when the delay before the next line is computed.
     */
    private var playbackSpeed = 1.0f // Playback speed multiplier
    /**
     * Extra pause after the learner's line when speech recognition is off, set from the settings
     * seek bar.
     */
    private var waitingTime = 3000L // Waiting time in ms
    /**
     * Together with minInterval, the range that the settings seek bar maps its 0..100 progress
     * onto.
     */
    private var maxInterval = 10000L // Maximum interval
    private var minInterval = 100L // Minimum interval
    /**
     * Accent code df, us or uk; it picks both the duration field of each line and the suffix of
     * the audio file name.
     */
    private var accent = "df"
    private var avatarIndex = 0
    private var adapter: ChatAdapter? = null
    private val items = ArrayList<ChatItem>()
    /**
     * Main-thread handler that carries every dialogue step, so removing its callbacks halts the
     * dialogue.
     */
    val handler = Handler(Looper.getMainLooper())
    // Set in onPause when a post was still queued, so onResume posts the runnable again.
    private var playbackPendingOnPause = false
    /**
     * When true, the learner's lines start recognition instead of a timed wait.
     */
    private var speechEnabled = true
    /**
     * Expected text of the learner's current line, set before listening and compared with what the
     * recognizer returns. onRetryClick reuses it unchanged.
     */
    var recognizedText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialises the Speech singleton that every later getInstance() call relies on.
        Speech.init(requireActivity(), requireActivity().packageName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLessonDbRoleplayBinding.inflate(inflater, container, false)
        val view = binding.root
        // The player is created with the view, and its prepared listener starts audio once a
        // source set by playbackRunnable is ready.
        audioPlayer = AudioPlayer(requireContext())
        audioPlayer.setPlaybackSpeed(playbackSpeed)
        audioPlayer.setOnPreparedListener { startPlayback() }
        // Without a level the runnable returns at once, so the chat stays empty.
        currentLevel = arguments?.getParcelable("level_all")
        currentLevel?.let {
            // Picks one of six avatars; for example, progress 14 gives index 2.
            avatarIndex = it.progress % 6
            it.things?.forEach { thing ->
                if (thing.gender == maleGender) {
                    maleName = thing.person
                }
            }
            it.things?.forEach { thing ->
                if (thing.gender == femaleGender) {
                    femaleName = thing.person
                }
            }
            // The avatar shows the other speaker: a learner in the female role gets an image from
            // the men's array, otherwise one from the women's array.
            val avatar = if (gender == femaleGender) {
                resources.obtainTypedArray(R.array.ava_men_image)
            } else {
                resources.obtainTypedArray(R.array.ava_women_image)
            }
            // An undefined entry resolves to resource id 0.
            binding.profileOther.setImageResource(avatar.getResourceId(avatarIndex, 0))
            avatar.recycle()
        }
        val linearLayoutManager =
            SmoothScrollingLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Stacking from the end keeps the newest rows at the bottom of the list.
        linearLayoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = ChatAdapter(requireContext(), items)
        binding.recyclerView.adapter = adapter

        // Starts the dialogue at currentIndex 0 once the list is ready.
        handler.post(playbackRunnable)
        binding.backButton.setOnClickListener(::onBackClick)
        binding.settingBt.setOnClickListener(::showIntervalSheet)
        val colors = intArrayOf(
            ContextCompat.getColor(requireContext(), android.R.color.black),
            ContextCompat.getColor(requireContext(), android.R.color.darker_gray),
            ContextCompat.getColor(requireContext(), android.R.color.black),
            ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark),
            ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
        )

        binding.speechProgress.setColors(colors)
        binding.speakAgainBt.setOnClickListener(::onRetryClick)
        binding.ignoreBt.setOnClickListener(::onNextClick)
        return view
    }

    /**
     * Reached only through the prepared listener, so audio starts after the source has loaded.
     */
    private fun startPlayback() {
        Log.d(tag, "Onprepare: " + audioPlayer.duration)
        audioPlayer.start()
    }

    /**
     * Shows one line per run. It stops silently if the level, adapter or lines are missing, or
     * once every line has been shown.
     */
    val playbackRunnable = object : Runnable {
        override fun run() {
            val level = currentLevel ?: return

            val adapter = adapter ?: return
            val things = level.things ?: return

            if (currentIndex >= things.size) return
            val thingTran = level.thingTrans?.get(currentIndex)?.content

            val thing = things[currentIndex]
            // The last two arguments are opposites: the first is true for the other speaker's line
            // and the second for the learner's line.
            val chatMessage = ChatMessage(
                thing.person,
                avatarIndex,
                thing.genderCode,
                thing.gender != gender,
                thing.gender == gender
            )
            adapter.addItem(ChatItem(thing.content, thingTran, chatMessage, System.currentTimeMillis()))
            binding.recyclerView.smoothScrollToPosition(adapter.itemCount)

            if (thing.gender != gender) {
                // The file name is the hex SHA-256 of a fixed prefix joined with the line's
                // practiceCount, followed by the accent code and .mp3, inside the level's
                // directory.
                val uri = FileUtils.sha256Hex("ttd" + thing.practiceCount) + accent + ".mp3"
                val audioFile = File(AppUtils.getLevelDir(requireContext(), level.progress), uri)
                // The prepared listener set in onCreateView then starts playback.
                audioPlayer.setDataSource(Uri.parse(audioFile.toString()))
            }
            // Any accent other than df or us reads the UK duration.
            val duration = when (accent) {
                "df" -> thing.durationDf
                "us" -> thing.durationUs
                else -> thing.durationUk
            }
            // Check speech recognition will be enabled or not
            if (thing.gender == gender) {
                // With speech on, nothing is rescheduled here. The runnable is posted again only
                // from onSpeechResult() on a passing score, or from the next button.
                if (speechEnabled) {
                    binding.speechProgress.visibility = VISIBLE
                    recognizedText = thing.content
                    toggleSpeechRecognition()
                } else {
                    // With speed 1.0 and waitingTime 3000, a learner's line of duration 2000 waits
                    // 5000 ms. After the last line nothing is posted, which ends the dialogue.
                    if (currentIndex < things.size - 1) {
                        handler.postDelayed(
                            this,
                            (duration / playbackSpeed + waitingTime).toLong()
                        )
                    }
                }
            }
            else {
                // The other speaker's line waits its duration plus 500 ms; for example, 2000 at
                // speed 1.0 gives 2500 ms. Nothing follows the last line.
                if (currentIndex < things.size - 1) {
                    handler.postDelayed(this, (duration / playbackSpeed + 500).toLong())
                }
            }
            // Advanced after the post is scheduled, so the delayed run and any later repost show
            // the following line.
            currentIndex++
        }
    }

    private fun onBackClick(v: View) =
        requireActivity().onBackPressed()

    @SuppressLint("SetTextI18n")
    private fun showIntervalSheet(v: View) {
        // Audio is paused and every pending post is dropped so the dialogue stops while the sheet
        // is open. Save and cancel both post the runnable again. Listening is shut down rather than
        // stopped, as a stopped recognition still reports a result that would post it once more.
        audioPlayer.pause()
        if (Speech.getInstance().isListening) {
            Speech.getInstance().shutdown()
            // Shutdown releases the singleton, so it is initialised again for later listening. The
            // listening panel is hidden by hand because no result will arrive to hide it.
            Speech.init(requireActivity(), requireActivity().packageName)
            binding.linearLayout.visibility = GONE
        }
        // Holds the seek bar choice until Save; Cancel discards it.
        var intervalToSet = waitingTime
        handler.removeCallbacksAndMessages(null)
        val bottomSheetDialog = BottomSheetDialog(
            requireContext()
        )
        val sheetBinding = RoleplaySettingSheetBinding.inflate(layoutInflater)
        bottomSheetDialog.setContentView(sheetBinding.root)
        sheetBinding.timeIntervalText.text = "Waiting Time: $waitingTime" + "ms"
        sheetBinding.progressIntervalMinText.text = minInterval.toString() + "ms"
        sheetBinding.progressIntervalMaxText.text = maxInterval.toString() + "ms"
        // Maps waitingTime onto 0..100; with the default range of 100..10000, 3000 gives 29. The
        // listener is attached afterwards, so this does not change intervalToSet.
        sheetBinding.progressIntervalSeekBar.progress =
            ((waitingTime - minInterval) * 100.0 / (maxInterval - minInterval)).toInt()

        sheetBinding.progressIntervalSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Inverse mapping: progress 29 gives 2971 ms, so the chosen value moves in steps
                // of one percent of the range.
                intervalToSet =
                    (progress / 100.0 * (maxInterval - minInterval) + minInterval).toLong()
                sheetBinding.timeIntervalText.text = "Time Interval: " + intervalToSet + "ms"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        sheetBinding.roleOneChip.text =
            femaleName + "($femaleGender)"
        sheetBinding.roleTwoChip.text = maleName + "($maleGender)"
        sheetBinding.saveButton.setOnClickListener {
            waitingTime = intervalToSet
            // roleOneChip is the female role; any other state selects male.
            gender = if (sheetBinding.roleOneChip.isChecked) femaleGender else maleGender
            accent =
                if (sheetBinding.usChip.isChecked) "us" else if (sheetBinding.ukChip.isChecked) "uk" else "df"
            // Save restarts the dialogue from the first line with the new role, accent and waiting
            // time.
            currentIndex = 0
            adapter?.clearItems()
            handler.post(playbackRunnable) // Restart playback
            bottomSheetDialog.dismiss()
        }
        sheetBinding.cancelButton.setOnClickListener {
            // Cancel resumes from currentIndex. Since the index was advanced before listening, a
            // learner's line that was being listened to is not scored again.
            handler.post(playbackRunnable)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is paused and reset before it is released.
        audioPlayer.pause()
        audioPlayer.reset()
        audioPlayer.release()
        // All posts share this handler, so this also removes delayed continues from onSpeechResult() and
        // onNextClick.
        handler.removeCallbacksAndMessages(null) // Clean up playback runnable
        Speech.getInstance().shutdown()
    }

    /**
     * Returns only RECORD_AUDIO. If the catch falls back to an empty array, hasRecordPermission
     * becomes true, because all() is true on an empty array.
     */
    private fun getRecordPermissions() = try {
        arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
    } catch (e: Exception) {
        arrayOf<String>()
    }

    /**
     * Asks only for permissions not yet granted, with request code 1; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun requestRecordPermissions() {
        val permissionsToRequest: MutableList<String> = ArrayList()
        for (permission in getRecordPermissions()) {
            if (!isPermissionGranted(requireContext(), permission)) permissionsToRequest.add(permission)
        }
        // Request not granted permissions
        if (permissionsToRequest.isNotEmpty()) {
            requestPermissions(
                permissionsToRequest.toTypedArray(),
                /* requestCode = */ 1
            )
        }
    }

    /**
     * Works as a toggle: a call while listening stops it. Otherwise it starts listening, asking
     * for the microphone permission first when needed.
     */
    fun toggleSpeechRecognition() {
        if (Speech.getInstance().isListening) {
            Speech.getInstance().stopListening()
        } else {
            if (!hasRecordPermission()) {
                requestRecordPermissions()
            } else {
                startSpeechRecognition()
            }
        }
    }

    private fun hasRecordPermission() = getRecordPermissions().all {
        isPermissionGranted(
            requireContext(),
            it
        )
    }

    private fun isPermissionGranted(context: Context, permission: String?): Boolean {
        // The non-null assertion throws for a null permission.
        return ContextCompat.checkSelfPermission(context, permission!!) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the listening panel, then stops any text-to-speech, such as the retry prompt spoken by
     * onSpeechResult, before listening starts. Each failure opens a dialog instead.
     */
    private fun startSpeechRecognition() {
        binding.linearLayout.visibility = VISIBLE
        try {
            Speech.getInstance().stopTextToSpeech()
            Speech.getInstance().startListening(binding.speechProgress, this)
        } catch (exc: SpeechRecognitionNotAvailable) {
            showSpeechUnavailableDialog()
        } catch (exc: net.gotev.speech.GoogleVoiceTypingDisabledException) {
            showEnableVoiceTypingDialog()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // requestCode and grantResults are not read. Every result re-checks the permission and
        // either offers retry or skip, or starts recognition.
        if (!hasRecordPermission()) {
            binding.againNextLayout.visibility = VISIBLE
        } else {
            startSpeechRecognition()
        }
    }

    private fun showEnableVoiceTypingDialog() {
        // Not cancelable, so it closes only through its single button.
        ThemedAlertDialogBuilder(requireContext())
            .setMessage(R.string.enable_google_voice_typing)
            .setCancelable(false)
            .setPositiveButton(
                R.string.yes,
                DialogInterface.OnClickListener { dialog, which ->
                    onVoiceTypingDialogClick(dialog, which)
                }
            )
            .show()
    }

    private fun onVoiceTypingDialogClick(dialog: DialogInterface, which: Int) {}

    private fun showSpeechUnavailableDialog() {
        // Both buttons go to onSpeechUnavailableClick, which acts only on the positive one.
        ThemedAlertDialogBuilder(requireContext())
            .setMessage(R.string.speech_not_available)
            .setCancelable(false)
            .setPositiveButton(
                R.string.yes,
                DialogInterface.OnClickListener { dialog, which ->
                    onSpeechUnavailableClick(dialog, which)
                }
            )
            .setNegativeButton(
                R.string.no,
                DialogInterface.OnClickListener { dialog, which ->
                    onSpeechUnavailableClick(dialog, which)
                }
            )
            .show()
    }

    private fun onSpeechUnavailableClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SpeechUtil.redirectUserToGoogleAppOnPlayStore(requireActivity())
        }
    }

    override fun onSpeechPartialResults(results: MutableList<String>?) {
    }

    @Throws(IOException::class)
    override fun onSpeechResult(result: String) {
        // The listening panel is hidden whatever the outcome.
        binding.linearLayout.visibility = GONE

        // An empty result speaks a retry prompt and offers retry or skip without advancing.
        if (result.isEmpty()) {
            Speech.getInstance().say("Please try again!")
            binding.againNextLayout.visibility = VISIBLE
        } else {
            val input = recognizedText.trim().filterNot { it in ".,;:" }
            val score = AppUtils.similarityScore(result, input)
            Log.d(tag, "onSpeechResult: $result , score: $score")
            // Bands: above 0.9 is Perfect, 0.8 up to and including 0.9 is Excellent (so exactly
            // 0.9 lands here), 0.5 up to 0.8 is Good, and anything lower asks for a retry. Each
            // band plays its own sound.
            val text = when {
                score > 0.9 -> {
                    AppUtils.playSuccessSound(requireContext())
                    "Perfect!"
                }
                score >= 0.8 -> {
                    AppUtils.playSuccessSound(requireContext())
                    "Excellent!"
                }
                score >= 0.5 -> {
                    AppUtils.playGoodSound(requireContext())
                    "Good!"
                }
                else -> {
                    AppUtils.playRetrySound(requireContext())
                    "Please try again!"
                }
            }
            // A passing band posts the next line after 500 ms, while a failing one waits for the
            // retry or skip buttons. The chosen text is only compared here and not shown.
            if (text != "Please try again!") {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        handler.post(playbackRunnable)
                    }
                }, 500)

            } else {
                binding.againNextLayout.visibility = VISIBLE
            }

        }

    }

    override fun onSpeechRmsChanged(value: Float) {
    }

    override fun onStartOfSpeech() {
    }

    /**
     * Listens again against the same expected text, since recognizedText is unchanged.
     */
    private fun onRetryClick(v: View) {
        binding.againNextLayout.visibility = GONE
        toggleSpeechRecognition()
    }

    private fun onNextClick(v: View) {
        // Waits 300 ms, then hides the buttons and shows the next line; currentIndex already
        // points past the skipped one.
        handler.postDelayed(object : Runnable {
            override fun run() {
                binding.againNextLayout.visibility = GONE
                handler.post(playbackRunnable) // Start playback
            }
        }, 300)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the audio and holds any pending post until onResume.
        audioPlayer.pause()
        // hasMessages(0) is true for any pending runnable posted with post or postDelayed, since
        // those messages carry what 0.
        playbackPendingOnPause = handler.hasMessages(0)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The remaining delay is not kept: the runnable is posted at once. A pending wrapper from
        // onSpeechResult or onNextClick is replaced by playbackRunnable itself.
        if (playbackPendingOnPause) {
            playbackPendingOnPause = false
            handler.post(playbackRunnable)
        }
    }

}
