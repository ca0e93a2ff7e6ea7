/*
 * Fills one chat row for a message sent by the local user. The text, translation and sender label
 * are copied from a ChatItem, and an avatar is picked from one of two drawable arrays. When the
 * sender is marked as mine, the avatar is hidden and the label is replaced with "Me".
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mimosa.english.ieltpractice.listening.R

class MessageMeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val userName = itemView.findViewById<TextView>(R.id.text_gchat_user_me)!!
    private val dateText = itemView.findViewById<TextView>(R.id.text_gchat_date_me)!!
    private val messageText = itemView.findViewById<TextView>(R.id.text_gchat_message_me)!!
    private val messageTranslate = itemView.findViewById<TextView>(R.id.text_gchat_message_me_trans)!!
    private val profileImage = itemView.findViewById<ImageView>(R.id.image_gchat_profile_me)!!

    private val timeText = itemView.findViewById<TextView>(R.id.text_gchat_timestamp_me)!!

    fun bind(message: ChatItem){
        messageText.text = message.text
        messageTranslate.text = message.translation
        userName.text = message.sender.text

        // Gender 1 uses the male avatar set
        val resArrayId:Int = if (message.sender.sender == 1){
            R.array.ava_men_image
        } else {
            R.array.ava_women_image
        }
        // sender.time is used as the index into the chosen array, and an index with no entry gives
        // resource id 0 from getResourceId.
        val imgs = itemView.context.resources.obtainTypedArray(resArrayId)
        profileImage.setImageResource(imgs.getResourceId(message.sender.time, 0))
        // The TypedArray must be recycled after reading, so the id is taken out before this call.
        imgs.recycle()

        // This runs after the label is set above, so "Me" overrides sender.text for the user's own
        // messages.
        if (message.sender.mine){
            profileImage.visibility = View.GONE
            userName.text = "Me"
        }
    }
}
