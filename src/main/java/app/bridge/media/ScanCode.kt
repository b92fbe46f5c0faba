/*
 * Opens the code scanner with options taken from the request and answers the page later through a
 * listener. run only configures and starts the scanner. The result or cancellation arrives through
 * ScanResultListener, which completes the same callback.
 */
package app.bridge.media

import com.bratetia.library.scan.DGScanner
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil
import json.JsonObject2

/**
 * 二维码/条形码扫描接口
 */
class ScanCode : BaseJsFunction<JsonObject2>() {
    override fun funcName(): String {
        return "scanCode"
    }

    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        val onlyFromCamera = param.getBoolean("onlyFromCamera")
        val activity = ActivityUtil.activityOf(source.context())
        val scanType = param.getString("scanType")
        // scanType is matched by substring. If it is absent, both kinds are enabled. A value such
        // as "qrCode" enables only QR codes, and one containing both names enables both.
        val supportBarCode = scanType == null || scanType.contains("barCode")
        val supportQrCode = scanType == null || scanType.contains("qrCode")
        val builder = DGScanner.createScanKit(activity)
        // onlyFromCamera true disables picking an image from the album.
        builder.allowAlbum(!onlyFromCamera)
            .barCode(supportBarCode)
            .qrCode(supportQrCode)
            .beep(true)
            .setResultListener(ScanResultListener(callback))
    }

    internal class ScanResultListener(private val callback: IJSFunctionCallback) :
        DGScanner.IScanResultListener {
        override fun onResult(type: String, code: String) {
            // 延时300毫秒后处理扫码结果
            MainThreadExecutor.postDelayed( 300, Runnable {
                callback.onSuccess(JsonObject2().put("scanType", type).put("result", code))
            })
        }

        /**
         * Cancelling the scan maps to the shared USER_CANCEL code and message.
         */
        override fun onCancel() {
            callback.onFail(ErrorCode.USER_CANCEL.errCode, ErrorCode.USER_CANCEL.errMsg)
        }
    }

    companion object
}
