/*
 * Shows one multiple-choice quiz question for a Thing and checks the answer. When the view is
 * created, a choice list is loaded on the disk-IO executor. The list is then handed back to the
 * main-thread executor, which fills `choices` and calls showChoices to build the answer cards.
 * Taps on the cards reach checkAnswer through MultipleChoiceBinder's listener, which plays a
 * correct or wrong sound.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.exam

import android.media.MediaPlayer
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.util.Locale

import kotlin.math.max

import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase
import mimosa.ieltspractice.ieltsenglish.listening.binding.SentenceReviewBinding
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans
import mimosa.ieltspractice.ieltsenglish.listening.view.wiget.MultipleChoiceBinder
import mimosa.english.ieltpractice.listening.R

/**
 * Acts as its own AnswerChecker, so each card's click listener calls back into checkAnswer.
 */
class ThingQuizFragment : Fragment(), MultipleChoiceBinder.AnswerChecker {

    /**
     * Set in onCreateView and cleared in onDestroyView, so a late background callback can tell
     * that the view is gone.
     */
    private var _binding: SentenceReviewBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private var thing: Thing? = null
    private var thingTrans: ThingTrans? = null

    // reviewType: 0. show the translation, choose the thing
    //             1. show the thing, choose the translation
    private var reviewType = 0

    private var multipleChoiceBinder: MultipleChoiceBinder? = null
    /**
     * Replaced wholesale by the load callbacks on the main thread, then shuffled in place by
     * showChoices.
     */
    private var choices: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            thing = it.getParcelable(ARG_THING)
            thingTrans = it.getParcelable(ARG_THING_TRANS)
            // newInstance never stores ARG_REVIEW_TYPE, so the mode is picked at random, 0 or 1,
            // each time onCreate runs.
            reviewType = it.getInt(ARG_REVIEW_TYPE, (0..1).random())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SentenceReviewBinding.inflate(inflater, container, false)
        val root = binding.root
        thing?.let { thing ->
            binding.title.text = thing.content
            binding.titleTranslate.text = thingTrans?.content
            // The prompt side stays visible and the answer side is hidden; the choices are loaded
            // off the main thread from the other side's data.
            if (reviewType == 0) {
                binding.title.visibility = View.GONE
                val database = MyRoomDatabase.getInstance(requireContext())
                GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
                    loadThingChoices(
                        database,
                        this,
                        thing
                    )
                }
            } else if (reviewType == 1) {
                binding.titleTranslate.visibility = View.GONE
                val database = MyRoomDatabase.getInstance(requireContext())
                GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
                    loadTransChoices(
                        database,
                        this
                    )
                }
            }

            // Must exist before showChoices runs, because showChoices dereferences it with !!; the
            // load callback is posted after this line executes.
            multipleChoiceBinder = MultipleChoiceBinder(inflater, context)
            // The avatar is chosen by wrapping levelId into the array. For example, levelId 7 with
            // 5 icons gives index 2. Each TypedArray is recycled after use.
            val menIconList = resources.obtainTypedArray(R.array.ava_men_image)
            binding.menIcon.setImageResource(
                menIconList.getResourceId(
                    thing.levelId % menIconList.length(),
                    0
                )
            )
            menIconList.recycle()
            val womenIconList = resources.obtainTypedArray(R.array.ava_women_image)
            binding.womenIcon.setImageResource(
                womenIconList.getResourceId(
                    thing.levelId % womenIconList.length(),
                    0
                )
            )
            womenIconList.recycle()
        }
        return root
    }

    /**
     * Returns early when the view was destroyed before the background load finished.
     */
    private fun showChoices() {
        if (_binding == null) return
        choices.shuffle()
        binding.multipleChoiceLayout.removeAllViews()
        var columnNum = 1
        // An odd count always gets 1 column. Among even counts, only exactly 4 choices whose
        // longest is at most 30 characters get 2 columns. For example, 4 choices with a longest of
        // 25 give 2 columns.
        if (choices.size % 2 != 1) {
            columnNum = 1
            if (choices.size == 4) {
                var maxChoiceLen = 0
                for (item in choices) {
                    maxChoiceLen = max(maxChoiceLen, item.length)
                }
                columnNum = if (maxChoiceLen <= 30) 2 else 1
            }
        }
        binding.multipleChoiceLayout.columnCount = columnNum
        for (item in choices) {
            val v: View =
                this.multipleChoiceBinder!!.layoutInflater.inflate(R.layout.multiple_choice_text_item, null)
            val cardText = v.findViewById<TextView>(R.id.card_text)!!
            // One-, two- and three-character choices get their own text-size dimensions; longer
            // text keeps the layout's default.
            if (item.length == 1) {
                cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.multiple_choice_text__5))
            } else if (item.length == 2) {
                cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.multiple_choice_text__4))
            } else if (item.length == 3) {
                cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.multiple_choice_text__3))
            }
            cardText.text = item
            // Allows 4 lines per card in one column and 8 in two.
            cardText.maxLines = columnNum * 4
            cardText.setOnClickListener(multipleChoiceBinder!!.getListener(this))
            // The tag pairs the view with its text for MultipleChoiceBinder's listener.
            cardText.tag = MultipleChoiceBinder.ChoiceTag(cardText, item)
            binding.multipleChoiceLayout.addView(v)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The comparison is lowercase with Locale.ROOT and trimmed, so "Apple " matches "apple". In
     * mode 1 with no translation, the right side is null, so the answer counts as wrong.
     */
    override fun checkAnswer(text: String): Boolean {
        if (reviewType == 0) {
            if (text.lowercase(Locale.ROOT).trim() == thing!!.content.lowercase(Locale.ROOT).trim()) {
                playCorrectSound()
                return true
            }
        } else if (reviewType == 1) {
            if (text.lowercase(Locale.ROOT).trim() == thingTrans?.content?.lowercase(Locale.ROOT)?.trim()) {
                playCorrectSound()
                return true
            }
        }
        playWrongSound()
        return false
    }

    /**
     * Creates a new MediaPlayer for each call and starts it at once.
     */
    fun playCorrectSound() {
        MediaPlayer.create(requireContext(), R.raw.correct_1).start()
    }

    fun playWrongSound() {
        MediaPlayer.create(requireContext(), R.raw.wrong_1).start()
    }


    companion object {

        private const val ARG_THING = "ARG_THING"
        private const val ARG_THING_TRANS = "ARG_THING_TRANS"
        private const val ARG_REVIEW_TYPE = "ARG_REVIEW_TYPE"

        /**
         * Only the Thing and its optional translation are bundled; the review mode is left to the
         * random default.
         */
        fun newInstance(thing: Thing, thingTrans: ThingTrans?) =
            ThingQuizFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_THING, thing)
                    putParcelable(ARG_THING_TRANS, thingTrans)
                }
            }
    }

    private fun loadThingChoices(
        db: MyRoomDatabase,
        reviewFragment: ThingQuizFragment,
        thing: Thing
    ) {
        // Runs on the disk-IO executor, so this blocking DAO read stays off the main thread.
        val thingList = db.thingDao.allThings

        // All list and view work is posted back to the main thread.
        GlobalApplication.getInstance().appHelper.mainThreadExecutor.execute {
            reviewFragment.choices = mutableListOf<String>()
            reviewFragment.choices.addAll(thingList.map { it.content })
            // Adds the correct answer to the loaded contents before shuffling.
            reviewFragment.choices.add(thing.content)
            reviewFragment.showChoices()
        }

    }

    private fun loadTransChoices(
        db: MyRoomDatabase,
        reviewFragment: ThingQuizFragment
    ) {
        // Translations are fetched for the language code saved under PREF_TRANSLATE_CODE.
        val transList = db.thingTransDao.findByLang(
            AppPreferences.getString(
                reviewFragment.requireContext(),
                "PREF_TRANSLATE_CODE",
                ""
            )
        )

        GlobalApplication.getInstance().appHelper.mainThreadExecutor.execute {
            reviewFragment.choices = mutableListOf<String>()
            reviewFragment.choices.addAll(transList.map { it.content })
            // The correct translation is added only when one was passed in; otherwise no choice
            // can match in checkAnswer.
            reviewFragment.thingTrans?.let {
                reviewFragment.choices.add(it.content)
            }
            reviewFragment.showChoices()
        }

    }
}
