/*
 * Backs the team settings screen. Once initSession stores the session id and type, it loads the
 * stick-top flag, the team's availability and mute flags, and the sorted member list into LiveData
 * for the UI to observe. The toggle methods compare the request to the current LiveData value and
 * call the SDK. On success they post the new value; on any failure they post the old one back so
 * observers return to the prior state. quitTeam2 guards against overlapping requests with the
 * quitting flag, and once the server confirms it deletes the recent contact, local history and
 * stick-top entry for the session.
 */
package chat.team.settings

import androidx.lifecycle.MutableLiveData
import core.base.BaseViewModel
import app.chat.ChatStringResources
import chat.message.util.TeamUtil
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.cache.TeamDataCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.TeamMember
import java.util.Collections

class TeamSettingsViewModel : BaseViewModel() {
    /**
     * Null until initSession runs; the toggle methods do nothing while it is null.
     */
    var sessionId: String? = null
        private set
    private var sessionType: SessionTypeEnum = SessionTypeEnum.Team
    /**
     * True while a quit request is in flight, so repeated taps send only one.
     */
    private var quitting = false

    val teamUnavailableLiveData = MutableLiveData(false)
    val teamMutedLiveData = MutableLiveData(false)
    val allMutedLiveData = MutableLiveData(false)
    val stickTopLiveData = MutableLiveData(false)
    val membersLiveData = MutableLiveData<List<Any>>()

    /**
     * Must be called before the other methods; posts the stick-top state read from the local
     * service, then starts both remote fetches.
     */
    fun initSession(sessionId: String, sessionType: SessionTypeEnum) {
        this.sessionId = sessionId
        this.sessionType = sessionType
        stickTopLiveData.postValue(
            NIMClient.getService(MsgService::class.java)
                .isStickTopSession(sessionId, sessionType)
        )
        fetchTeam()
        fetchMembers()
    }


    fun muteAllMembers(mute: Boolean) {
        val muted = allMutedLiveData.value ?: false
        // Asking for the state already shown is a no-op, so no request is sent.
        if (muted == mute) return
        sessionId?.let {
            NIMClient.getService(TeamService::class.java)
                .muteAllTeamMember(it, mute)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(result: Void?) {
                        allMutedLiveData.postValue(mute)
                    }

                    override fun onFailed(code: Int) {
                        // Reposting the old value lets observers revert whatever they showed for
                        // this request.
                        allMutedLiveData.postValue(muted)
                    }

                    override fun onException(exception: Throwable?) {
                        allMutedLiveData.postValue(muted)
                    }
                })
        }
    }

    fun muteTeam2(mute: Boolean) {
        val muted = teamMutedLiveData.value ?: false
        if (muted == mute) return
        sessionId?.let {
            NIMClient.getService(TeamService::class.java).muteTeam(
                it, if (mute) TeamMessageNotifyTypeEnum.Mute else TeamMessageNotifyTypeEnum.All
            ).setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(result: Void?) {
                    teamMutedLiveData.postValue(mute)
                }

                override fun onFailed(code: Int) {
                    teamMutedLiveData.postValue(muted)
                }

                override fun onException(exception: Throwable?) {
                    teamMutedLiveData.postValue(muted)
                }
            })
        }
    }

    fun toggleStickTop(stick: Boolean) {
        val stuck: Boolean = stickTopLiveData.value ?: false
        if (stuck == stick) return
        sessionId?.let { sid ->
            val msgService = NIMClient.getService(MsgService::class.java)
            // The branch follows the service's stored stick-top state rather than the stick
            // argument; either way, success posts stick.
            if (msgService.isStickTopSession(sid, sessionType)) {
                msgService.removeStickTopSession(sid, sessionType, "")
                    .setCallback(object : RequestCallback<Void?> {
                        override fun onSuccess(result: Void?) {
                            stickTopLiveData.postValue(stick)
                        }

                        override fun onFailed(code: Int) {
                            stickTopLiveData.postValue(stuck)
                            // The toast shows the SDK error code, or the exception text, after a
                            // failure message.
                            ToastUtils.showShort("取消置顶失败：$code")
                        }

                        override fun onException(exception: Throwable?) {
                            stickTopLiveData.postValue(stuck)
                            ToastUtils.showShort("取消置顶失败：$exception")
                        }
                    })
            } else {
                msgService.addStickTopSession(sid, sessionType, "")
                    .setCallback(object : RequestCallback<StickTopSessionInfo?> {
                        override fun onSuccess(result: StickTopSessionInfo?) {
                            stickTopLiveData.postValue(stick)
                        }

                        override fun onFailed(code: Int) {
                            stickTopLiveData.postValue(stuck)
                            ToastUtils.showShort("置顶失败：$code")
                        }

                        override fun onException(exception: Throwable?) {
                            stickTopLiveData.postValue(stuck)
                            ToastUtils.showShort("置顶失败：$exception")
                        }
                    })
            }
        }
    }

    fun fetchTeam() {
        // Availability is decided from the fetch result; the mute flags below come from the cached
        // team and are posted only when the cache holds it.
        NimUIKit.getTeamProvider().fetchTeamById(sessionId) { success, team, code ->
            if (team != null && !team.isMyTeam) {
                // A team that exists but is not mine is unavailable regardless of the response
                // code.
                teamUnavailableLiveData.postValue(true)
            } else {
                // these response codes also mark the team as unavailable
                val unavailable = code == 804 || code == 803
                teamUnavailableLiveData.postValue(unavailable)
            }
            NimUIKit.getTeamProvider().getTeamById(sessionId)?.let {
                // Any notify type other than All, not just Mute, shows as muted.
                teamMutedLiveData.postValue(it.messageNotifyType != TeamMessageNotifyTypeEnum.All)
                allMutedLiveData.postValue(it.isAllMute)
            }
        }
    }

    fun fetchMembers() {
        // Only normal teams load members; other session types leave membersLiveData unset.
        when (sessionType) {
            SessionTypeEnum.Team -> {
                NimUIKit.getTeamProvider().fetchTeamMemberList(sessionId) { success, memberList, code ->
                    if (success && memberList != null) {
                        // Sorts the SDK's list in place, then posts a copy so later changes to
                        // that list don't reach observers; a failed fetch posts nothing.
                        Collections.sort(memberList, TeamUtil.memberComparator)
                        membersLiveData.postValue(ArrayList(memberList))
                        fetchUserExtensions(memberList)
                    }
                }
            }
            else -> {}
        }
    }

    fun quitTeam2() {
        if (quitting) {
            return
        }
        quitting = true
        NIMClient.getService(TeamService::class.java).quitTeam(sessionId)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(result: Void?) {
                    // Local chat state is cleared only after the server confirms, so a failed quit
                    // leaves the conversation intact.
                    quitting = false
                    NIMClient.getService(MsgService::class.java)
                        .deleteRecentContact2(sessionId, sessionType)
                    TeamDataCache.getInstance().onTeamRemoteHistoryRemove(sessionId)
                    val msgService = NIMClient.getService(MsgService::class.java)
                    msgService.deleteRecentContact2(sessionId, sessionType)
                    msgService.clearChattingHistory(sessionId, sessionType)
                    msgService.removeStickTopSession(sessionId, sessionType, "")
                    ToastUtils.showShort(ChatStringResources.quitTeamSuccess)
                }

                override fun onFailed(code: Int) {
                    ToastUtils.showShort(ChatStringResources.quitTeamFailed)
                    quitting = false
                }

                override fun onException(exception: Throwable?) {
                    ToastUtils.showShort(ChatStringResources.quitTeamFailed)
                    quitting = false
                }
            })
    }


    /**
     * Starts one async extension request per member with a null callback, so nothing here waits on
     * or reads the results.
     */
    fun fetchUserExtensions(members: List<TeamMember>) {
        for (member in members) {
            NimUIKit.getTeamProvider().getUserExtensionAsync(
                member.account, member.tid, sessionType, null
            )
        }
    }
}
