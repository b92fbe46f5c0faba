/*
 * Exposes the chat SDK and the chat screens to web pages through a bridge function. run reads an
 * "action" string and a nested "data" object, then hands them to one private handler per action.
 * Most handlers check required fields, call an asynchronous SDK service, and turn its result code
 * into onSuccess or onFail on the bridge callback. The routing handlers open native chat pages
 * instead. Team results pass through buildTeamInfo, so the group actions share one JSON shape,
 * while login state and page settings live in ImManager.
 */
package chat.function.plugin

import android.content.Intent
import android.text.TextUtils
import app.module.common.log.Logger2
import data.storage.KvStore
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import app.bridge.putJsonArray
import app.bridge.toJsonObject
import app.chat.ImManager
import chat.message.util.UserInfoUtil
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.CallbackAdapter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.session.SessionHelper
import com.bratetia.module.chat.session.extension.CompanyAttachment
import com.bratetia.module.chat.session.extension.CustomAttachment
import com.bratetia.module.chat.session.extension.NormalTipsAttachment
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonArray
import json.JsonObject2
import java.io.Serializable

/**
 * 网易云IM
 */
class ImJsBridge : BaseJsFunction<JsonObject2>() {

    /**
     * Both ids are checked before any SDK call, and an empty one fails with PARAMETER_RANGE_ERROR.
     * When the SDK answers with code 200, an empty success is returned. Any other code becomes the
     * failure code, and the message is the code followed by the exception text, or by nothing if
     * there is no exception. For example, code 404 with no exception gives a message ending in
     * ":404".
     */
    private fun acceptTeamInvite(data: JsonObject2, callback: IJSFunctionCallback) {
        val groupId = data.getString("groupId")
        val invitorId = data.getString("invitorId")
        if (TextUtils.isEmpty(groupId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "groupId 不可为空")
            return
        }
        if (TextUtils.isEmpty(invitorId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "invitorId 不可为空")
            return
        }
        // The SDK result comes later through this callback. The method itself returns at once, so
        // the JS side only gets an answer when onResult runs.
        NIMClient.getService(TeamService::class.java).acceptInvite(groupId, invitorId)
            .setCallback(object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if (code == 200) {
                        callback.onSuccess()
                    } else {
                        callback.onFail(
                            code,
                            "接受入群邀请失败:${code}${exception?.message ?: ""}"
                        )
                    }
                }
            })
    }

    /**
     * 申请加入群
     */
    private fun applyJoinTeam2(json: JsonObject2, callback: IJSFunctionCallback) {
        // Only groupId is required. The "message" value is passed to applyJoinTeam as read, even
        // when it is empty or absent.
        val teamId = json.getString("groupId")
        val message = json.getString("message")
        if (TextUtils.isEmpty(teamId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "groupId 不可为空")
            return
        }
        NIMClient.getService(TeamService::class.java).applyJoinTeam(teamId, message)
            .setCallback(object : RequestCallbackWrapper<Team>() {
                override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                    // Three SDK codes count as success, each with its own applyStatus string. For
                    // example, 808 returns {"applyStatus":"waitForPass"}. Waiting for review and
                    // being a member already are therefore reported through onSuccess, so the JS
                    // side must read applyStatus to tell them apart.
                    var status: String? = null
                    when (code) {
                        // 申请成功
                        200 -> {
                            status = "passed"
                        }
                        // 正在等待审核
                        808 -> {
                            status = "waitForPass"
                        }
                        // 已经在群里，不需要申请
                        809 -> {
                            status = "alreadyIn"
                        }
                    }
                    // status is either still null or one of the three non-empty literals above, so
                    // in practice the null test decides. Every unlisted code, including a network
                    // error, fails with the SDK code.
                    if (status == null || status.isEmpty()) {
                        callback.onFail(code, "入群申请失败:${code}${exception?.message ?: ""}")
                        return
                    }
                    callback.onSuccess(JsonObject2().put("applyStatus", status))
                }
            })
    }

    /**
     * Flattens a Team into fixed JSON keys and turns each SDK enum into a small integer. Any enum
     * value not listed falls to the else branch. For example, an Advanced team with Mute
     * notification and Apply verification gives groupType 1, notifyState 1 and joinMode 1.
     * getGroupInfo, getGroupList and searchGroup all use this method, so renaming a key or
     * renumbering a value changes all three responses.
     */
    private fun buildTeamInfo(info: Team): JsonObject2 {
        return JsonObject2(mutableMapOf(
            "groupId" to info.id,
            "groupName" to info.name,
            "groupType" to when (info.type) {
                // groupType is 0 for Normal, 1 for Advanced and -1 for any other team type.
                TeamTypeEnum.Normal -> 0
                TeamTypeEnum.Advanced -> 1
                else -> -1
            },
            "groupLevel" to info.memberLimit,
            "avatarUrl" to info.icon,
            "memberCount" to info.memberCount,
            "announcement" to info.announcement,
            "isAllMuted" to info.isAllMute,
            "createTime" to info.createTime,
            "isInGroup" to info.isMyTeam,
            "owner" to info.creator,
            "intro" to info.introduce,
            "serverCustomInfo" to info.extServer,
            "clientCustomInfo" to info.extension,
            "notifyState" to when (info.messageNotifyType) {
                // notifyState is 1 for Mute and 2 for Manager. Every other notify type, including
                // the default, gives 0.
                TeamMessageNotifyTypeEnum.Mute -> 1
                TeamMessageNotifyTypeEnum.Manager -> 2
                else -> 0
            },
            "joinMode" to when (info.verifyType) {
                VerifyTypeEnum.Apply -> 1
                VerifyTypeEnum.Private -> 2
                else -> 0
            },
            "inviteMode" to when (info.teamInviteMode) {
                // The four mode fields below are flags. Each is 1 only for the single value listed
                // (All or NoAuth), and every other value gives 0.
                TeamInviteModeEnum.All -> 1
                else -> 0
            },
            "beInviteMode" to when (info.teamBeInviteMode) {
                TeamBeInviteModeEnum.NoAuth -> 1
                else -> 0
            },
            "updateInfoMode" to when (info.teamUpdateMode) {
                TeamUpdateModeEnum.All -> 1
                else -> 0
            },
            "updateClientCustomMode" to when (info.teamExtensionUpdateMode) {
                TeamExtensionUpdateModeEnum.All -> 1
                else -> 0
            }
        ))
    }

    /**
     * Loads the recent contacts and builds one JSON entry per contact. If the code is not 200 or
     * the list is null, the call fails with the SDK code and exception message. Each entry merges
     * data from several places: the contact record, the stick-top state from MsgService, a digest
     * from the UI kit's recent customization, and the user or team providers. An empty recent list
     * gives a success with an empty "list".
     */
    private fun getConversationList(
        source: IBridgeSource,
        callback: IJSFunctionCallback
    ) {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, e: Throwable?) {
                    if (code != 200 || recents == null) {
                        callback.onFail(code, e?.message)
                        return
                    }
                    val list = JsonArray()
                    recents.forEach {
                        val sessionId = it.contactId
                        val conversationIdType = it.sessionType
                        // The typed conversation id is built from the contact id and the session
                        // type. It goes out under the key "conversationId", which is the same key
                        // that openConversation reads.
                        val conversationId = SessionHelper.typeSessionId(sessionId, conversationIdType)
                        val avatarUrl = UserInfoUtil.getUserAvatar(sessionId, conversationIdType)
                        val isStickTop = NIMClient.getService(MsgService::class.java).isStickTopSession(sessionId, conversationIdType)
                        var isDisturb = false
                        // The UI kit's digest is preferred. The raw content is used only when the
                        // digest is null, so an empty-string digest is kept as it is.
                        var lastMessageDesc = NimUIKitImpl.getRecentCustomization().getDefaultDigest(it)
                        if (lastMessageDesc == null) {
                            lastMessageDesc = it.content
                        }
                        val map = mutableMapOf<String, Any?>()
                        map["conversationId"] = conversationId
                        map["avatarUrl"] = avatarUrl
                        map["unreadCount"] = it.unreadCount
                        map["isStickTop"] = isStickTop
                        map["lastMsgDesc"] = lastMessageDesc
                        map["lastMsgTimestamp"] = it.time
                        // Only P2P sessions get the user fields. Every other session type falls to
                        // the else branch and is reported as a group, with groupId and groupName.
                        if (it.sessionType == SessionTypeEnum.P2P) {
                            map["userId"] = it.contactId
                            // If the friend service says notifications are not needed for this
                            // account, isNotDisturb becomes true.
                            isDisturb = !NIMClient.getService(FriendService::class.java).isNeedMessageNotify(sessionId)
                            val info = NimUIKit.getUserInfoProvider().getUserExtension(sessionId)
                            // When the provider has no extension for this user, the role, roleName
                            // and nickname keys are left out of the entry entirely, not set to
                            // null.
                            if (info != null) {
                                map["role"] = DGIMRoleEnum.get(info.accountType).id
                                map["roleName"] = info.defaultOrg
                                map["nickname"] = UserInfoUtil.getUserDisplayName(sessionId)
                            }
                        } else {
                            map["groupId"] = it.contactId
                            map["groupName"] = UserInfoUtil.getSessionName(sessionId, conversationIdType)
                            val team = NimUIKit.getTeamProvider().getTeamById(sessionId)
                            // If the team is not in the local team provider, isDisturb keeps its
                            // default of false.
                            if (team != null) {
                                isDisturb = team.messageNotifyType == TeamMessageNotifyTypeEnum.Mute
                            }
                        }
                        // isNotDisturb is written for every entry, so both sessions and groups
                        // always carry the key.
                        map["isNotDisturb"] = isDisturb
                        list.add(map.toJsonObject())
                    }
                    callback.onSuccess(JsonObject2().put("list", list))
                }
            })
    }

    /**
     * Looks the team up with searchTeam. If that returns code 803 with no team, the code falls
     * back to the local team provider, and a team found there is reported with isGroupDismissed
     * set to true. Success depends only on having a Team object, not on the code being 200. A
     * non-null remote result is used whatever the code, and any case left with a null team fails
     * with INNER_ERROR.
     */
    private fun getGroupInfo(data: JsonObject2, callback: IJSFunctionCallback) {
        val groupId = data.getString("groupId")
        if (TextUtils.isEmpty(groupId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "groupId 不可为空")
            return
        }
        NIMClient.getService(TeamService::class.java).searchTeam(groupId)
            .setCallback(object : RequestCallbackWrapper<Team>() {
                override fun onResult(code: Int, result: Team?, e: Throwable?) {
                    var team = result
                    var isGroupDismissed = false
                    // Both conditions must hold for the local fallback. An 803 that still carries
                    // a remote team uses that team, and isGroupDismissed stays false.
                    if (code == 803 && team == null) {
                        team = NimUIKit.getTeamProvider().getTeamById(groupId)
                        if (team != null) {
                            isGroupDismissed = true
                        }
                    }
                    if (team == null) {
                        callback.onFail(
                            ErrorCode.INNER_ERROR.errCode,
                            "获取群信息失败:${code}${e?.message}"
                        )
                        return
                    }
                    val json = buildTeamInfo(team)
                    // isGroupDismissed is added after buildTeamInfo, so only this action's
                    // response has the key. getGroupList and searchGroup do not.
                    json.put("isGroupDismissed", isGroupDismissed)
                    callback.onSuccess(json)
                }
            })
    }

    private fun getGroupList(data: JsonObject2, callback: IJSFunctionCallback) {
        // A null list or a code other than 200 fails with INNER_ERROR, not with the SDK code. A
        // successful empty list gives an empty "list" array.
        NIMClient.getService(TeamService::class.java).queryTeamList()
            .setCallback(object : RequestCallbackWrapper<List<Team>>() {
                override fun onResult(code: Int, result: List<Team>?, e: Throwable?) {
                    if (result == null || code != 200) {
                        callback.onFail(
                            ErrorCode.INNER_ERROR.errCode,
                            "获取所有群信息失败:${code}${e?.message}"
                        )
                        return
                    }
                    val teams = JsonArray()
                    result.forEach {
                        teams.add(buildTeamInfo(it))
                    }
                    callback.onSuccess(
                        JsonObject2().put("list", teams)
                    )
                }
            })
    }

    /**
     * Handles both getUserInfo and loginUser. It does not log in. It first checks whether the SDK
     * status says auto-login will never happen, and if so it returns the fixed failure 70001 at
     * once. Otherwise it reads the cached credentials from ImManager and fails with INNER_ERROR
     * when there are none. Profile fields come from the UI kit's user info provider and role
     * fields from ImManager.userInfo. A missing profile makes each profile key null, but the keys
     * are still present.
     */
    private fun loginUser(callback: IJSFunctionCallback) {
        if (NIMClient.getStatus().wontAutoLoginForever()) {
            //被踢登出
            callback.onFail(70001, "用户被踢下线")
            return
        }
        val credentials = ImManager.getLoginInfo()
        if (credentials != null) {
            // The role object supplies accountType for the DGIMRoleEnum lookup and defaultOrg for
            // roleName. Either may be null here, because role itself is read with ?. calls.
            val role = ImManager.userInfo
            val info =
                NimUIKit.getUserInfoProvider().getUserInfo(credentials.account) as NimUserInfo?
            val data = JsonObject2()
                .put("userId", credentials.account)
                .put("nickname", info?.name)
                .put("avatarUrl", info?.avatar)
                .put("role", DGIMRoleEnum.get(role?.accountType).id)
                .put("roleName", role?.defaultOrg)
                .put("isKickout", NIMClient.getStatus().wontAutoLoginForever())

                .put("sign", info?.signature)
                .put(
                    "gender", when (info?.genderEnum) {
                        // The gender numbers match those that updateUserInfo2 reads: 1 for male, 2
                        // for female, and 0 for anything else, including a null profile.
                        GenderEnum.MALE -> 1
                        GenderEnum.FEMALE -> 2
                        else -> 0
                    }
                )
                .put("email", info?.email)
                .put("birthday", info?.birthday)
                .put("mobile", info?.mobile)
                .put("ext", info?.extension)
            callback.onSuccess(data)
            return
        }
        callback.onFail(ErrorCode.INNER_ERROR.errCode, "IM账号未登录")
    }

    private fun logout(callback: IJSFunctionCallback) {
        // Success is reported as soon as logout2 returns. No result from logout2 is waited for or
        // checked.
        ImManager.logout2()
        callback.onSuccess()
    }

    /**
     * Checks conversationId, builds at most one outgoing message from the optional "message"
     * object, then routes to the chat session page. The built message is passed to that page as a
     * Serializable extra, and this method sends nothing itself. The callback reports only whether
     * routing succeeded. An unknown message type, or a custom type not listed, leaves sendMessage
     * null, and the page still opens.
     */
    private fun openConversation(
        source: IBridgeSource,
        data: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val conversationId = data.getString("conversationId")
        if (conversationId.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "conversationId不可为空")
            return
        }

        // withConvList is false when the key is absent. It is passed to the page under
        // chat_with_conv_list.
        val withConvList = data.getBoolean("withConvList", false)
        val message = data.getJsonObject("message")
        var sendMessage: Serializable? = null
        if (message != null) {
            // The id is parsed once. first is used as the session id and second as the session
            // type by every message builder below.
            val conversationIdType = SessionHelper.parseSessionInAndType(conversationId)
            // This local data hides the method's data parameter inside this block. It falls back
            // to an empty object, so a message with no "data" still reaches the type switch.
            val data = message.getJsonObject("data") ?: JsonObject2()
            when (message.getString("type")) {
                //自定义消息
                "custom" -> {
                    val customType = data.getString("customType")
                    // Only "companyIssueCard" and "tips" produce an attachment. Any other
                    // customType gives null, and no custom message is built.
                    val attachment: CustomAttachment? = when (customType) {
                        "companyIssueCard" -> {
                            val attachment = CompanyAttachment()
                            attachment.fromJson(message.getJsonObject("data"))
                            attachment
                        }
                        "tips" -> {
                            val attachment = NormalTipsAttachment()
                            attachment.fromJson(message.getJsonObject("data"))
                            attachment
                        }
                        else -> null
                    }
                    if (attachment != null) {
                        sendMessage = MessageBuilder.createCustomMessage(
                            conversationIdType.first,
                            conversationIdType.second,
                            attachment
                        )
                    }
                }
                //文本消息
                "text" -> {
                    val content = data.getString("content")
                    sendMessage = MessageBuilder.createTextMessage(
                        conversationIdType.first,
                        conversationIdType.second,
                        content
                    )
                }
                //图片消息
                "image" -> {
                    val filePath = data.getString("filePath")
                    // If the media service is not registered, the ?. call yields null, and run
                    // still calls the image builder with null as this. The video branch behaves
                    // the same way.
                    sendMessage = DGServiceManager.get(IDGMediaService::class.java)?.toFilePath(filePath).run {
                        SessionHelper.buildImageIMMessage(
                            this,
                            conversationIdType.first,
                            conversationIdType.second
                        )
                    }
                }
                //视频消息
                "video" -> {
                    val filePath = data.getString("filePath")
                    sendMessage = DGServiceManager.get(IDGMediaService::class.java)?.toFilePath(filePath).run {
                        SessionHelper.buildVideoIMMessage(
                            this,
                            conversationIdType.first,
                            conversationIdType.second
                        )
                    }
                }
                //文件消息
                "file" -> {
                    val filePath = data.getString("filePath")
                    // fileName is read from the message's "data" object, and the path is converted
                    // by the media service when that service is present.
                    val fileName = message.getJsonObject("data")?.getString("fileName")
                    val file = DGServiceManager.get(IDGMediaService::class.java)
                        ?.toFilePath(filePath)
                    sendMessage = SessionHelper.buildFileIMMessage(
                        file,
                        fileName,
                        conversationIdType.first,
                        conversationIdType.second
                    )
                }
                //位置消息
                "location" -> {
                    val latitude = data.getDouble("latitude")
                    val longitude = data.getDouble("longitude")
                    val title = data.getString("title")
                    val address = data.getString("address")
                    // The location message takes the title. The address is written into the
                    // message's content afterwards, because the builder is not given it.
                    val locationMessage = MessageBuilder.createLocationMessage(
                        conversationIdType.first,
                        conversationIdType.second,
                        latitude,
                        longitude,
                        title
                    )
                    locationMessage.content = address
                    sendMessage = locationMessage
                }
                else -> {
                }
            }
        }
        // NEW_TASK lets the start work from a context that is not an Activity. CLEAR_TOP reuses an
        // existing session activity and finishes the activities above it.
        DGRouter.with(source.context())
            .host(PageKey.Chat.module)
            .path("activity_chat_session")
            .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putBoolean("chat_with_conv_list", withConvList)
            .putSerializable("chat_session_message", sendMessage)
            .putString("chat_session_id", conversationId)
            .forward(object : CallbackAdapter() {
                // super is called first, then the failure is logged and reported as INNER_ERROR
                // with the router's error message.
                override fun onError(errorResult: RouterErrorResult) {
                    super.onError(errorResult)
                    Logger2.log("---->Router 会话跳转失败")
                    callback.onFail(ErrorCode.INNER_ERROR.errCode, errorResult.error.message)
                }

                // Success means only that the router forwarded to the page.
                override fun onSuccess(result: RouterResult) {
                    super.onSuccess(result)
                    Logger2.log("---->Router 会话跳转成功")
                    callback.onSuccess()
                }
            })
    }

    /**
     * onlyGroup chooses the target page. true opens the recent group session list with no extra
     * flags. Otherwise the main chat page opens with NEW_TASK and CLEAR_TOP, the same flags
     * openConversation uses. Each route reports the router's own success or failure, and a failure
     * uses INNER_ERROR.
     */
    private fun openMessageCenter(
        source: IBridgeSource,
        data: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val onlyGroup = data.getBoolean("onlyGroup")
        if (onlyGroup) {
            DGRouter.with(source.context())
                .host(PageKey.Chat.module)
                .path("activity_recent_group_session")
                .forward(object : CallbackAdapter() {
                    override fun onError(errorResult: RouterErrorResult) {
                        super.onError(errorResult)
                        Logger2.log("---->Router 群聊管理跳转失败")
                        callback.onFail(ErrorCode.INNER_ERROR.errCode, errorResult.error.message)
                    }

                    override fun onSuccess(result: RouterResult) {
                        super.onSuccess(result)
                        Logger2.log("---->Router 群聊管理跳转成功")
                        callback.onSuccess()
                    }
                })
        } else {
            DGRouter.with(source.context())
                .host(PageKey.Chat.module)
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .path("activity_chat_main")
                .forward(object : CallbackAdapter() {
                    override fun onError(errorResult: RouterErrorResult) {
                        super.onError(errorResult)
                        Logger2.log("---->Router 会话列表跳转失败")
                        callback.onFail(ErrorCode.INNER_ERROR.errCode, errorResult.error.message)
                    }

                    override fun onSuccess(result: RouterResult) {
                        super.onSuccess(result)
                        Logger2.log("---->Router 会话列表跳转成功")
                        callback.onSuccess()
                    }
                })
        }
    }

    /**
     * Runs the same never-auto-login check as loginUser, then asks ImManager to log in again. A
     * non-null LoginInfo gives a success with five keys: userId, nickname, avatarUrl, role and
     * roleName. That is fewer than loginUser returns, with no sign, gender or contact fields.
     */
    private fun refreshIMSession(callback: IJSFunctionCallback) {
        if (NIMClient.getStatus().wontAutoLoginForever()) {
            //被踢登出
            callback.onFail(70001, "用户被踢下线")
            return
        }
        ImManager.login(object : com.netease.nimlib.sdk.RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                // A success that carries a null LoginInfo is still reported as a failure, with
                // INNER_ERROR.
                if (param != null) {
                    val info =
                        NimUIKit.getUserInfoProvider()
                            .getUserInfo(param.account) as NimUserInfo?
                    val role = ImManager.userInfo
                    val data = JsonObject2()
                        .put("userId", param.account)
                        .put("nickname", info?.name)
                        .put("avatarUrl", info?.avatar)
                        .put("role", DGIMRoleEnum.get(role?.accountType).id)
                        .put("roleName", role?.defaultOrg)
                    callback.onSuccess(data)
                    return
                }
                callback.onFail(ErrorCode.INNER_ERROR.errCode, "刷新IM登录态返回结果为空")
            }

            // onFailed passes on the SDK code. onException instead uses INNER_ERROR, with the
            // exception message or a fixed text when there is none.
            override fun onFailed(code: Int) {
                callback.onFail(code, "刷新IM登录态失败：$code")
            }

            override fun onException(exception: Throwable?) {
                callback.onFail(
                    ErrorCode.INNER_ERROR.errCode,
                    exception?.message ?: "刷新IM登录态失败"
                )
            }
        })
    }

    /**
     * Follows the same checks and result handling as acceptTeamInvite. rejectReason is optional
     * and is passed to declineInvite without any check.
     */
    private fun rejectInviteToGroup(data: JsonObject2, callback: IJSFunctionCallback) {
        val groupId = data.getString("groupId")
        val invitorId = data.getString("invitorId")
        val rejectReason = data.getString("rejectReason")
        if (TextUtils.isEmpty(groupId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "groupId 不可为空")
            return
        }
        if (TextUtils.isEmpty(invitorId)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "invitorId 不可为空")
            return
        }
        NIMClient.getService(TeamService::class.java).declineInvite(groupId, invitorId, rejectReason)
            .setCallback(object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if (code == 200) {
                        callback.onSuccess()
                    } else {
                        callback.onFail(
                            code,
                            "拒绝入群邀请失败:${code}${exception?.message ?: ""}"
                        )
                    }
                }
            })
    }

    /**
     * The single entry point for every action. Some action names share a handler: getUserInfo and
     * loginUser both go to loginUser, and openMessageCenter and openConversationList both go to
     * openMessageCenter. Any action not listed, including a missing one, fails with
     * FUNCTION_NOT_IMPL.
     */
    override fun run(
        source: IBridgeSource,
        param: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        // A missing "data" object becomes an empty one, so the handlers can call getters on it
        // without a null check. Their own emptiness checks then decide the result.
        val data = param.getJsonObject("data") ?: JsonObject2()
        when (param.getString("action")) {
            "getUserInfo", "loginUser" -> {
                loginUser(callback = callback)
            }
            "logout" -> {
                logout(callback = callback)
            }
            "openMessageCenter", "openConversationList" -> {
                openMessageCenter(source, data, callback = callback)
            }
            "applyToGroup" -> {
                applyJoinTeam2(data, callback = callback)
            }
            "openConversation" -> {
                openConversation(source, data, callback = callback)
            }
            "searchUser" -> {
                searchUser(data, callback = callback)
            }
            "searchGroup" -> {
                searchGroup(data, callback = callback)
            }
            "getConversationList" -> {
                getConversationList(source, callback = callback)
            }
            "getGroupList" -> {
                getGroupList(data, callback = callback)
            }
            "getGroupInfo" -> {
                getGroupInfo(data, callback = callback)
            }

            "acceptInviteToGroup" -> {
                acceptTeamInvite(data, callback = callback)
            }
            "rejectInviteToGroup" -> {
                rejectInviteToGroup(data, callback = callback)
            }
            "updateUserInfo" -> {
                updateUserInfo2(data, callback = callback)
            }
            "refreshIMSession" -> {
                refreshIMSession(callback = callback)
            }
            "setupConfigs" -> {
                setupConfigs(data, callback = callback)
            }
            "showUID" -> {
                showUID(source, callback = callback)
            }
            else -> {
                callback.onFail(
                    ErrorCode.FUNCTION_NOT_IMPL.errCode,
                    ErrorCode.FUNCTION_NOT_IMPL.errMsg
                )
            }
        }
    }

    /**
     * Searches teams by keyword, and an empty keyword fails before any SDK call. Results are
     * converted with buildTeamInfo into a Kotlin list and written with putJsonArray. getGroupList
     * instead fills a JsonArray, but both put the teams under "list". A null result or a code
     * other than 200 fails with INNER_ERROR.
     */
    private fun searchGroup(data: JsonObject2, callback: IJSFunctionCallback) {
        val searchContent = data.getString("searchContent")
        if (TextUtils.isEmpty(searchContent)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "searchContent 不可为空")
            return
        }
        NIMClient.getService(TeamService::class.java).searchTeamsByKeyword(searchContent)
            .setCallback(object : RequestCallbackWrapper<List<Team>>() {
                override fun onResult(code: Int, result: List<Team>?, e: Throwable?) {
                    if (result == null || code != 200) {
                        callback.onFail(
                            ErrorCode.INNER_ERROR.errCode,
                            "搜索群信息失败:${code}${e?.message}"
                        )
                        return
                    }
                    val teams = result.map { team ->
                        return@map buildTeamInfo(team)
                    }

                    callback.onSuccess(JsonObject2().putJsonArray("list", teams))
                }
            })
    }

    /**
     * Searches users by keyword, with the same empty-keyword check and failure handling as
     * searchGroup. Each hit becomes userId, nickname and avatarUrl from the SDK record, plus role
     * fields from UserInfoUtil.getUserExtension2. When that extension is null, roleName is null
     * and the role id comes from a lookup with a null accountType. No hits gives an empty "list".
     */
    private fun searchUser(data: JsonObject2, callback: IJSFunctionCallback) {
        val searchContent = data.getString("searchContent")
        if (TextUtils.isEmpty(searchContent)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "searchContent 不可为空")
            return
        }
        NIMClient.getService(UserService::class.java).searchUserInfosByKeyword(searchContent)
            .setCallback(object : RequestCallbackWrapper<List<NimUserInfo>>() {
                override fun onResult(code: Int, result: List<NimUserInfo>?, e: Throwable?) {
                    if (result == null || code != 200) {
                        callback.onFail(
                            ErrorCode.INNER_ERROR.errCode,
                            "搜索聊天用户失败:${code}${e?.message}"
                        )
                        return
                    }
                    val departments = JsonArray()
                    result.forEach { nimUserInfo ->
                        val role = UserInfoUtil.getUserExtension2(nimUserInfo.account)
                        departments.add(
                            JsonObject2()
                                .put("userId", nimUserInfo.account)
                                .put("nickname", nimUserInfo.name)
                                .put("avatarUrl", nimUserInfo.avatar)
                                .put("role", DGIMRoleEnum.get(role?.accountType).id)
                                .put("roleName", role?.defaultOrg)
                        )
                    }

                    callback.onSuccess(JsonObject2().put("list", departments))
                }
            })
    }

    /**
     * Each setting is applied only when its key is present, so keys left out keep their earlier
     * values in ImManager. The page title is both posted to ImManager.sessionTitle and stored in
     * KvStore under "chat_im_title". Success is reported whatever was applied, even when nothing
     * was.
     */
    private fun setupConfigs(data: JsonObject2, callback: IJSFunctionCallback) {
        val pageTitle = data.getString("pageTitle")
        if (pageTitle.isNotEmpty()) {
            ImManager.sessionTitle.postValue(pageTitle)
            KvStore.instance.putString("chat_im_title", pageTitle)
        }
        if (data.hasKey("contactsUrl")) {
            ImManager.setContactsPageUrl(data.getString("contactsUrl"))
        }
        if (data.hasKey("settingUrl")) {
            ImManager.setSettingPageUrl(data.getString("settingUrl"))
        }
        if (data.hasKey("enableLocalAnti")) {
            // The true passed here is only the fallback that getBoolean uses. The setting is
            // changed only when the key is present.
            ImManager.setLocalAntiEnabled(data.getBoolean("enableLocalAnti", true))
        }
        if (data.hasKey("localForbiddenTips")) {
            ImManager.setLocalAntiTips(data.getString("localForbiddenTips"))
        }
        if (data.hasKey("sysMsgApiUrl")) {
            ImManager.setSysMsgApiUrl(data.getString("sysMsgApiUrl"))
        }
        callback.onSuccess()
    }

    /**
     * Routes to a QR-code page that shows ImManager.account. forward is called with no callback,
     * so success is reported at once, without knowing whether routing worked.
     */
    private fun showUID(source: IBridgeSource, callback: IJSFunctionCallback) {
        DGRouter.with(source.context())
            .host(PageKey.Dokit.module)
            .path("fragment_qr_code")
            .putString("qr_code", ImManager.account)
            .putString("page_title", "当前IM用户ID")
            .forward()
        callback.onSuccess()
    }

    /**
     * Builds a map that holds only the fields whose keys are present, and sends it in a single
     * updateUserInfo call. Fields that are left out are not part of the request. For gender, 1
     * maps to MALE, 2 to FEMALE, and any other number to UNKNOWN, so gender 3 is stored as
     * UNKNOWN. A failure passes on the SDK code, with the exception text when there is one.
     */
    private fun updateUserInfo2(data: JsonObject2, callback: IJSFunctionCallback) {
        val fields = mutableMapOf<UserInfoFieldEnum, Any>()
        if (data.hasKey("nickname")) {
            fields[UserInfoFieldEnum.Name] = data.getString("nickname")
        }
        if (data.hasKey("avatarUrl")) {
            fields[UserInfoFieldEnum.AVATAR] = data.getString("avatarUrl")
        }
        if (data.hasKey("sign")) {
            fields[UserInfoFieldEnum.SIGNATURE] = data.getString("sign")
        }
        if (data.hasKey("gender")) {
            fields[UserInfoFieldEnum.GENDER] = when (data.getInt("gender")) {
                1 -> GenderEnum.MALE
                2 -> GenderEnum.FEMALE
                else -> GenderEnum.UNKNOWN
            }
        }

        if (data.hasKey("email")) {
            fields[UserInfoFieldEnum.EMAIL] = data.getString("email")
        }
        if (data.hasKey("birthday")) {
            fields[UserInfoFieldEnum.BIRTHDAY] = data.getString("birthday")
        }
        if (data.hasKey("mobile")) {
            fields[UserInfoFieldEnum.MOBILE] = data.getString("mobile")
        }
        if (data.hasKey("ext")) {
            fields[UserInfoFieldEnum.EXTEND] = data.getString("ext")
        }
        // With an empty data object the map is empty, and it is still sent to the SDK.
        NIMClient.getService(UserService::class.java).updateUserInfo(fields)
            .setCallback(object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if (code == 200) {
                        callback.onSuccess()
                    } else {
                        callback.onFail(
                            code,
                            "更新用户信息:${code}${exception?.message ?: ""}"
                        )
                    }
                }
            })
    }

    /**
     * Returns the fixed name that identifies this bridge function. run handles every action called
     * under this name.
     */
    override fun funcName(): String {
        return "neteaseIM"
    }
}
