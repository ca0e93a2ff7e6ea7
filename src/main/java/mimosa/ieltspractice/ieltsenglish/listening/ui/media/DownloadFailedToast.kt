/*
 * Shows the fixed "Download failed!" toast on the VOA audio activity whenever it is called,
 * whatever error text it receives.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.widget.Toast

class DownloadFailedToast(private val activity: VOAAudioDetailsActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        Toast.makeText(activity, "Download failed!", Toast.LENGTH_SHORT).show()
    }
}
