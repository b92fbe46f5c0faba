/*
 * Exposes a JS bridge function that turns a JSON parameter into a WeChat pay request. When "type"
 * is missing or empty, it reads "h5Data" and treats the call as H5 pay; otherwise it reads "data".
 * H5 pay goes through WebPayHandler with an optional referer header. When that finishes, the page
 * may be sent to the return URL, the JS callback succeeds, and the handler is resumed. The other
 * known types build an OpenSDK request that WxPayManager sends, and PayResultCallback reports the
 * outcome; unknown types return without calling the callback.
 */
package bridge.wxpay

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXNontaxPay
import com.tencent.mm.opensdk.modelbiz.WXPayInsurance
import com.tencent.mm.opensdk.modelbiz.WXQRCodePay
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.res.WebViewHost
import app.module.common.log.Logger2
import json.JsonObject2
import pay.wxpay.WebPayHandler
import pay.wxpay.WxPayManager

class WxPayFunction : BaseJsFunction<JsonObject2>() {

    /**
     * Passes WxPayManager results to the JS callback. Every result, whatever its errCode, goes to
     * onSuccess with the result map plus errCode and errMsg; only cancellation goes to onFail.
     */
    private class PayResultCallback(val callback: IJSFunctionCallback) : WxPayManager.PayCallback {
        override fun onResult(errCode: Int, errMsg: String?, result: Map<String, Any>) {
            // The map is copied so errCode and errMsg can be added; they overwrite any entries of
            // the same name in result.
            val extras: MutableMap<String, Any?> = result.toMutableMap()
            extras["errCode"] = errCode
            extras["errMsg"] = errMsg
            callback.onSuccess(JsonObject2(extras))
        }

        override fun onCancel() {
            callback.onFail(ErrorCode.USER_CANCEL.errCode, ErrorCode.USER_CANCEL.errMsg)
        }
    }

    override fun run(
        source: IBridgeSource,
        param: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        // Declared var because an empty type is replaced by "h5pay" below.
        var type = param.optString("type")
        val data: JsonObject2
        if (type.isNullOrEmpty()) {
            // A missing h5Data gives an empty object, so payUrl is empty and the call fails with
            // NON_EMPTY_PARAMETER below.
            data = param.optJsonObject("h5Data") ?: JsonObject2()
            type = "h5pay"
        } else {
            data = param.optJsonObject("data") ?: JsonObject2()
        }

        val req: BaseReq = when (type) {
            "apppay" -> PayReq().apply {
                // Only appId gets a fallback value here; the other fields are read as given.
                appId = data.optString("appId", "YOUR_WECHAT_APP_ID")
                partnerId = data.optString("partnerId")
                prepayId = data.optString("prepayId")
                // The JSON key "package" maps to packageValue.
                packageValue = data.optString("package")
                nonceStr = data.optString("nonceStr")
                timeStamp = data.optString("timestamp")
                sign = data.optString("sign")
                extData = data.optString("extData")
                signType = data.optString("signType")
            }
            "h5pay" -> {
                val payUrl = data.optString("payUrl")
                var referer: CharSequence? = data.optString("referer")
                if (payUrl.isNullOrEmpty()) {
                    callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "payUrl不可为空")
                    return
                }

                // Fall back to the current page path when no referer is given
                if (referer.isNullOrEmpty()) {
                    // Reset to empty so that a source that is not a WebViewHost, or a null
                    // pagePath, leaves no referer.
                    referer = ""
                    if (source is WebViewHost) {
                        referer = source.pagePath() ?: ""
                    }
                }
                // The header map exists only when a referer is known; the same map is reused when
                // loading the return URL.
                val header = if (!referer.isNullOrEmpty()) {
                    hashMapOf<String, String>("referer" to referer.toString())
                } else {
                    null
                }

                // A new handler is made for each call and handed to onH5PayResult, so resume runs
                // after the result is handled.
                val webPayHandler = WebPayHandler()
                webPayHandler.pay(
                    payUrl = payUrl,
                    headers = header,
                    callback = object : WebPayHandler.WebPayCallback { override fun onResult(isInterceptedByWxpay: Boolean, returnUrl: String) {
                        onH5PayResult(
                            source = source,
                            payUrl = payUrl,
                            header = header,
                            callback = callback,
                            webPayHandler = webPayHandler,
                            isInterceptedByWxpay = isInterceptedByWxpay,
                            returnUrl = returnUrl
                        )
                    } }
                )
                // H5 pay finishes asynchronously through the handler callback, so it returns here
                // instead of reaching sendPayRequest.
                return
            }
            "insurancepay" -> WXPayInsurance.Req().apply {
                url = data.optString("url")
            }
            "nontaxpay" -> WXNontaxPay.Req().apply {
                url = data.optString("url")
            }
            "offlinepay" -> JumpToOfflinePay.Req()
            "qrcodepay" -> WXQRCodePay.Req().apply {
                codeContent = data.optString("codeContent")
                extraMsg = data.optString("extraMsg")
            }
            else -> return
        }
        // Reached only for the five app-side types, because H5 pay and unknown types have already
        // returned.
        WxPayManager.sendPayRequest(req = req, payCallback = PayResultCallback(callback))
    }

    companion object {
        /**
         * If WeChat did not intercept the pay URL and the source is a WebViewHost, the page loads
         * returnUrl with the same referer header. The callback succeeds in both cases, and resume
         * is called last.
         */
        private fun onH5PayResult(
            source: IBridgeSource,
            payUrl: String,
            header: HashMap<String, String>?,
            callback: IJSFunctionCallback,
            webPayHandler: WebPayHandler,
            isInterceptedByWxpay: Boolean,
            returnUrl: String
        ) {
            Logger2.log("wx h5pay result:$isInterceptedByWxpay, url:$returnUrl")
            if (source is WebViewHost) {
                if (isInterceptedByWxpay.not()) {
                    source.getUrlLoader()?.loadUrl(returnUrl, header)
                }
            }
            callback.onSuccess()
            webPayHandler.resume()
        }
    }

    /**
     * Name that JS uses to call this function.
     */
    override fun funcName(): String {
        return "wxpay"
    }

}
