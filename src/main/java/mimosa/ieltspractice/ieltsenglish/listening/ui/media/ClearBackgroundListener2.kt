/*
 * Clears a FrameLayout's background to transparent once, on the first global layout after
 * registration. It unregisters itself at the start of the callback so that later passes skip it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media

import android.graphics.Color
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class ClearBackgroundListener2(private val layout: FrameLayout) : ViewTreeObserver.OnGlobalLayoutListener
{
    override fun onGlobalLayout() {
        layout.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        layout.setBackgroundColor(Color.TRANSPARENT)
    }
}
