/*
 * Handles the result of fetching a single document for a section's audio. If the document exists,
 * it is mapped to SectionAudio and stored on the activity before loadSection runs, so loading can
 * read it. Otherwise a short notice is shown and the activity closes.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.widget.Toast
import com.google.firebase.firestore.DocumentSnapshot
import mimosa.ieltspractice.ieltsenglish.listening.model.SectionAudio

class AudioLoadCallback(private val activity: SectionAudioDetailsActivity) : (DocumentSnapshot) -> Unit
{
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists()) {
            activity.sectionAudio = snapshot.toObject(SectionAudio::class.java)
            activity.loadSection()
        } else {
            Toast.makeText(activity.baseContext, "Video is not available", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
