/*
 * Holds the chat screen's state as LiveData: title and subtitle, the more-icon visibility, login
 * progress and error, the unread count of other sessions, and for teams the to-do count and the
 * notice. It starts observing recent-contact changes when created and stops in onCleared, and each
 * change recomputes the unread count. initSession sets the sessionId and sessionType that
 * refreshUnreadCount and refreshTeamTodoCount read. Every update uses postValue, so updates may
 * come from any thread.
 */
package com.bratetia.module.chat.session.viewmodel

import androidx.lifecycle.MutableLiveData
import app.chat.ImManager
import chat.message.util.UserInfoUtil
import com.bratetia.module.chat.bean.DGGroupNotice
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.cache.TeamDataCache
import com.bratetia.module.network.biz.BizCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import core.base.BaseViewModel

/**
 * 会话页的状态：标题与副标题、登录中与登录错误、其他会话的未读总数、群待办数与群公告。
 */
class ChatSessionPageViewModel : BaseViewModel() {

    val showLoadingLiveData = MutableLiveData(false)
    val errorMsgLiveData = MutableLiveData<String?>()
    val unreadTotalCountLiveData = MutableLiveData(0)
    val moreIconVisibilityLiveData = MutableLiveData(false)
    val sessionTitleLiveData = MutableLiveData<String?>()
    val sessionSubTitleLiveData = MutableLiveData<String?>()
    val teamTodoCountLiveData = MutableLiveData<Int?>()
    val teamNoticeLiveData = MutableLiveData<DGGroupNotice?>()

    /**
     * This stays null until initSession runs; refreshTeamTodoCount returns early while it is null.
     */
    private var sessionId: String? = null
    private var sessionType: SessionTypeEnum? = null

    /**
     * The observer is kept as a field so that onCleared can unregister the same instance.
     */
    private val recentObserver = Observer<List<RecentContact>> { refreshUnreadCount() }

    init {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, true)
    }

    fun initSession(sessionId: String, sessionType: SessionTypeEnum) {
        this.sessionId = sessionId
        this.sessionType = sessionType
        sessionTitleLiveData.postValue(UserInfoUtil.getSessionName(sessionId, sessionType))
        if (sessionType == SessionTypeEnum.P2P) {
            sessionSubTitleLiveData.postValue(NimUIKit.getUserInfoProvider().getUserExtension(sessionId)?.defaultOrg)
            // The more icon is hidden when the chat is with the current account itself.
            moreIconVisibilityLiveData.postValue(!ImManager.isCurrentAccount(sessionId))
        } else {
            val team = NimUIKit.getTeamProvider().getTeamById(sessionId)
            sessionSubTitleLiveData.postValue(null)
            moreIconVisibilityLiveData.postValue(team != null && team.isMyTeam)
            val notice = TeamDataCache.getInstance().getGroupNotice(sessionId)
            // A stored notice marked never-show posts null. When there is no stored notice, null
            // is posted first and may be replaced just below.
            teamNoticeLiveData.postValue(if (notice == null || notice.isNeverShow) null else notice)
            // With no stored notice, the team's own announcement, if it is not empty, is wrapped
            // in a new DGGroupNotice for this team.
            if (notice == null && !team?.announcement.isNullOrEmpty()) {
                teamNoticeLiveData.postValue(DGGroupNotice().apply {
                    teamId = sessionId
                    content = team?.announcement
                })
            }
            refreshTeamTodoCount()
        }
        refreshUnreadCount()
    }

    /** 其他会话的未读总数 */
    private fun refreshUnreadCount() {
        val total = NIMClient.getService(MsgService::class.java).totalUnreadCount
        // Subtracting this session's own unread count leaves the total for the other sessions; a
        // missing contact counts as 0. For example, a total of 12 with 3 in this session gives 9.
        val own = NIMClient.getService(MsgService::class.java).queryRecentContact(sessionId, sessionType)?.unreadCount ?: 0
        unreadTotalCountLiveData.postValue(total - own)
    }

    fun refreshTeamTodoCount() {
        val teamId = sessionId ?: return
        if (sessionType != SessionTypeEnum.Team) {
            return
        }
        // Only onSuccess is overridden here, and t is posted as it arrives, even if it is null.
        ImManager.remoteService.groupTodoCount(mapOf("groupId" to teamId)).enqueue(object : BizCallback<Int>() {
            override fun onSuccess(t: Int?) {
                teamTodoCountLiveData.postValue(t)
            }
        })
    }

    fun login() {
        // Loading is set to true before the call and back to false on every callback path. A
        // success also clears any earlier error message.
        showLoadingLiveData.postValue(true)
        ImManager.login(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                errorMsgLiveData.postValue(null)
                showLoadingLiveData.postValue(false)
            }

            override fun onFailed(code: Int) {
                showLoadingLiveData.postValue(false)
                errorMsgLiveData.postValue("登录失败($code)")
            }

            override fun onException(exception: Throwable?) {
                showLoadingLiveData.postValue(false)
                errorMsgLiveData.postValue(exception?.message ?: "登录失败")
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // This passes false with the same observer instance that init registered, which stops the
        // updates.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, false)
    }
}
