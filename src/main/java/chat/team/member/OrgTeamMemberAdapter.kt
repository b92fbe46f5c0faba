/*
 * Adapter that shows team members as contact rows, optionally capped to the first memberLimit
 * entries. setMembers replaces the backing list, getItemCount applies the cap, and
 * onBindViewHolder fetches each position's item and binds TeamMember entries. A bound row's
 * subtitle joins the member's team role with a government user's default organization. Tapping a
 * row opens that member's contact info page within this team session.
 */
package chat.team.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatStringResources
import app.chat.ui.binding.ContactRowBinding
import chat.message.util.UserInfoUtil
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.superteam.SuperTeamMember
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

// a memberLimit of zero or less shows all members
class OrgTeamMemberAdapter(private val sessionId: String, private val memberLimit: Int = -1) :
    RecyclerView.Adapter<OrgTeamMemberAdapter.OrgTeamMemberViewHolder>() {
    /**
     * Holds TeamMember or SuperTeamMember items typed as Any so both fit one list; items of other
     * types bind nothing.
     */
    private val members = mutableListOf<Any>()

    fun getMember(position: Int): Any? {
        // Out-of-range positions give null instead of throwing.
        return if (position < 0 || members.size <= position) null else members[position]
    }

    override fun getItemCount(): Int {
        return if (memberLimit > 0) {
            // For example, a limit of 5 shows 5 rows for 8 members and 3 rows for 3 members.
            members.size.coerceAtMost(memberLimit)
        } else {
            members.size
        }
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun onBindViewHolder(holder: OrgTeamMemberViewHolder, position: Int) {
        val member = getMember(position)
        when {
            member is TeamMember -> holder.bindTeamMember(member, sessionId)
            member is SuperTeamMember -> holder.bindSuperTeamMember(member)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgTeamMemberViewHolder {
        val binding = ContactRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrgTeamMemberViewHolder(binding)
    }

    fun setMembers(list: List<Any>?) {
        // Clearing first makes each call replace rather than append; null or empty input leaves no
        // rows.
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    class OrgTeamMemberViewHolder(val binding: ContactRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindTeamMember(member: TeamMember, sessionId: String) {
            val userExtension = NimUIKit.getUserInfoProvider().getUserExtension(member.account)
            var roleOrgString: String? = null
            // Starts empty rather than null, so a member with no role and no government
            // organization ends with an empty, hidden subtitle.
            var orgString: String? = ""
            // only government users show their default organization
            if (DGIMRoleEnum.get(userExtension?.accountType) == DGIMRoleEnum.GOVERNMENT) {
                orgString = userExtension?.defaultOrg
            }
            binding.avatar.setDefaultImageResId(DGIMRoleEnum.get(userExtension?.accountType).icon)
            when (member.type) {
                TeamMemberType.Owner -> roleOrgString =
                    DGResource.getString(ChatStringResources.teamOwner)

                TeamMemberType.Manager -> roleOrgString =
                    DGResource.getString(ChatStringResources.teamManager)

                else -> {}
            }

            // prefix the organization with the team role, or show the role alone
            roleOrgString?.let {
                // For example, a manager with org "Sales" gets the manager text followed by
                // "-Sales", while a null or empty org leaves just the role text; without a role,
                // orgString is left as it is.
                orgString = orgString.takeUnless { it.isNullOrEmpty() }?.let { "$roleOrgString-$it" }
                    ?: roleOrgString
            }

            // Visibility is reset on each bind so a recycled row never keeps the previous member's
            // subtitle.
            binding.subtitleText.visibility = if (orgString.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.subtitleText.text = orgString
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
            fun openContactInfo(member: TeamMember, sessionId: String, view: View) {
                // Routes to the contact info page with the account, this session id, the team
                // session type and the control flag set to false.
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
