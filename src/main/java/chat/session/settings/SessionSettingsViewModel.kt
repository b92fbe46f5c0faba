/*
 * Loads and changes per-conversation settings for a P2P or team chat: do-not-disturb, pinning, the
 * other party's member or user record, and extended account info. load must run first, because it
 * sets the accountId, teamId and sessionType that the setters read. P2P state is read
 * synchronously from the SDK, while member, user and account data arrive through callbacks that
 * post to LiveData. setMessageNotify2 and setStickTop post the new value on success and the
 * previous one on failure, so a bound switch snaps back.
 */
package chat.session.settings

import androidx.lifecycle.MutableLiveData
import chat.message.util.UserInfoUtil
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.netease.nimlib.sdk.team.model.TeamMember
import core.base.BaseViewModel

class SessionSettingsViewModel : BaseViewModel() {
    var teamId: String? = null
    var accountId: String? = null
    /**
     * Null until load runs; setStickTop passes it to the SDK as it is.
     */
    var sessionType: SessionTypeEnum? = null

    /* 置顶 */
    val stickTopLiveData = MutableLiveData<Boolean>(false)
    /* 消息通知 */
    val messageNotifyLiveData = MutableLiveData<Boolean>(false)
    /* 用户信息 */
    val userInfoLiveData = MutableLiveData<DGIMUserInfo>()
    /* 成员信息：可以是群成员 或 用户信息 */
    val memberLiveData = MutableLiveData<Any?>()

    fun load(accountId: String, teamId: String?, sessionType: SessionTypeEnum?) {
        this.accountId = accountId
        this.teamId = teamId
        this.sessionType = sessionType ?: SessionTypeEnum.P2P

        if (this.sessionType  == SessionTypeEnum.P2P) {
            val p2pInfo = NIMClient.getService(FriendService::class.java)
            // Stored inverted: true means the SDK reports that this account needs no notification.
            // Team sessions never set this value or the pin state, so both stay false.
            messageNotifyLiveData.postValue(!p2pInfo.isNeedMessageNotify(accountId))

            val msgService = NIMClient.getService(MsgService::class.java)
            stickTopLiveData.postValue(msgService.isStickTopSession(accountId, SessionTypeEnum.P2P))
        }

        if (this.sessionType == SessionTypeEnum.Team) {
            // In team sessions both this callback and the user-info callback post to
            // memberLiveData, so observers keep whichever value arrives last.
            NimUIKit.getTeamProvider().fetchTeamMember(this.teamId, this.accountId) { success, result, code ->
                onTeamMemberLoaded(success, result, code)
            }
        }

        // 加载用户信息
        NimUIKit.getUserInfoProvider().getUserInfoAsync(this.accountId) { success, result, code ->
            onUserInfoLoaded(success, result, code)
        }

        // Failed or null results are dropped, which leaves userInfoLiveData unset.
        UserInfoUtil.fetchUserExtension(accountId, this.sessionType, teamId) { success, result, code ->
            if (success && result != null) {
                onAccountInfoLoaded(success, result, code)
            }
        }
    }

    private fun onTeamMemberLoaded(
        success: Boolean,
        member: TeamMember?,
        code: Int
    ) {
        // Posted even on failure, so observers may receive null.
        memberLiveData.postValue(member)
    }

    private fun onUserInfoLoaded(
        success: Boolean,
        userInfo: Any?,
        code: Int
    ) {
        memberLiveData.postValue(userInfo)
    }

    private fun onAccountInfoLoaded(
        success: Boolean,
        result: DGIMUserInfo,
        code: Int
    ) {
        val accountInfo = UserInfoUtil.getUserExtension2(accountId)
        // Replaces the fetched accountType with the one from getUserExtension2, falling back to
        // NATURAL when that returns null or has no accountType.
        result.accountType = (accountInfo?.accountType ?: DGIMRoleEnum.NATURAL.accountType)
        userInfoLiveData.postValue(result)
    }

    /**
     * 设置免打扰
     */
    fun setMessageNotify2(notify: Boolean) {
        val old = messageNotifyLiveData.value ?: false
        // Does nothing when the requested value equals the current one, or before load has set
        // accountId.
        if (old != notify && accountId != null) {
            NIMClient.getService(FriendService::class.java)
                    .setMessageNotify(accountId, old)
                    .setCallback(object : RequestCallback<Void?> {
                        override fun onSuccess(param: Void?) {
                            messageNotifyLiveData.postValue(notify)
                        }
                        // Failure posts the old value back, so a bound switch returns to its prior
                        // position.
                        override fun onFailed(code: Int) {
                            // on failed
                            messageNotifyLiveData.postValue(old)
                        }
                        override fun onException(exception: Throwable?) {
                            // on exception
                            messageNotifyLiveData.postValue(old)
                        }
                    })
        }
    }

    /**
     * 置顶
     */
    fun setStickTop(top: Boolean) {
        val old = stickTopLiveData.value ?: false
        if (old != top && accountId != null) {
            val msgService = NIMClient.getService(MsgService::class.java)
            // The choice to add or remove follows the SDK's current pin state, not the top
            // argument; top is only the value posted on success.
            val isTop = msgService.isStickTopSession(accountId, sessionType)
            if (isTop) {
                msgService.removeStickTopSession(accountId, sessionType, "")
                        .setCallback(object : RequestCallback<Void?> {
                            override fun onSuccess(param: Void?) {
                                stickTopLiveData.postValue(top)
                            }

                            override fun onFailed(code: Int) {
                                // on failed
                                stickTopLiveData.postValue(old)
                                // The toast shows the SDK error code; the exception toasts show
                                // the throwable's string form.
                                ToastUtils.showShort("取消置顶失败：" + code)
                            }

                            override fun onException(exception: Throwable?) {
                                // on exception
                                stickTopLiveData.postValue(old)
                                ToastUtils.showShort("取消置顶失败：" + exception)
                            }

                        })
            } else {
                msgService.addStickTopSession(accountId, sessionType, "")
                        .setCallback(object : RequestCallback<StickTopSessionInfo?> {
                            // The returned StickTopSessionInfo is not used; only top is posted.
                            override fun onSuccess(param: StickTopSessionInfo?) {
                                // 置顶成功
                                stickTopLiveData.postValue(top)
                            }

                            override fun onFailed(code: Int) {
                                // 置顶失败
                                stickTopLiveData.postValue(old)
                                ToastUtils.showShort("置顶失败：" + code)
                            }

                            override fun onException(exception: Throwable?) {
                                // 置顶失败
                                stickTopLiveData.postValue(old)
                                ToastUtils.showShort("置顶失败：" + exception)
                            }

                        })
            }
        }
    }
}
