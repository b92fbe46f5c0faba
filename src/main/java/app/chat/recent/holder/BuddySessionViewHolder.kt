/*
 * Fills one recent-conversation row for a one-to-one chat: contact name with an optional
 * organisation, avatar, last-message or draft text, time, pinned background, unread count and a
 * notification icon. bindBuddy sets a role default avatar first and replaces it only when user
 * extension info is found, so the row still has an image when that lookup returns null. The same
 * holder is rebound for other contacts, so every view is written again on each call.
 */
package app.chat.recent.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.chat.ImManager
import app.chat.StyleIds
import chat.message.util.MessageTextUtil
import chat.message.util.UserInfoUtil
import app.chat.ui.binding.ConversationItemBinding
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.session.helper.ChatDraftHelper
import com.bratetia.module.chat.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact

class BuddySessionViewHolder(
    val binding: ConversationItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindBuddy(session: RecentContact) {
        // The plain display name is shown first; it is overwritten below when an organisation is
        // known.
        val userName = UserInfoUtil.getUserDisplayName(
            session.contactId
        )

        binding.avatar.setDefaultImageResId(DGIMRoleEnum.NATURAL.icon)

        // 个人信息
        binding.statusText.text = userName

        val userInfo: DGIMUserInfo? = NimUIKitImpl.getUserInfoProvider()
            .getUserExtension(
                session.contactId,
                true
            )
        if (userInfo != null) {
            binding.avatar.setDefaultImageResId(
                DGIMRoleEnum.get(userInfo.accountType).icon
            )

            val defaultOrg = userInfo.defaultOrg
            if (!defaultOrg.isNullOrEmpty()) {
                // The org part is styled from the end of the name to the end of the text; e.g.
                // name "Ann" and org "Ops" give "Ann@Ops", with the span covering indices 3 to 7,
                // which is "@Ops".
                val ssb = SpannableString(userName + "@" + userInfo.defaultOrg)

                ssb.setSpan(
                    TextAppearanceSpan(ImManager.application, StyleIds.ORG_TEXT), userName.length,
                    ssb.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                binding.statusText.text = ssb
            }
        }

        binding.avatar.loadBuddyAvatar(
            session.contactId
        )

        // 个人消息
        val draft: String? = ChatDraftHelper.getExtensionDraftText(session)
        // A saved draft takes priority over the last message; only the label prefix is coloured
        // red, from 0 to the label's length.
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
        } else {
            // Falls back from the custom digest to the session content and then to a generic
            // unknown-message text, so a null digest with null content still shows text.
            val content = NimUIKitImpl.getRecentCustomization().getDefaultDigest(session)
                ?: session.content ?: ImManager.unknownMessageText
            binding.nameText.text = content
        }

        // 时间，背景
        binding.timeText.text = MessageTextUtil.formatMessageTime(session.time)
        binding.rowLayout.setBackgroundResource(
            if (
                NIMClient.getService(MsgService::class.java).isStickTopSession(
                    session.contactId,
                    session.sessionType
                )
            ) ChatConstants.STICK_TOP_BG else ChatConstants.NORMAL_BG
        )

        // 未读
        binding.unreadCount.setShowRedCount(session.unreadCount)
        // The icon is hidden when message notification is needed for this contact and shown when
        // it is not.
        if (NIMClient.getService(FriendService::class.java).isNeedMessageNotify(
                session.contactId
            )
        ) {
            binding.iconImage.visibility = View.GONE
        } else {
            binding.iconImage.visibility = View.VISIBLE
        }
    }
}
