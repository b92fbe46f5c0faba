/*
 * Shows the settings page of one team chat: its name, id, announcement, a horizontal strip of
 * members, three switches and an exit action. The session id and type in the intent extras set up
 * TeamSettingsViewModel and start two async lookups through the NimUIKit team provider. The view
 * model's LiveData then drives the switches, the member count and whether the control sections are
 * shown, while switch toggles and the exit dialog call back into it. Team observers, added and
 * removed through registerObservers, close the page when this team is removed and redraw the
 * member strip when member data changes. The visibility of the exit and all-mute controls depends
 * on both the member lookup and teamUnavailableLiveData, so both paths write the same views.
 */
package com.bratetia.module.chat.group.activity

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGGroupNotice
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.api.model.team.TeamDataChangedObserver
import com.bratetia.module.chat.uikit.api.model.team.TeamMemberDataChangedObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import app.chat.ChatConstants
import app.chat.ChatColors
import app.chat.ChatStringResources
import app.chat.ImManager
import app.chat.ui.binding.ProfileBinding
import chat.base.BaseObserverActivity
import chat.message.util.MessageTextUtil
import chat.message.util.TeamUtil
import chat.team.member.TeamMemberAdapter
import chat.team.settings.TeamSettingsViewModel

@RouterAnno(path = "activity_group_info")
class ChatGroupInfoActivity : BaseObserverActivity<ProfileBinding>() {
    private var adapter: TeamMemberAdapter? = null
    private var announcement: String? = null
    private val viewModel by viewModels<TeamSettingsViewModel>()

    /**
     * It is only ever set to true, in onAnnouncementClick, and updateTeamInfo passes it on so a
     * later render keeps the full text.
     */
    private var expanded = false // 群公告是否展开

    override fun initData() {
        super.initData()
        val sessionId =
            ParameterSupport.getString(intent, "chat_session_id")
        // A missing or null session type falls back to SessionTypeEnum.Team.
        var sessionType =
            ParameterSupport.getSerializable(intent, "chat_session_type") as SessionTypeEnum?
        if (sessionType == null) {
            sessionType = SessionTypeEnum.Team
        }

        // With no session id, neither the view model nor the lookups are started, so every view
        // keeps its layout default.
        sessionId?.let {
            viewModel.initSession(it, sessionType)
            // Looks up the signed-in account's own membership in this team; the result decides
            // whether the exit and all-mute controls are shown.
            NimUIKit.getTeamProvider()
                    .fetchTeamMember(it, ImManager.account) { success, result, code ->
                        onTeamMemberFetched(
                            success,
                            result,
                            code
                        )
                    }
            // The callback's team is not used; updateTeamInfo reads the team again from the
            // provider by id.
            NimUIKit.getTeamProvider().fetchTeamById(it) { success, result, code ->
                onTeamFetched(
                    it,
                    success,
                    result,
                    code
                )
            }
        }
    }

    /**
     * The success flag, result and code are ignored, so the name and id fields are filled even
     * when the lookup fails.
     */
    private fun onTeamFetched(sessionId: String, success: Boolean, result: Team?, code: Int) {
        updateTeamInfo(sessionId)
    }

    private fun onTeamMemberFetched(
        success: Boolean,
        result: TeamMember?,
        code: Int
    ) {
        // For an Owner, exit is hidden and all-mute is shown. For a Manager still in the team,
        // both are shown. For a Normal member in the team, only exit is shown. A null result, or a
        // team already marked unavailable when the callback runs, hides both.
        if (result != null && viewModel.teamUnavailableLiveData.value != true) {
            mBinding.infoText1.visibility = if (result.type != TeamMemberType.Owner && result.isInTeam) View.VISIBLE else View.GONE
            mBinding.firstItem.visibility = if (result.type == TeamMemberType.Owner || result.type == TeamMemberType.Manager) View.VISIBLE else View.GONE
        } else {
            mBinding.infoText1.visibility = View.GONE
            mBinding.firstItem.visibility = View.GONE
        }
    }

    /**
     * The member-count row opens the full member list, the announcement text expands itself, and
     * infoText1 asks to exit the team.
     */
    override fun initListener() {
        super.initListener()

        mBinding.navigationBar.setOnBackClickListener { onBackClick(it) }
        mBinding.infoText9.setOnClickListener { openMemberList(it) }
        mBinding.infoText7.setOnClickListener { onAnnouncementClick(it) }
        mBinding.infoText1.setOnClickListener { onExitClick(it) }

    }

    /**
     * The bindings pair teamMuted with lineItem, allMuted with firstItem and stickTop with
     * secondItem. They also route the member list to the strip and the count, and the unavailable
     * flag to the section visibility.
     */
    override fun initObserve() {
        super.initObserve()
        viewModel.teamMutedLiveData.observe(this) { bindTopSwitch(it) }
        viewModel.allMutedLiveData.observe(this) { bindAtSwitch(it) }
        viewModel.stickTopLiveData.observe(this) { bindMessageSwitch(it) }
        viewModel.membersLiveData.observe(this) { updateMemberCount(it) }
        viewModel.teamUnavailableLiveData.observe(this) { updateControlsVisibility(it) }
    }

    override fun initView() {
        super.initView()
        val recyclerView = mBinding.recyclerView
        val sessionId =
            ParameterSupport.getString(intent, "chat_session_id")

        // Members scroll sideways in a single row.
        recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        // The session id may be null here and is passed on unchanged.
        adapter = TeamMemberAdapter(sessionId)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        // Each switch writes the new checked state straight into the view model, using the same
        // pairings as the observers in initObserve.
        mBinding.lineItem.setCheckListener { button, checked ->
            onMessageToggled(button, checked)
        }

        mBinding.secondItem.setCheckListener { button, checked ->
            onTopToggled(button, checked)
        }
        mBinding.firstItem.setCheckListener { button, checked ->
            onAtToggled(button, checked)
        }
        mBinding.thirdItem.setOnClickListener { openSearchRecord(it) }
    }

    /**
     * The same flag either adds both team observers or removes both of them.
     */
    override fun registerObservers(register: Boolean) {
        super.registerObservers(register)
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register)
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register)
    }

    /**
     * The name and raw id are shown even when the team is not cached; the announcement is only
     * touched when getTeamById returns a team.
     */
    private fun updateTeamInfo(sessionId: String) {
        mBinding.infoText5.text = TeamUtil.getTeamName(sessionId)
        mBinding.infoText2.text = sessionId
        val team = NimUIKit.getTeamProvider().getTeamById(sessionId)

        team?.let {
            announcement = it.announcement
            // An empty announcement hides infoText7, which also removes its click target.
            // Otherwise the text is cut to 3 lines with the 展开 label appended, unless expanded is
            // already true.
            if (announcement.isNullOrEmpty()) {
                mBinding.infoText7.setVisibility(View.GONE)
            } else MessageTextUtil.setEllipsizedText(
                this,
                mBinding.infoText7,
                3,
                announcement,
                "展开",
                ChatColors.expandTextColor,
                ChatConstants.expandSuffixRes,
                expanded
            )
        }

    }


    /**
     * Only team removal is handled; team updates and notice changes are ignored on this page.
     */
    private var teamObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: List<Team?>) {}

        override fun onRemoveTeam(team: Team?) {
            team?.let {
                // Only a removal of the team shown here closes the page; the id is compared with
                // the view model's session id.
                if (TextUtils.equals(it.id, viewModel.sessionId)) {
                    finish()
                }
            }
        }

        override fun onNoticeChange(notice: DGGroupNotice) {}
    }

    /**
     * Member and extension updates only redraw the strip; its contents come from membersLiveData.
     */
    private val teamMemberObserver = object : TeamMemberDataChangedObserver{
        override fun onUpdateTeamMember(members: MutableList<TeamMember?>?) {
            adapter?.notifyDataSetChanged()
        }

        override fun onUpdateTeamMemberExtension(members: MutableList<DGIMUserInfo?>?) {
            adapter?.notifyDataSetChanged()
        }

        // Removals need no work here; the member list reaches the adapter through the view model
        // instead.
        override fun onRemoveTeamMember(members: MutableList<TeamMember?>?) {

        }
    }

    /**
     * An empty list shows the noMembers text; a list of 5 formats memberCount with 5.
     */
    private fun updateMemberCount(members: List<Any>) {
        adapter?.setMembers(members)
        mBinding.infoText4.text = when {
            members.isEmpty() -> resources.getString(ChatStringResources.noMembers)
            else -> resources.getString(ChatStringResources.memberCount, members.size)
        }
    }

    /**
     * When true, the four sections and the exit control are hidden. When false, the sections come
     * back, but exit keeps whatever onTeamMemberFetched last set.
     */
    private fun updateControlsVisibility(unavailable: Boolean) {
        val visibility = if (unavailable) View.GONE else View.VISIBLE
        mBinding.topCard.visibility = visibility
        mBinding.contentLayout.visibility = visibility
        mBinding.bottomCard.visibility = visibility
        mBinding.topText.visibility = visibility
        if (unavailable) {
            mBinding.infoText1.visibility = View.GONE
        }
    }

    private fun bindTopSwitch(mute: Boolean) {
        mBinding.lineItem.setChecked(mute)
    }

    private fun bindAtSwitch(mute: Boolean) {
        mBinding.firstItem.setChecked(mute)
    }

    private fun bindMessageSwitch(sticky: Boolean) {
        mBinding.secondItem.setChecked(sticky)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    /**
     * The lineItem switch writes through muteTeam2.
     */
    private fun onMessageToggled(button: CompoundButton?, checked: Boolean) {
        viewModel.muteTeam2(checked)
    }

    private fun onTopToggled(button: CompoundButton?, checked: Boolean) {
        viewModel.toggleStickTop(checked)
    }

    private fun onAtToggled(button: CompoundButton?, checked: Boolean) {
        viewModel.muteAllMembers(checked)
    }

    private fun onExitClick(v: View?) {
        showExitDialog()
    }

    /**
     * All of this page's extras are forwarded, so the member list gets the same chat_session_id
     * and chat_session_type.
     */
    private fun openMemberList(v: View?) {
        DGRouter.with(this).host(PageKey.Chat.module)
            .path("activity_group_member_list")
            .putAll(intent?.extras)
            .forward()
    }

    private fun openSearchRecord(v: View?) {
        DGRouter.with(this).host(PageKey.Chat.module)
            .path("activity_search_record")
            .putAll(intent.extras)
            .forward()
    }

    /**
     * The dialog closes itself after a button press or a tap outside it. Cancel has no handler, so
     * only the positive button leads on to onExitConfirmed.
     */
    private fun showExitDialog() {
        DGDialogFragment.create()
            .setTitle(ChatStringResources.exitTeamTitle)
            .setAutoDismiss(true)
            .setMaskClosable(true)
            .setNegativeButton(
                ChatStringResources.cancel,
                ContextCompat.getColor(this, ChatColors.cancelTextColor),
                null
            )
            .setPositiveButton(ChatStringResources.exitTeamConfirm) { i, button, fragment -> onExitConfirmed(i, button, fragment) }
            .build()
            .showDialog(this, "showExitTeamDialog")
    }

    /**
     * The dialog arguments are unused; leaving is left to the view model, and this method does not
     * finish the page itself.
     */
    private fun onExitConfirmed(
        i: Int,
        button: DGDialogConfig.Button,
        fragment: DGDialogFragment
    ) {
        viewModel.quitTeam2()
    }

    /**
     * The announcement expands only once: the click is ignored when the text is empty or already
     * expanded. It then re-renders with the 收起 label and expanded set to true, and no path in this
     * class collapses it again.
     */
    private fun onAnnouncementClick(view: View) {
        if (!announcement.isNullOrEmpty() && !expanded) {
            expanded = true

            MessageTextUtil.setEllipsizedText(
                this,
                mBinding.infoText7,
                3,
                announcement,
                "收起",
                ChatColors.expandTextColor,
                ChatConstants.expandSuffixRes,
                true
            )
        }
    }
}
