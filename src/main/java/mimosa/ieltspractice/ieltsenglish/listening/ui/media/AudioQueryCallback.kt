/*
 * Handles a query result for a VOA audio item. When at least one document matches, only the first
 * is mapped to VOAAudio and set on the activity, and then loadAudioData runs with the thumb given
 * at construction. An empty result leaves the activity unchanged.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import com.google.firebase.firestore.QuerySnapshot
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAAudio
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb

class AudioQueryCallback(
    private val activity: VOAAudioDetailsActivity,
    private val thumb: VOAMediaThumb
) : (QuerySnapshot) -> Unit
{
    override fun invoke(snapshot: QuerySnapshot) {
        if (!snapshot.isEmpty()) {
            activity.audio = snapshot.toObjects(VOAAudio::class.java)[0]
            activity.loadAudioData(thumb)
        }
    }
}
