/*
 * Fills one chat row for a message from another participant. It copies the text, translation and
 * sender label from a ChatItem and picks an avatar the same way the local-user row does. Only the
 * row bound at adapter position 0 also reveals a date header.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mimosa.english.ieltpractice.listening.R
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter

class MessageOtherViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val messageText = itemView.findViewById<TextView>(R.id.text_gchat_message_other)!!
    private val messageTranslate = itemView.findViewById<TextView>(R.id.text_gchat_message_other_trans)!!
    private val userName = itemView.findViewById<TextView>(R.id.text_gchat_user_other)!!

    private val dateText = itemView.findViewById<TextView>(R.id.text_gchat_date_other)!!

    private val timeText = itemView.findViewById<TextView>(R.id.text_gchat_timestamp_other)!!

    private val profileImage = itemView.findViewById<ImageView>(R.id.image_gchat_profile_other)!!

    fun bind(message: ChatItem){
        messageText.text = message.text
        messageTranslate.text = message.translation
        userName.text = message.sender.text

        // The header shows today's date, formatted from the current clock rather than from the
        // message. So every first row bound on the same day shows the same date.
        if (adapterPosition == 0){
            dateText.visibility = TextView.VISIBLE
            dateText.text = DateFormatter.formatDate(System.currentTimeMillis())
        }

        // Gender 1 uses the male avatar set
        val resArrayId: Int = if (message.sender.sender == 1) {
            R.array.ava_men_image
        } else {
            R.array.ava_women_image
        }
        val imgs = itemView.context.resources.obtainTypedArray(resArrayId)
        // The avatar index comes from sender.time. For example, time 2 with sender 1 shows the
        // third drawable of ava_men_image.
        profileImage.setImageResource(imgs.getResourceId(message.sender.time, 0))
        // Recycling after the id is read releases the array, and it must not be used after this
        // point.
        imgs.recycle()
    }
}
