/*
 * Exposes a JS bridge call that snapshots the hosting web view and returns it as a saved JPEG
 * image. run rejects sources that are not a WebViewHost, reserves an output path, captures the
 * view (whole screen or not, per the fullScreen parameter) and hands the bitmap to
 * saveBitmapAndRespond on the main thread. That step writes the file, turns it into a scheme path
 * through the media service and reports it with its byte size and pixel dimensions. Each failure
 * answers with the same internal error and message.
 */
package app.bridge.media

import android.graphics.Bitmap
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.filetype.MediaUtils
import app.res.ErrorCode
import app.res.WebViewHost
import app.common.thread.MainThreadExecutor
import app.core.common.util.helper.BitmapUtil
import json.JsonObject2
import java.io.File

class CaptureScreenFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        if (source !is WebViewHost) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "截取图片失败")
            return
        }
        val path = MediaUtils.createImagePath()
        val bitmap = source.captureView(param.getBoolean("fullScreen"))
        if (bitmap == null) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "截取图片失败")
            return
        }
        MainThreadExecutor.runOnMainThread { saveBitmapAndRespond(bitmap, path, callback) }
    }

    private fun saveBitmapAndRespond(
        bitmap: Bitmap,
        path: String,
        callback: IJSFunctionCallback
    ) {
        val result =
            BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, true)
        if (result) {
            val file = File(path)
            // The callback gets the scheme form of the path rather than the raw file path, so the
            // page refers to the image through the media service's scheme.
            val imagePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
            callback.onSuccess(
                mapOf<String, Any>(
                    "imageFile" to BridgeImageResp(
                        imagePath, file.length(), bitmap.width, bitmap.height
                    )
                )
            )
        } else {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "截取图片失败")
        }
    }

    override fun funcName(): String {
        return "captureScreen"
    }
}
