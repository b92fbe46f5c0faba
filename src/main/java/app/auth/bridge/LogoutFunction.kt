/*
 * Logs the user out for the page: clears the stored auth client state and all cookies, saves the
 * session for the page's host, ends AuthManager's session and posts bridge_auth_logout.
 */
package app.auth.bridge

import app.auth.AuthManager
import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import data.storage.KvStore
import app.res.WebViewHost
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.bratetia.module.network.DGOkHttpManager
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp

/**
 * 功能描述：登出相关
 */
class LogoutFunction : BaseJsFunction<BridgeAuthParam>() {

    /**
     * Overridden only to carry the thread annotation; the work is left to the base run.
     */
    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeAuthParam, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun run(source: IBridgeSource, param: BridgeAuthParam): JSFunctionResp {
        KvStore.authClient().reset()
        val appId = if (source is PageHost) {
            source.pageConfig().pageInfo.pageHost
        } else null
        DGOkHttpManager.removeAllCookie()
        // The uid is read here, before AuthManager.logout(); appId is null when the source is no
        // page host.
        KvStore.authClient().saveSession(appId, AuthManager.getInstance().uid)
        AuthManager.getInstance().logout()
        LiveEventBus.get<Boolean>("bridge_auth_logout").post(true)
        if (source is WebViewHost) {
            source.clearCookie()
        }
        return JSFunctionResp.success()
    }

    override fun funcName() = "logout"

}
