/*
 * Keeps the signed-in NetEase IM session and the IM-related settings for the app. init registers
 * message, revoke and online-status observers and calls refreshUserInfo, which asks the backend
 * for a uid and, if one comes back, runs login: the backend returns IM credentials, LoginCallback
 * logs into NIMClient with them, and NimLoginCallback records the account and persists the
 * LoginInfo. Settings such as the anti-revoke flag, its tips and page URLs are cached in private
 * fields, loaded lazily from the key-value store and written through by their setters. When the
 * SDK reports a status it will not recover from by itself, a force-offline dialog offers leaving
 * or logging in again.
 */
package app.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import chat.api.retrofit.ImApiService
import chat.base.BaseObserverActivity
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.customization.DefaultInnerNotificationObserver
import com.bratetia.module.chat.uikit.impl.customization.DefaultNotificationWhenRevokeFilter
import com.bratetia.module.network.DGRetrofitClient
import com.bratetia.module.network.biz.BizCallback
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import app.util.ActivityUtil
import app.module.common.log.Logger2
import data.storage.KvStore

object ImManager {

    /**
     * Set from the stored LoginInfo by getLoginInfo and from the IM id after a successful login,
     * and cleared by logout2.
     */
    var account: String? = null

    var userInfo: DGIMUserInfo? = null

    @SuppressLint("StaticFieldLeak")
    var notificationConfig: StatusBarNotificationConfig? = null

    /**
     * Declared before the init block, so it is already set when that block reads resources.
     */
    val application = FrameworkFacade.instance.getContextProvider().getApplication()

    /**
     * Built on first access by the function objects SdkOptionsFactory and RemoteServiceFactory
     * further down.
     */
    val sdkOptions: SDKOptions by lazy(SdkOptionsFactory)

    val remoteService: ImApiService by lazy(RemoteServiceFactory)

    val sessionTitle: MutableLiveData<String>

    /**
     * These nullable fields act as caches: null means the value has not been loaded from the store
     * yet.
     */
    private var localAntiEnabled: Boolean? = null

    private var localAntiTips: String? = null

    private var contactsPageUrl: String? = null

    private var settingPageUrl: String? = null

    private var sysMsgApiUrl: String? = null

    val unknownMessageText: String

    init {
        // A stored title wins; otherwise the string resource becomes the initial LiveData value.
        var sessionTitleValue =
            KvStore.instance.defaultStore().getStringOrNull("chat_im_title")
        if (sessionTitleValue == null) {
            sessionTitleValue =
                application.resources.getString(ChatStringResources.chat_session_title)
        }
        sessionTitle = MutableLiveData(sessionTitleValue)
        unknownMessageText =
            application.resources.getString(ChatStringResources.chat_unknown_message)
    }

    fun init() {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(DefaultInnerNotificationObserver(), true)
        NIMClient.getService(MsgService::class.java)
            .registerShouldShowNotificationWhenRevokeFilter(
                DefaultNotificationWhenRevokeFilter()
            )
        observeOnlineStatus2()
        refreshUserInfo()
    }

    fun needsLogin(): Boolean {
        // getLoginInfo also refreshes account from the stored record as a side effect. A login is
        // needed when no LoginInfo is stored, or when the SDK status asks for a re-login or will
        // not log in automatically.
        return getLoginInfo() == null
                || NIMClient.getStatus().shouldReLogin()
                || NIMClient.getStatus().wontAutoLogin()
    }

    /**
     * 刷新用户信息，uid 不为空时触发{@link #login(RequestCallback)}
     * */
    fun refreshUserInfo() {
        if (!needsLogin()) {
            return
        }
        // The uid response goes to UidCallback, which starts login(null) only for a non-empty uid.
        remoteService.loginUser().enqueue(UidCallback())
    }

    /**
     * 登录网易云信
     * */
    fun login(callback: RequestCallback<LoginInfo>?) {
        // Login has two steps: the backend accountLogin call yields IM credentials, then
        // LoginCallback logs into the SDK. The optional callback hears the failure of either step
        // or the final success.
        remoteService.accountLogin().enqueue(LoginCallback(callback))
    }

    fun logout2() {
        //网易云信帐号注销
        NIMClient.getService(AuthService::class.java).logout()
        NimUIKit.logout()
        val preferences = KvStore.instance.defaultStore()
        // Removing the stored LoginInfo makes needsLogin return true on the next refreshUserInfo.
        preferences.removeKeys(
            "chat_im_login_info",
            "chat_search_history_list"
        )
        account = null
    }

    fun setLocalAntiEnabled(value: Boolean) {
        // Each setter updates the cache and the store together, so later getter calls skip the
        // store read.
        localAntiEnabled = value
        KvStore.instance.defaultStore()
            .putBoolean("chat_im_enable_local_anti", value)
    }

    fun setLocalAntiTips(text: String?) {
        localAntiTips = text
        KvStore.instance.defaultStore()
            .putString("chat_im_enable_local_anti_tips", text)
    }

    fun setContactsPageUrl(url: String?) {
        contactsPageUrl = url
        KvStore.instance.defaultStore().putString("chat_im_contacts_page_url", url)
    }

    fun setSettingPageUrl(url: String?) {
        settingPageUrl = url
        KvStore.instance.defaultStore().putString("chat_im_setting_page_url", url)
    }

    fun setSysMsgApiUrl(url: String?) {
        sysMsgApiUrl = url
        KvStore.instance.defaultStore().putString("chat_im_sys_msg_api_url", url)
    }

    fun getSettingPageUrl(): String? {
        // The stored value is loaded only while the cache is null. An empty or missing result
        // falls through to the built-in default URL, which is kept in the cache but not written to
        // the store.
        if (settingPageUrl == null) {
            KvStore.instance.defaultStore().getStringOrNull(
                "chat_im_setting_page_url"
            )?.let {
                settingPageUrl = it
            }
        }
        if (TextUtils.isEmpty(settingPageUrl)) {
            settingPageUrl = "https://static.portal.example/default_sub/#/pages/im/setup/index"
        }
        return settingPageUrl
    }

    fun getContactsPageUrl(): String? {
        // Same caching and default rule as getSettingPageUrl, using the address-book default.
        if (contactsPageUrl == null) {
            KvStore.instance.defaultStore().getStringOrNull(
                "chat_im_contacts_page_url"
            )?.let {
                contactsPageUrl = it
            }
        }
        if (TextUtils.isEmpty(contactsPageUrl)) {
            contactsPageUrl =
                "https://static.portal.example/default_sub/#/pages/im/address-book/index"
        }
        return contactsPageUrl
    }

    fun getLoginInfo(): LoginInfo? {
        // Reads the persisted LoginInfo on every call and copies its account into account when
        // present; returns null when nothing is stored.
        val loginInfo =
            KvStore.instance.defaultStore().getParcelable(
                "chat_im_login_info",
                LoginInfo::class.java
            )
        if (loginInfo != null) {
            account = loginInfo.getAccount()
        }
        return loginInfo
    }

    fun getLocalAntiTips(): String? {
        // When the key is absent, the built-in text is returned and cached; after that the store
        // is not read again until setLocalAntiTips runs.
        return localAntiTips ?: KvStore.instance.defaultStore().getString(
            "chat_im_enable_local_anti_tips",
            "** 该消息被屏蔽 **"
        ).also {
            localAntiTips = it
        }
    }

    fun getSysMsgApiUrl(): String? {
        // Unlike the page URLs there is no default, so the result stays null until a value is set
        // or stored.
        if (sysMsgApiUrl == null) {
            KvStore.instance.defaultStore().getStringOrNull(
                "chat_im_sys_msg_api_url"
            )?.let {
                sysMsgApiUrl = it
            }
        }
        return sysMsgApiUrl
    }

    fun isCurrentAccount(oper: String?): Boolean {
        // TextUtils.equals treats two nulls as equal, so with no account a null operator matches.
        return TextUtils.equals(account, oper)
    }

    /**
     * 是否启用消息本地防撤回
     */
    fun isLocalAntiEnabled(): Boolean {
        // Defaults to true when nothing was stored; the first read is cached in localAntiEnabled.
        return localAntiEnabled ?: KvStore.instance.defaultStore().getBoolean(
            "chat_im_enable_local_anti",
            true
        ).also {
            localAntiEnabled = it
        }
    }

    fun isLoggedIn(): Boolean {
        // Requires both the SDK LOGINED status and a non-empty account.
        return NIMClient.getStatus() == StatusCode.LOGINED && !account.isNullOrEmpty()
    }

    class UidCallback : BizCallback<JsonObject>() {
        override fun onSuccess(t: JsonObject?) {
            val uid = t?.get("uid")?.asString
            if (!uid.isNullOrEmpty()) {
                login(null)
            }
        }
    }

    object OnlineStatusObserver : Observer<StatusCode> {
        override fun onEvent(code: StatusCode) {
            // Only statuses that auto-login will not recover from open the dialog; every other
            // status change is ignored.
            if (code.wontAutoLogin()) {
                showForceOfflineDialog()
            }
        }
    }

    fun observeOnlineStatus2() {
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(OnlineStatusObserver, true)
    }

    class LoginCallback(private val callback: RequestCallback<LoginInfo>?) :
        BizCallback<DGIMUserInfo>() {
        override fun onFailed(errorCode: Int, errorMsg: String?) {
            super.onFailed(errorCode, errorMsg)
            if (callback != null) {
                // The error text joins message and code, e.g. message "timeout" with code 500
                // gives "timeout500"; a null message gives just "500".
                callback.onException(
                    Throwable(errorMsg?.plus(errorCode) ?: errorCode.toString(), null)
                )
            }
        }

        override fun onSuccess(t: DGIMUserInfo?) {
            if (t == null) {
                // A null body is reported as a failure, using the error code held by the base
                // callback.
                callback?.onFailed(resource!!.getErrcode())
                return
            }
            // userInfo is assigned before the SDK login, so it is set even if that login later
            // fails.
            userInfo = t
            val loginInfo =
                LoginInfo.LoginInfoBuilder(t.getImid(), t.getToken(), t.getAuthType(), "").build()
            NIMClient.getService(AuthService::class.java).login(loginInfo)
                .setCallback(NimLoginCallback(callback, t, loginInfo))
        }

        class NimLoginCallback(
            private val callback: RequestCallback<LoginInfo>?,
            private val userInfo: DGIMUserInfo,
            private val loginInfo: LoginInfo
        ) : RequestCallback<LoginInfo> {
            override fun onSuccess(it: LoginInfo?) {
                // Asks the UI kit provider for the user info and extension of the account that
                // just logged in.
                NimUIKit.getUserInfoProvider().getUserInfo(it?.getAccount())
                NimUIKit.getUserInfoProvider().getUserExtension(it?.getAccount(), true)
                //登录成功回调
                callback?.onSuccess(it)
                // This comparison must run before the new LoginInfo is stored, or it would always
                // match. Reading it also sets account to the previous user until the assignment
                // below.
                val info = getLoginInfo()
                if (info != null && !TextUtils.equals(
                        info.getAccount(),
                        userInfo.getImid()
                    )
                ) {
                    //退出前的用户与当前用户不一致，清理前一个用户缓存
                    val preferences = KvStore.instance.defaultStore()
                    preferences.removeKeys(
                        "chat_im_login_info",
                        "chat_search_history_list"
                    )
                }
                account = userInfo.getImid()
                NimUIKit.setAccount(account)
                KvStore.instance.defaultStore()
                    .putParcelable("chat_im_login_info", loginInfo)
            }

            override fun onFailed(code: Int) {
                callback?.onFailed(code)
            }

            override fun onException(exception: Throwable) {
                callback?.onException(exception)
            }
        }
    }

    object SdkOptionsFactory : () -> SDKOptions {
        override fun invoke(): SDKOptions {
            return NimSdkOptions.createSdkOptions(application)
        }
    }

    object RemoteServiceFactory : () -> ImApiService {
        override fun invoke(): ImApiService {
            return DGRetrofitClient.appRetrofit.create(ImApiService::class.java)
        }
    }

    fun onForceOfflineDialogResult(
        index: Int,
        button: DGDialogConfig.Button,
        dialog: DGDialogFragment
    ) {
        // Index 0 logs out and opens the bridge main activity as a new, cleared task; index 1 runs
        // the backend and SDK login again.
        when (index) {
            0 -> {
                logout2()
                Logger2.log("---->IM 用户被踢下线")
                DGRouter.with(application)
                    .host(PageKey.Bridge.module)
                    .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .path("activity_bridge_main")
                    .forward()
            }
            1 -> login(null)
        }
    }

    fun showForceOfflineDialog() {
        val activity = ActivityUtil.getTopActivity()
        if (activity is BaseObserverActivity<*>) {
            // No dialog is shown over an activity that is finishing or destroyed, or when the top
            // activity is not a BaseObserverActivity.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val positiveBtn =
                DGDialogConfig.Button(
                    "cancel",
                    "退出",
                    "#888888"
                )
            val negativeBtn =
                DGDialogConfig.Button(
                    "sure",
                    "继续聊天",
                    ""
                )
            // The mask cannot close the dialog, so the user has to pick a button, and the choice
            // is routed to onForceOfflineDialogResult.
            DGDialogFragment.create()
                .setTitle("温馨提示")
                .setContent("检测到您在另一台设备发起聊天\n当前聊天将退出")
                .setMaskClosable(false)
                .setButton(positiveBtn, negativeBtn)
                .setIDGDialogControlListener { index, button, dialog ->
                    onForceOfflineDialogResult(
                        index,
                        button,
                        dialog
                    )
                }
                .build()
                .showDialog(activity.supportFragmentManager, "forceOfflineDialog")
        }
    }
}
