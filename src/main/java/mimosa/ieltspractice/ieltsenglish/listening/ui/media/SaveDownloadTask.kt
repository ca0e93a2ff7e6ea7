/*
 * Runs when a VOA audio download completes. It notifies the user and then, on the app's disk IO
 * executor, writes the audio metadata and any transcript as JSON files in the download folder. It
 * then inserts a WatchDownloaded record that points at those files and the downloaded audio and
 * image. The activity supplies the current translation and gets its offlineAudio flag set once the
 * record has been inserted.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.widget.Toast
import com.google.gson.Gson
import java.io.File
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudio
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudioTrans
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter

class SaveDownloadTask(
    private val activity: VOAAudioDetailsActivity,
    private val audio: mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudio,
    private val folder: java.io.File,
    private val thumb: mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb,
    private val audioFile: java.io.File,
    private val imageFile: java.io.File
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(activity, "Finish download!", Toast.LENGTH_SHORT).show()
        // The file writes and the Room insert are handed to the executor so they stay off the
        // thread that called invoke. The toast above is issued before any of that work starts.
        GlobalApplication.getInstance().appHelper.diskIoExecutor.execute {
            saveAudioToDatabase(audio, folder, activity, thumb, audioFile, imageFile)
        }
    }

    // Stores the audio and its transcript as JSON files next to the download, then records it in the database
    private fun saveAudioToDatabase(
        audio: VOAAudio,
        folder: File,
        activity: VOAAudioDetailsActivity,
        thumb: VOAMediaThumb,
        audioFile: File,
        imageFile: File
    ) {
        val gson = Gson()
        val audioJson = gson.toJson(audio)
        val audioObjectFile = File(folder, "voa_audio_object.txt")
        DateFormatter.writeToFile(audioObjectFile, audioJson)
        // The translation is read from the activity when the save runs on the executor, not when
        // the task was built.
        val trans: VOAAudioTrans? = activity.translation
        // When there is no translation, no transcript file is written and an empty path is stored
        // instead.
        val transPath = if (trans != null) {
            val transFile = File(folder, "voa_audio_trans.txt")
            val transJson = gson.toJson(trans)
            DateFormatter.writeToFile(transFile, transJson)
            transFile.absolutePath
        } else {
            ""
        }
        // The arguments are positional. The same audioJson string written to the object file is
        // also kept in the record, alongside the absolute paths of the audio, object, transcript
        // and image files.
        val downloaded = WatchDownloaded(
            MediaType.VOA_AUDIO.code,
            System.currentTimeMillis(),
            audio.title,
            "",
            thumb._key,
            audio.ObjectId,
            audio.previewImg,
            audioJson,
            audioFile.absolutePath,
            audioObjectFile.absolutePath,
            transPath,
            imageFile.absolutePath
        )
        MyRoomDatabase.getInstance(activity).watchDownloadedDao.insert(downloaded)
        // This is set only after the insert returns, so an exception in the file writes or the
        // insert leaves the flag unchanged.
        activity.offlineAudio = true
    }
}
