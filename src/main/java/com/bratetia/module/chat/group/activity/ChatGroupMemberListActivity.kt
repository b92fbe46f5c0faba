/*
 * Shows every member of one team as a vertical list, titled with the member count. The session id
 * and type from the intent extras set up TeamSettingsViewModel, and its membersLiveData fills the
 * adapter and the title. Team observers, added and removed through registerObservers, close the
 * page when this team is removed and redraw the list when member data changes.
 */
package com.bratetia.module.chat.group.activity

import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.chat.bean.DGGroupNotice
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.api.model.team.TeamDataChangedObserver
import com.bratetia.module.chat.uikit.api.model.team.TeamMemberDataChangedObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import app.chat.ChatStringResources
import app.chat.ui.binding.RecyclerPageBinding
import chat.base.BaseObserverActivity
import chat.team.member.OrgTeamMemberAdapter
import chat.team.settings.TeamSettingsViewModel

@RouterAnno(path = "activity_group_member_list")
class ChatGroupMemberListActivity : BaseObserverActivity<RecyclerPageBinding>() {
    private var adapter: OrgTeamMemberAdapter? = null
    private val viewModel by viewModels<TeamSettingsViewModel>()

    override fun initData() {
        super.initData()
        val sessionId = ParameterSupport.getString(intent, "chat_session_id")
        // A missing or null session type falls back to SessionTypeEnum.Team.
        var sessionType = ParameterSupport.getSerializable(intent, "chat_session_type") as SessionTypeEnum?
        if (sessionType == null) {
            sessionType = SessionTypeEnum.Team
        }
        // Without a session id no session is set up in the view model.
        if (sessionId != null) {
            viewModel.initSession(sessionId, sessionType)
        }
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.membersLiveData.observe(this) { onMembersChanged(it) }
    }

    override fun initView() {
        super.initView()
        mBinding.navigationBar.setOnBackClickListener { onBackClick(it) }
        val recyclerView = mBinding.recyclerView
        val sessionId: String? = ParameterSupport.getString(intent, "chat_session_id")
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter takes a non-null id, so a missing id becomes an empty string.
        adapter = OrgTeamMemberAdapter(sessionId.orEmpty())
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
    }

    /**
     * The same flag either adds both team observers or removes both of them.
     */
    override fun registerObservers(register: Boolean) {
        super.registerObservers(register)
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register)
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register)
    }

    private var teamObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: List<Team?>) {}

        // Only a removal whose id matches the view model's session id closes the page;
        // TextUtils.equals also counts two null ids as equal.
        override fun onRemoveTeam(team: Team?) {
            team?.let {
                if (TextUtils.equals(it.id, viewModel.sessionId)) {
                    finish()
                }
            }
        }

        override fun onNoticeChange(notice: DGGroupNotice?) {}
    }

    /**
     * Member and extension updates only redraw rows; removals are left to membersLiveData.
     */
    private val teamMemberObserver = object : TeamMemberDataChangedObserver{
        override fun onUpdateTeamMember(members: MutableList<TeamMember?>?) {
            adapter?.notifyDataSetChanged()
        }

        override fun onUpdateTeamMemberExtension(members: MutableList<DGIMUserInfo?>?) {
            adapter?.notifyDataSetChanged()
        }

        override fun onRemoveTeamMember(members: MutableList<TeamMember?>?) {

        }
    }

    /**
     * A count of 0 titles the page with noMembers; 12 members formats memberCount with 12.
     */
    private fun onMembersChanged(members: List<Any>) {
        adapter?.setMembers(members)
        val memberCount = members.size
        mBinding.titleText.text = when {
            memberCount == 0 -> resources.getString(ChatStringResources.noMembers)
            else -> resources.getString(ChatStringResources.memberCount, memberCount)
        }
    }

    private fun onBackClick(v: View?) {
        finish()
    }
}
