/*
 * Handles openWindow by routing the given url through DGRouter from the caller's context and
 * reporting the outcome through the async callback. A null or empty url fails at once. Otherwise
 * the route marks the home page as left out and sets open_by_system when type is 1. The
 * orientation settings are added only when supplied.
 */
package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import com.bratetia.module.bridge.bean.BridgeNavigatorReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.common.thread.MainThreadExecutor

/**
 * #openWindow
 *
 * #support:true
 *
 * #platform:Android
 *
 * 打开新页面
 *
 * #desc:
 *
 * ⚠️如果打开一个第三方 http/https 协议的网页，需要 url 转换为  `[scheme]://schemeHost=[目标url 域名，去掉 http/https://]&schemeUrl=[目标url 完整链接]` 同时增加 type = 1
 * eg:
 * 比如：https://www.qq.com
 * 转换为 `[scheme]://schemeHost=www.qq.com&schemeUrl=https://www.qq.com`
 * 然后将 [scheme]://schemeHost=www.qq.com&schemeUrl=https://www.qq.com 再进行一次 url 编码
 *
 * #example:
 * ...
 * async openWindow() {
 * await bridge.invokeAsync('openWindow', {
 *     url: 'https://www.baidu.com',
 *     type: 0,
 *     firstShowOrientation: 'portrait',// 用于指定应直接加载 H5 页面的方向，取值 portrait/landscape
 *     supportedScreenOrientation: 0,
 * })
 * }
 *
 * #return
 * error: '',
 * errMsg: '',
 * errorCode: '0'
 */
class OpenWindowFunction : BaseJsFunction<BridgeNavigatorReq>() {

    override fun run(source: IBridgeSource, param: BridgeNavigatorReq, callback: IJSFunctionCallback) {
        if (param.url.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "url不可为空")
            return
        }

        val navigator = DGRouter.with(source.context())
            .url(param.url)
            .putBoolean("with_home_page", false)
            .putBoolean("open_by_system", param.type == 1)
        // Optional fields are written only when the script sent them, so absent values leave those
        // keys out of the route.
        param.firstShowOrientation?.let { navigator.putString("page_orientation", it) }
        param.supportedScreenOrientation?.let { navigator.putInt("page_supported_orientation", it.toInt()) }

        // run returns before routing ends; the page hears the result only through
        // OpenWindowCallback.
        navigator.forward(OpenWindowCallback(callback))
    }

    override fun funcName(): String {
        return "openWindow"
    }

    /**
     * Relays router results to the page. The base handlers run first, then the page callback is
     * posted to the main thread. The script therefore hears back no sooner than 200 ms after the
     * router reports.
     */
    class OpenWindowCallback(private val callback: IJSFunctionCallback) :
        CallbackAdapter() {
        override fun onError(errorResult: RouterErrorResult) {
            super.onError(errorResult)

            // 这里延时回调
            MainThreadExecutor.postDelayed(200L) {
                // The router error's message becomes the failure text and is paired with the inner
                // error code.
                callback.onFail(ErrorCode.INNER_ERROR.errCode, errorResult.error.message)
            }
        }

        override fun onSuccess(result: RouterResult) {
            super.onSuccess(result)

            // 这里延时回调
            MainThreadExecutor.postDelayed(200L) {
                callback.onSuccess()
            }
        }
    }
}
