/*
 * Adapter that lists at most ten team members as contact items. setMembers replaces the backing
 * list, getItemCount applies the ten-row cap, and onBindViewHolder fetches each position's item
 * and binds TeamMember entries. A bound row shows the member's team role as a subtitle and opens
 * the contact info page on tap.
 */
package chat.team.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatStringResources
import app.chat.ui.binding.ContactItemBinding
import chat.message.util.UserInfoUtil
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.superteam.SuperTeamMember
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

class TeamMemberAdapter(private val sessionId: String) :
    RecyclerView.Adapter<TeamMemberAdapter.TeamMemberViewHolder>() {
    /**
     * Holds TeamMember or SuperTeamMember items typed as Any; items of any other type bind
     * nothing.
     */
    private val members = mutableListOf<Any>()

    fun getMember(position: Int): Any? {
        // Returns null for out-of-range positions instead of throwing.
        return if (position < 0 || members.size <= position) null else members[position]
    }

    // show at most 10 members
    override fun getItemCount() = members.size.coerceAtMost(10)

    override fun getItemId(position: Int) = position.toLong()

    override fun onBindViewHolder(holder: TeamMemberViewHolder, position: Int) {
        val member = getMember(position)
        when {
            member is TeamMember -> holder.bindTeamMember(member, sessionId)
            member is SuperTeamMember -> holder.bindSuperTeamMember(member)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamMemberViewHolder {
        val binding = ContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TeamMemberViewHolder(binding)
    }

    /**
     * Each call replaces the whole list, treating null or empty as no members, then redraws every
     * row.
     */
    fun setMembers(list: List<Any>?) {
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    class TeamMemberViewHolder(val binding: ContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindTeamMember(member: TeamMember, sessionId: String) {
            val userExtension = NimUIKit.getUserInfoProvider().getUserExtension(member.account)
            // The placeholder avatar icon depends on the account type from the user extension,
            // which may be null.
            binding.avatar.setDefaultImageResId(DGIMRoleEnum.get(userExtension?.accountType).icon)

            // Only owners and managers get a role label; every other member type maps to null.
            val roleStringResId = when (member.type) {
                TeamMemberType.Owner -> ChatStringResources.teamOwner
                TeamMemberType.Manager -> ChatStringResources.teamManager
                else -> null
            }
            // Both branches set visibility and text so a recycled row never keeps another member's
            // role label.
            roleStringResId?.let {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.setText(it)
            } ?: run {
                binding.subtitleText.text = ""
                binding.subtitleText.visibility = View.GONE
            }
            // The display name is resolved for the team session given by sessionId.
            binding.nameText.text = UserInfoUtil.getSessionDisplayName(
                member.account, SessionTypeEnum.Team, sessionId
            )
            binding.avatar.loadBuddyAvatar(member.account)

            binding.contentLayout.setOnClickListener { view ->
                openContactInfo(member, sessionId, view)
            }
        }

        fun bindSuperTeamMember(member: SuperTeamMember) {
        }

        companion object {
            /**
             * Routes to the contact info page for this account with the team session type and the
             * control flag set to false; the row click listener above calls it.
             */
            fun openContactInfo(member: TeamMember, sessionId: String, view: View) {
                DGRouter.with(view.context)
                    .host(PageKey.Chat.module)
                    .path("activity_contact_info")
                    .putString("chat_account_id", member.account)
                    .putBoolean("chat_contact_show_control", false)
                    .putString("chat_session_id", sessionId)
                    .putSerializable("chat_session_type", SessionTypeEnum.Team)
                    .forward()
            }
        }
    }
}
