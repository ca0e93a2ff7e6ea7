/*
 * Shows the home screen of one lesson level. On a disk executor it loads the level, its items and
 * their translations from the Room database, then on the main thread it downloads and unpacks the
 * level's zip archive if it isn't on disk yet and refreshes the view. Each of the four section
 * buttons, and the continue button, marks its section as seen on the disk executor, saves the
 * level, and then navigates on the main thread with the level in a bundle. Section images start
 * gray in onViewCreated, and updateLessonUi clears the tint for each section flag that is true.
 * The binding only exists between onCreateView and onDestroyView, so background callbacks read it
 * through the nullable field.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANResponse
import java.io.File
import java.net.URL
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonHomeBinding
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils
import mimosa.ieltspractice.ieltsenglish.listening.model.Level
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage.LessonStage
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter
import mimosa.ieltspractice.ieltsenglish.listening.util.ZipExtractor
import mimosa.ieltspractice.ieltsenglish.listening.debounce.ViewExtensionsKt.setDebouncedClick
import mimosa.ieltspractice.ieltsenglish.listening.view.NavigationExtKt.navigateSafe
import org.json.JSONObject

class LessonHomeFragment : Fragment() {

    val TAG: String = LessonHomeFragment::class.java.simpleName
    private var binding: FragmentLessonHomeBinding? = null
    lateinit var navController: NavController
    /**
     * Stays null until loadLessonData finishes on the disk thread. Every reader checks for null,
     * so clicks and UI updates before loading ends do nothing.
     */
    private var level: Level? = null

    /**
     * Returns null until the background load has assigned the level.
     */
    fun getLevel(): Level? {
        return level
    }

    /**
     * Shows the loading indicator and asks DateFormatter whether the level's progress already has
     * its archive on disk. If it doesn't, the download starts and its listener hides the indicator
     * later; if it does, the indicator is hidden here. updateLessonUi runs at once in both cases
     * and does not wait for the download.
     */
    private fun checkLessonResources(fragment: LessonHomeFragment, safeLevel: Level) {
        // Null means the view was destroyed between posting this call and running it.
        if (fragment.binding == null) return
        fragment.binding?.loadingIndicator?.visibility = View.VISIBLE
        if (!DateFormatter.isLessonDownloaded(fragment.requireContext(), safeLevel.progress)) {
            // Six progress values share one archive: progress 0 to 5 use archive 0, and progress
            // 13 uses archive 2 (13 / 6 = 2). The URL is the JNIUtils base followed by "2.zip".
            val archiveIndex = safeLevel.progress / 6
            fragment.downloadLessonZip(JNIUtils.getLessonBasicCDNURL(fragment.requireContext(), safeLevel.progress.toString())
                + archiveIndex + ".zip", archiveIndex)
        } else {
            fragment.binding?.loadingIndicator?.visibility = View.GONE
        }
        fragment.updateLessonUi()
    }

    /**
     * Turns the byte counts into a whole percentage: 350 of 1000 bytes gives 0.35, and 0.35 * 100
     * truncates to 35 on the progress bar.
     */
    private fun updateDownloadProgress(fragment: LessonHomeFragment, bytesDownloaded: Long, totalBytes: Long) {
        val progressPercentage = bytesDownloaded.toFloat() / totalBytes
        fragment.binding?.progress?.progress = (progressPercentage * 100).toInt()
    }

    /**
     * Runs on the disk executor. The level id comes from the intent extra "extra_lesson_level" and
     * the level translation id from "extra_lesson_level_trans", both defaulting to 0. The level's
     * items are found by its progress value.
     */
    private fun loadLessonData(myRoomDatabase: MyRoomDatabase, fragment: LessonHomeFragment) {
        val level = myRoomDatabase.levelDao.findById(
            fragment.requireActivity().intent.getIntExtra("extra_lesson_level", 0)
        )
        // The field is set before the items and translations are attached; they are added to this
        // same object further down.
        fragment.level = level
        val levelTrans = myRoomDatabase.transDao.findTrans(
            fragment.requireActivity().intent.getIntExtra("extra_lesson_level_trans", 0)
        )
        val things = myRoomDatabase.thingDao.getThingsById(level.progress)

        // Collect ThingTrans data
        val thingsTrans = ArrayList<ThingTrans?>()
        for (thing in things) {
            // Each stored translation is keyed by the item's practiceCount and the chosen language
            // code. A null entry marks an item with no stored translation in that language.
            val trans = myRoomDatabase.thingTransDao.findTrans(thing.practiceCount, AppPreferences.getString(fragment.requireContext(), "PREF_TRANSLATE_CODE", ""))
            thingsTrans.add(trans)
        }

        // An empty code means no translation language is set, so no request is made and the list
        // is kept, nulls included.
        val code = AppPreferences.getString(fragment.requireContext(), "PREF_TRANSLATE_CODE", "")
        // Missing translations are fetched from the translation service and stored
        if (thingsTrans.contains(null) && code != ""
        ) {
            try {
                val fetchedTrans = ArrayList<ThingTrans>()
                // Builds one GET request with one URL-encoded q parameter per item, in item order.
                // For example, items "Hi" and "Bye" with target "fr" end with
                // "&target=fr&q=Hi&q=Bye".
                val text = "https://translation.googleapis.com/language/translate/v2" + "?key=" + JNIUtils.getTranslateAPIkey(fragment.requireContext()) + "&source=en" + "&format=text" + "&target=" + code + things.let {
                    var query = ""
                    for (t in it) {
                        query += "&q=" + FileUtils.urlEncode(t.content)
                    }
                    query
                }
                // executeForJSONObject is synchronous and blocks this disk thread until the
                // response arrives.
                val resp = AndroidNetworking.get(URL(text).toString()).build().executeForJSONObject() as ANResponse<JSONObject>
                if (resp.isSuccess) {
                    val value = resp.result.getJSONObject("data")
                    val arr = value.getJSONArray("translations")
                    // Results are matched to items by position: translation i belongs to
                    // things[i]. Every item is re-translated, including items that already had a
                    // stored translation, and the whole list is written by insertAll.
                    for (i in 0 until arr.length()) {
                        val content = arr.getJSONObject(i).get("translatedText") as String
                        fetchedTrans.add(ThingTrans(things[i].practiceCount, code, content))
                    }
                    level.thingTrans = fetchedTrans
                    myRoomDatabase.thingTransDao.insertAll(fetchedTrans)
                } else {
                    // On a failed response the partly filled local list, nulls included, is used
                    // instead.
                    Log.d(fragment.TAG, "error : " + resp.error)
                    level.thingTrans = thingsTrans
                }
            } catch (ex: Exception) {
                // Any exception, from the request or from parsing the JSON, falls back to the
                // local list in the same way.
                level.thingTrans = thingsTrans
            }
        } else {
            level.thingTrans = thingsTrans
        }
        level.translation = levelTrans
        level.things = things
    }

    /**
     * Throws if the view does not exist; use it only between onCreateView and onDestroyView.
     */
    private val requireBinding: FragmentLessonHomeBinding
        private get() = binding!!

    /**
     * Does nothing while level is null, which is the case in onResume before the background load
     * finishes.
     */
    private fun updateLessonUi() {
        if (level != null) {
            // Clearing the color filter removes the gray tint set in onViewCreated, marking that
            // section as visited.
            if (level?.live == true) {
                requireBinding.liveConvImg.colorFilter = null
            }
            if (level?.sent == true) {
                requireBinding.sentenceImg.colorFilter = null
            }
            if (level?.exam == true) {
                requireBinding.examImg.colorFilter = null
            }
            if (level?.role == true) {
                requireBinding.rolePlayImg.colorFilter = null
            }
            // The finish image lights up only once all four sections are true.
            if (level?.live == true && level?.sent == true && level?.exam == true && level?.role == true) {
                requireBinding.finishImg.colorFilter = null
            }

            val lastSeen = level?.lastSeen
            val binding = requireBinding
            // Scrolls the nested scroll view to the last seen section. LESSON_LEVEL_NONE, or any
            // value not listed, leaves the scroll position unchanged.
            when (lastSeen) {
                LessonStage.LESSON_LEVEL_LIVE.value -> {
                    binding.nestedScrollView
                        .requestChildFocus(binding.liveConversation, binding.liveConversation)
                }
                LessonStage.LESSON_LEVEL_SENT.value -> {
                    binding.nestedScrollView
                        .requestChildFocus(binding.sentenceStructure, binding.sentenceStructure)
                }
                LessonStage.LESSON_LEVEL_EXAM.value -> {
                    binding.nestedScrollView
                        .requestChildFocus(binding.comprehensiveExam, binding.comprehensiveExam)
                }
                LessonStage.LESSON_LEVEL_ROLE.value -> {
                    binding.nestedScrollView
                        .requestChildFocus(binding.rolePlay, binding.rolePlay)
                }
            }

            // Update title and translation views
            requireBinding.title.text = level?.content
            requireBinding.titleTranslate.text = level?.translation?.content

            // Update avatar images
            val menImages = resources.obtainTypedArray(R.array.ava_men_image)
            // The avatar is chosen by progress modulo the array length: progress 7 with 5 images
            // picks index 2.
            requireBinding.iconMen.setImageResource(menImages.getResourceId((level?.progress ?: 0) % menImages.length(), 0))
            // A TypedArray must be recycled after use; the women's array below is handled the same
            // way.
            menImages.recycle()

            val womenImages = resources.obtainTypedArray(R.array.ava_women_image)
            requireBinding.iconWomen.setImageResource(womenImages.getResourceId((level?.progress?: 0) % womenImages.length(), 0))
            womenImages.recycle()
        }
    }

    override fun onResume() {
        super.onResume()
        // The prepare methods change flags on this same level object, so this call shows newly
        // visited sections when the user comes back from a section screen.
        updateLessonUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val db: MyRoomDatabase = MyRoomDatabase.getInstance(requireContext())
        // The resource check follows the load, posted to the main thread because it touches views.
        GlobalApplication.getInstance().appHelper.diskIoExecutor
            .execute(Runnable {
                // Loading happens off the main thread because it queries Room and may make a
                // blocking network request.
                loadLessonData(db, this@LessonHomeFragment)
                level?.run {
                    GlobalApplication.getInstance().appHelper.mainThreadExecutor
                        .execute { checkLessonResources(this@LessonHomeFragment, this) }
                }
            })

        // All the items should be gray-ed at the beginning.
        requireBinding.liveConvImg.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        requireBinding.sentenceImg.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        requireBinding.examImg.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        requireBinding.rolePlayImg.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        requireBinding.finishImg.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))

        // The nav controller belongs to the activity's nav host and is used by every navigate
        // method. It is set here, before any click listener can fire.
        navController = Navigation.findNavController(requireActivity(),
                R.id.nav_host_fragment_activity_lesson_details)

        // Each button marks its section as seen and opens it. It does nothing while level is still
        // null.
        setDebouncedClick(requireBinding.liveConversation) { navigateToLive(this@LessonHomeFragment) }
        setDebouncedClick(requireBinding.sentenceStructure) { navigateToSentence(this@LessonHomeFragment) }
        setDebouncedClick(requireBinding.comprehensiveExam) { navigateToExam(this@LessonHomeFragment) }
        setDebouncedClick(requireBinding.rolePlay) { navigateToRolePlay(this@LessonHomeFragment) }

        // Continue with the last seen part; nothing seen yet starts with the live conversation
        setDebouncedClick(requireBinding.continueButton) {
            level?.let {
                when (it.lastSeen) {
                    LessonStage.LESSON_LEVEL_NONE.value,
                    LessonStage.LESSON_LEVEL_LIVE.value -> navigateToLive(this@LessonHomeFragment)
                    LessonStage.LESSON_LEVEL_SENT.value -> navigateToSentence(this@LessonHomeFragment)
                    LessonStage.LESSON_LEVEL_EXAM.value -> navigateToExam(this@LessonHomeFragment)
                    LessonStage.LESSON_LEVEL_ROLE.value -> navigateToRolePlay(this@LessonHomeFragment)
                }
            }
        }
    }

    /**
     * The archive is saved as "<archiveIndex>.zip" in the download dir and unpacked into that same
     * dir.
     */
    fun downloadLessonZip(fileUrl: String, archiveIndex: Int) {
        // The file name depends only on the archive index, so lesson levels in the same group of
        // six write to the same file name.
        val fileName = archiveIndex.toString() + ".zip"
        val destinationDire = DateFormatter.getDownloadDir(requireContext()).absolutePath
        val task = AndroidNetworking.download(fileUrl, destinationDire, fileName)
        task.setTag("downloadTest")
        task.setPriority(com.androidnetworking.common.Priority.HIGH)
        val request = task.build()
        // Progress callbacks feed updateDownloadProgress to update the progress bar.
        request.setDownloadProgressListener { bytesDownloaded, totalBytes: Long ->
            updateDownloadProgress(this@LessonHomeFragment, bytesDownloaded, totalBytes) }
        request.startDownload(object : com.androidnetworking.interfaces.DownloadListener {
            override fun onDownloadComplete() {
                Log.d(TAG, "onDownloadComplete: File downloaded")
                val zipFile = File(destinationDire, fileName)
                // If the download reports completion but no file is present, a failure message is
                // shown instead of unpacking.
                if (zipFile.exists()) {
                    try {
                        val outputDire = File(destinationDire).absolutePath
                        ZipExtractor.instance.unzip(zipFile, outputDire)
                    } catch (e: Exception) {
                        // isAdded guards requireContext, which would throw if the fragment were
                        // detached by the time the callback runs.
                        if (isAdded) Toast.makeText(
                            requireContext(),
                            "Download data failed. Please check try again later!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // The archive is deleted after the unpack attempt, whether it succeeded or
                    // failed.
                    zipFile.delete()
                } else {
                    if (isAdded) Toast.makeText(
                        requireContext(),
                        "Download data failed. Please check try again later!",
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Uses the nullable binding because the view may already be destroyed when the
                // download ends.
                binding?.loadingIndicator?.visibility = View.GONE
            }

            // A network failure hides the indicator and shows a short connection message, and
            // leaves no archive on disk.
            override fun onError(error: com.androidnetworking.error.ANError) {
                binding?.loadingIndicator?.visibility = View.GONE
                if (isAdded) Toast.makeText(
                    requireContext(),
                    "Download failed. Please check Internet connection!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created here and released in onDestroyView.
        binding = FragmentLessonHomeBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding destroyed views. Posted callbacks
        // check this field for null.
        binding = null
    }

    /**
     * Moves the work to the disk executor because marking a section saves the level through Room.
     * The other three navigate methods follow the same pattern.
     */
    private fun navigateToLive(fragment: LessonHomeFragment)  {
        with(fragment) {
            level?.run {
                GlobalApplication.getInstance().appHelper.diskIoExecutor
                    .execute { prepareLiveLevel(this@run, fragment) }
            }
        }
    }

    private fun navigateToSentence(fragment: LessonHomeFragment)  {
        with(fragment) {
            level?.run {
                GlobalApplication.getInstance().appHelper.diskIoExecutor
                    .execute { prepareSentenceLevel(this@run, fragment) }
            }
        }
    }

    private fun navigateToExam(fragment: LessonHomeFragment)  {
        with(fragment) {
            level?.run {
                GlobalApplication.getInstance().appHelper.diskIoExecutor
                    .execute {  prepareExamLevel(this@run, fragment) }
            }
        }
    }

    private fun navigateToRolePlay(fragment: LessonHomeFragment)  {
        with(fragment) {
            level?.run {
                GlobalApplication.getInstance().appHelper.diskIoExecutor
                    .execute { prepareRolePlayLevel(this@run, fragment) }
            }
        }
    }

    /**
     * Sets the live flag and lastSeen, sets finish once all four flags are true, saves the level,
     * and then navigates on the main thread. The save goes through fragment.context, so a detached
     * fragment skips the save but still posts the navigation.
     */
    private fun prepareLiveLevel(newLevel: Level, fragment: LessonHomeFragment) {
        newLevel.live = true
        newLevel.lastSeen = LessonStage.LESSON_LEVEL_LIVE.value

        if (newLevel.live == true && newLevel.sent == true && newLevel.exam == true && newLevel.role == true) {
            newLevel.finish = true
        }
        fragment.context?.let { MyRoomDatabase.getInstance(it).levelDao.save(newLevel) }
        GlobalApplication.getInstance().appHelper.mainThreadExecutor
            .execute { navigateToLiveScreen(newLevel, fragment) }
    }

    private fun prepareSentenceLevel(newLevel: Level, fragment: LessonHomeFragment)  {
        newLevel.sent = true
        newLevel.lastSeen = LessonStage.LESSON_LEVEL_SENT.value

        if (newLevel.live == true && newLevel.sent == true && newLevel.exam == true && newLevel.role == true) {
            newLevel.finish = true
        }
        // requireContext throws here if the fragment has been detached by the time this disk task
        // runs.
        MyRoomDatabase.getInstance(fragment.requireContext()).levelDao.save(newLevel)
        GlobalApplication.getInstance().appHelper.mainThreadExecutor
            .execute { navigateToSentenceScreen(newLevel, fragment) }
    }

    private fun prepareExamLevel(newLevel: Level, fragment: LessonHomeFragment)  {
        newLevel.exam = true
        newLevel.lastSeen = LessonStage.LESSON_LEVEL_EXAM.value

        if (newLevel.live == true && newLevel.sent == true && newLevel.exam == true && newLevel.role == true) {
            newLevel.finish = true
        }
        // Saves through requireContext like the sentence path, so the same detached-fragment case
        // applies.
        MyRoomDatabase.getInstance(fragment.requireContext()).levelDao.save(newLevel)
        GlobalApplication.getInstance().appHelper.mainThreadExecutor
            .execute { navigateToExamScreen(newLevel, fragment) }
    }

    private fun prepareRolePlayLevel(newLevel: Level, fragment: LessonHomeFragment) {
        newLevel.role = true
        newLevel.lastSeen = LessonStage.LESSON_LEVEL_ROLE.value

        if (newLevel.live == true && newLevel.sent == true && newLevel.exam == true && newLevel.role == true) {
            newLevel.finish = true
        }
        // The save happens before the navigation is posted, so the stored level already has role
        // and lastSeen set when the role-play screen opens.
        MyRoomDatabase.getInstance(fragment.requireContext()).levelDao.save(newLevel)
        GlobalApplication.getInstance().appHelper.mainThreadExecutor
            .execute { navigateToRolePlayScreen(newLevel, fragment) }
    }

    /**
     * Puts the updated level in the bundle under "level_all" and navigates to the live
     * conversation destination through navigateSafe. The next two methods do the same for their
     * own destinations.
     */
    private fun navigateToLiveScreen(newLevel: Level, fragment: LessonHomeFragment) = with(fragment) {
        val extras = Bundle()
        extras.putParcelable("level_all", newLevel)
        navigateSafe(navController, R.id.ato_navigation_lesson_live_conv, extras, null, null)
    }

    private fun navigateToSentenceScreen(newLevel: Level, fragment: LessonHomeFragment) = with(fragment) {
        val extras = Bundle()
        extras.putParcelable("level_all", newLevel)
        navigateSafe(navController, R.id.ato_navigation_lesson_sentence, extras, null, null)
    }

    private fun navigateToExamScreen(newLevel: Level, fragment: LessonHomeFragment) = with(fragment) {
        val extras = Bundle()
        extras.putParcelable("level_all", newLevel)
        navigateSafe(navController, R.id.ato_navigation_lesson_exam, extras, null, null)
    }

    /**
     * Same bundle as the other navigate methods, but reads navController from the fragment
     * argument directly instead of through with.
     */
    private fun navigateToRolePlayScreen(newLevel: Level, fragment: LessonHomeFragment) {
        val extras = Bundle()
        extras.putParcelable("level_all", newLevel)
        navigateSafe(fragment.navController, R.id.ato_navigation_lesson_role_play, extras, null, null)
    }
}
