/*
 * Shows a short "Start download..." toast on the VOA audio activity when called; it takes no
 * arguments.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.widget.Toast

class StartDownloadToast(private val activity: VOAAudioDetailsActivity) : () -> Unit {
    override fun invoke() {
        Toast.makeText(activity, "Start download...", Toast.LENGTH_SHORT).show()
    }
}
