/*
 * Binds the invite-group row, which shows only the session's unread count; the adapter sets its
 * click listener.
 */
package app.chat.recent.holder

import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.binding.UnreadItemBinding
import com.netease.nimlib.sdk.msg.model.RecentContact

class UnreadViewHolder(
    val binding: UnreadItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindUnread(session: RecentContact) {
        binding.unreadCount.setShowRedCount(session.unreadCount)
    }
}
