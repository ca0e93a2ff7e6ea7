/*
 * Runs one listening exercise for a Thing passed in the fragment arguments. It plays a
 * level-specific mp3 and asks the learner to reproduce the Thing's content, either by typing it or
 * by ordering word chips. onCreate reads the arguments and builds the AudioPlayer. onCreateView
 * picks the answer mode, sets the avatars and wires the buttons, and the check methods compare
 * answers after lowercasing, trimming and dropping the characters . , ; and :. The player is
 * paused in onPause, paused and reset in onDestroyView, and released in onDestroy.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.exam

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.material.chip.Chip
import java.io.File
import java.util.Locale
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentListenAndWriteBinding
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter

class LessonExamFragment : Fragment() {
    companion object {
        @JvmField
        val FACTORY = Factory()
    }
    /**
     * Holds the simple name of the Factory class, which serves as the log tag.
     */
    private val tag = FACTORY.javaClass.simpleName

    private var binding: FragmentListenAndWriteBinding? = null
    /**
     * Throws when called before onCreateView or after onDestroyView, so only callbacks that run
     * while the view exists may use it.
     */
    private fun getBinding(): FragmentListenAndWriteBinding {
        return binding!!
    }

    lateinit var audioPlayer: AudioPlayer
    private var thing: Thing? = null

    /**
     * Playback is started only here, once the player reports that it is prepared, so both speed
     * buttons rely on this listener to produce sound.
     */
    private fun onPrepared() {
        Log.d(tag, "Onprepare: ${audioPlayer.duration}")
        audioPlayer.start()
    }

    /**
     * Used in text mode. For example, typing "Hello, world." matches the content "hello world"
     * because both sides lose case, outer spaces and . , ; : characters. Inner spacing is compared
     * as typed.
     */
    private fun checkAnswer(view: View?){
        val userInput = getBinding().inputEditText.text.toString().lowercase()
            .trim().filterNot { it in ".,;:" }
        val correctAnswer = thing!!.content.lowercase().trim()
            .filterNot { it in ".,;:" }

        if (userInput == correctAnswer) {
            Toast.makeText(requireContext(), "Correct!", Toast.LENGTH_SHORT).show()
            AppUtils.playSuccessSound(requireContext())
        } else {
            Toast.makeText(requireContext(), "Wrong", Toast.LENGTH_SHORT).show()
            AppUtils.playRetrySound(requireContext())
        }
    }

    /**
     * Moves a chip between the two groups. Appending to the end of the selected group records the
     * order in which the learner picks words.
     */
    private fun toggleChip(chip: Chip, view: View?) {
        if (chip.parent == getBinding().optionsChipGroup) {
            getBinding().optionsChipGroup.removeView(chip)
            getBinding().selectedChipGroup.addView(chip)
        } else if (chip.parent == getBinding().selectedChipGroup) {
            getBinding().selectedChipGroup.removeView(chip)
            getBinding().optionsChipGroup.addView(chip)
        }
    }

    /**
     * Fails at once unless exactly as many chips are selected as the sentence has words.
     * selectList begins with the sentence words in order, so selected chip i is compared with
     * sentence word i. For indexes past the selected group's end, getChildAt gives null, which is
     * not a Chip and is skipped.
     */
    private fun checkChipAnswers(wordList: List<String>, selectList: ArrayList<String>,view: View?) {
        var check: Boolean = true
        if (getBinding().selectedChipGroup.childCount == wordList.size){
            for ((index, correctWord) in selectList.withIndex()){
                val chip = getBinding().selectedChipGroup.getChildAt(index)
                if (chip is Chip){
                    val selectedWord = chip.text.trim().filterNot { it in ".,;:" }.toString()
                        .lowercase(Locale.getDefault())
                    val correctWord = correctWord.trim().filterNot { it in ".,;:" }
                        .lowercase(Locale.getDefault())
                    if (selectedWord != correctWord){
                        Log.d(tag, "onCreateView: $selectedWord != $correctWord at $index")
                        check = false
                    }
                }
            }
        }else{
            check = false
        }
        if (check){
            Toast.makeText(requireContext(), "Correct!", Toast.LENGTH_SHORT).show()
            AppUtils.playSuccessSound(requireContext())
        }else{
            Toast.makeText(requireContext(), "Wrong", Toast.LENGTH_SHORT).show()
            AppUtils.playRetrySound(requireContext())
        }
    }

    /**
     * Sets the source and speed only. The sound itself starts from onPrepared.
     */
    private fun playNormalSpeed(uri: Uri, view: View) {
        audioPlayer.setDataSource(uri)
        audioPlayer.setPlaybackSpeed(1f)
    }

    /**
     * Same as playNormalSpeed, but at half speed.
     */
    private fun playSlowSpeed(uri: Uri, view: View) {
        audioPlayer.setDataSource(uri)
        audioPlayer.setPlaybackSpeed(0.5f)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // thing stays null when the arguments or this key are missing. In that case
            // onCreateView sets up neither answer mode nor audio.
            thing = it.getParcelable("ARG_THING")
            it.getParcelable<ThingTrans>("ARG_THING_TRANS")
        }
        // The player lives from onCreate to onDestroy, longer than the view, which is why
        // onDestroyView only resets it.
        audioPlayer = AudioPlayer(requireContext())
        audioPlayer.setOnPreparedListener { onPrepared() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentListenAndWriteBinding.inflate(inflater, container, false)
        if(thing != null){
            val listWord = thing!!.content.split(" ")
            if(listWord.size > 3){
                binding!!.inputEditText.visibility = View.GONE
                binding!!.chipGroupRoot.visibility = View.VISIBLE
                val wordResultCheck: ArrayList<String> = arrayListOf()
                // The sentence words go first and in order, so checkChipAnswers can read the
                // expected word for each index from this list.
                wordResultCheck.addAll(listWord)
                wordResultCheck.addAll(DateFormatter.getExtraWords(listWord))
                for (word in wordResultCheck.shuffled()){
                    val chip = Chip(requireContext())
                    chip.text = word
                    chip.setChipBackgroundColorResource(R.color.background_color_black)
                    chip.isCloseIconVisible = false
                    chip.setTextColor(resources.getColor(R.color.white))
                    binding!!.optionsChipGroup.addView(chip)
                    chip.setOnClickListener {
                        toggleChip(chip, it)
                    }
                }
                binding!!.checkButton.setOnClickListener {
                    checkChipAnswers(listWord,wordResultCheck,it)
                }

            }else{
                binding!!.chipGroupRoot.visibility = View.GONE
                binding!!.inputEditText.visibility = View.VISIBLE
                binding!!.checkButton.setOnClickListener {
                    checkAnswer(it)
                }
            }
        }
        if (thing != null) {
            // The avatar index wraps by levelId modulo the array length. For example, levelId 7
            // with 5 images picks index 2, and getResourceId falls back to 0 when the entry is not
            // a resource.
            val avaMen = resources.obtainTypedArray(R.array.ava_men_image)
            binding!!.menIcon.setImageResource(
                avaMen.getResourceId(
                    thing!!.levelId % avaMen.length(),
                    0
                )
            )
            avaMen.recycle()

            val avaWomen = resources.obtainTypedArray(R.array.ava_women_image)
            binding!!.womenIcon.setImageResource(
                avaWomen.getResourceId(
                    thing!!.levelId % avaWomen.length(),
                    0
                )
            )
            avaWomen.recycle()
            // genderCode 1 grays out the women icon, and any other value grays out the men icon.
            if (thing!!.genderCode == 1) {
                binding!!.womenIcon.setColorFilter(resources.getColor(R.color.gray_lesson_item))
            } else {
                binding!!.menIcon.setColorFilter(resources.getColor(R.color.gray_lesson_item))
            }

            val filepath = "ttd${thing!!.practiceCount}"
            // The name is the SHA-256 hex of a string built from practiceCount, plus a fixed
            // suffix, and it is looked up in the level's directory.
            val fileName = "${FileUtils.sha256Hex(filepath)}df.mp3"
            val folderPath = AppUtils.getLevelDir(requireContext(), thing!!.levelId)
            val filePath = File(folderPath, fileName).toString()
            val pathU = Uri.parse(filePath)
            // Through the prepared listener, playback begins as soon as this source is prepared,
            // without a button press.
            audioPlayer.setDataSource(pathU)

            binding!!.playButton.setOnClickListener {
                playNormalSpeed(pathU, it)
            }

            binding!!.playSlowButton.setOnClickListener {
                playSlowSpeed(pathU, it)
            }

        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pause and reset here, release in onDestroy; the binding is cleared last so no view is
        // used afterwards.
        audioPlayer.pause()
        audioPlayer.reset()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release happens only here, matching the player's creation in onCreate.
        audioPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }

    /**
     * The constructor is internal, so code outside the module gets instances through FACTORY.
     * newInstance stores both objects under the keys that onCreate reads.
     */
    class Factory internal constructor() {
        fun newInstance(thing: Thing, thingTrans: ThingTrans?): LessonExamFragment {
            val fragment = LessonExamFragment()
            val args = Bundle()
            args.putParcelable("ARG_THING", thing)
            args.putParcelable("ARG_THING_TRANS", thingTrans)
            fragment.arguments = args
            return fragment
        }
    }
}
