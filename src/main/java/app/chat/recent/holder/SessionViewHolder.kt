/*
 * Fills one recent-conversation row for a team chat: team icon and name, last-message digest,
 * draft or @-mention marker, time, pinned background, unread count and mute icon. The message line
 * is chosen in priority order: a draft first, then an @-me marker while unread messages remain,
 * then the plain digest. Binding also has a side effect: a session marked @-me that has no unread
 * messages has that mark cleared through MessageUtils.
 */
package app.chat.recent.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.chat.ImManager
import app.chat.message.MessageUtils
import chat.message.util.MessageTextUtil
import chat.message.util.TeamUtil
import app.chat.ui.binding.ConversationItemBinding
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.chat.session.helper.ChatDraftHelper
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum

class SessionViewHolder(
    val binding: ConversationItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindSession(session: RecentContact) {
        // This flag picks the default avatar and decides below whether the sender's name is
        // prefixed to the digest.
        val isTeam = TeamUtil.isTeamFeatureEnabled(session.contactId)

        binding.avatar.setDefaultImageResId(
            if (isTeam) ChatConstants.TEAM_DEFAULT_ICON else ChatConstants.USER_DEFAULT_ICON
        )

        // 头像
        binding.avatar.loadTeamIconByTeam(
            NimUIKit.getTeamProvider().getTeamById(session.contactId)
        )
        binding.statusText.text = TeamUtil.getTeamName(session.contactId)

        val nameFromSession = NimUIKitImpl.getRecentCustomization().getDefaultDigest(session)

        var content = nameFromSession ?: session.content ?: ImManager.unknownMessageText
        val hasNotificationAttachment = (session.attachment is NotificationAttachment)
        // The sender prefix is added only when the last message came from another account, the
        // flag is false and the attachment is not a notification; e.g. "Li" and "hi" give "Li:
        // hi", and a null display name leaves the text unchanged.
        if (!ImManager.isCurrentAccount(session.fromAccount) && !isTeam && !hasNotificationAttachment) {
            val name = TeamUtil.getDisplayName(session.contactId, session.fromAccount)
            content = if (name != null) "$name: $content" else content
        }

        val draft: String? = ChatDraftHelper.getExtensionDraftText(session)
        if (!TextUtils.isEmpty(draft)) {
            val draftLabel = DGResource.getString(ChatStringResources.DRAFT_LABEL)
            val span = SpannableString(draftLabel + draft)
            span.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                draftLabel.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            binding.nameText.text = span
        } else if (MessageUtils.isAtMe(session)) {
            // Once everything is read, the marker is dropped and the @-me state is cleared, so
            // later binds take the plain branch.
            if (session.getUnreadCount() == 0) {
                binding.nameText.setText(content)
                MessageUtils.clearAtMe(session)
            } else {
                // Only the label is red; the span runs from 0 to the label's length, ahead of the
                // digest.
                val label = "[有人@我] "
                val styleSpan = SpannableString(label + content)
                styleSpan.setSpan(
                    ForegroundColorSpan(Color.RED),
                    0,
                    label.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                binding.nameText.text = styleSpan
            }
        } else {
            binding.nameText.text = content
        }

        binding.timeText.text = MessageTextUtil.formatMessageTime(session.time)
        binding.rowLayout.setBackgroundResource(
            if (
                NIMClient.getService(MsgService::class.java).isStickTopSession(
                    session.contactId,
                    session.sessionType
                )
            ) ChatConstants.STICK_TOP_BG else ChatConstants.NORMAL_BG
        )

        binding.unreadCount.setShowRedCount(session.unreadCount)

        val team = NimUIKit.getTeamProvider().getTeamById(
            session.contactId
        )
        // A missing team yields null here, which is not Mute, so the icon stays hidden; only a
        // muted team shows it.
        if (team?.messageNotifyType != TeamMessageNotifyTypeEnum.Mute) {
            binding.iconImage.visibility = View.GONE
        } else {
            binding.iconImage.visibility = View.VISIBLE
        }
    }
}
