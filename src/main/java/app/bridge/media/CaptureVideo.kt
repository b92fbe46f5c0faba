/*
 * Grabs one frame from a local video at a requested second and returns it as a saved JPEG. The
 * media service turns the bridge path into a file path. MediaMetadataRetriever reads the duration,
 * the requested time is checked against it, and the closest frame is taken. The frame is saved to
 * a new image path, and its scheme path, size and dimensions go back through the callback. Each
 * failure calls onFail once and returns early.
 */
package app.bridge.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.bratetia.module.media.bean.BridgeVideoReq
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.filetype.MediaUtils
import app.res.ErrorCode
import app.core.common.util.helper.BitmapUtil
import app.core.lib.util.tools.FileUtils
import java.io.File

// 从本地视频截取图片
class CaptureVideo : BaseJsFunction<BridgeVideoReq>() {
    override fun funcName(): String {
        return "captureVideo"
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeVideoReq, callback: IJSFunctionCallback) {
        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.path)
        if (path.isNullOrEmpty() || !FileUtils.exists(path)) {
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "文件不存在")
            return
        }
        // 从视频中截取图片
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        // If the duration metadata is missing, the duration becomes 0, so only a request for time
        // 0 passes the range check.
        val durationStr =  retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?: "0"
        // The integer division truncates milliseconds to whole seconds, so a 5999 ms video counts
        // as 5 s and a request for second 6 is rejected.
        val duration = durationStr.toLong() / 1000  // 视频时长，单位：秒
        // The accepted range includes both ends, [0, duration].
        if (param.time < 0 || param.time > duration) {
            // The retriever is released before returning on this path as well as after the frame
            // grab.
            retriever.release()
            callback.onFail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "时间超限,视频时长:${duration}, 获取时间:${param.time}")
            return
        }
        // getFrameAtTime expects microseconds, so time 3 becomes 3,000,000. OPTION_CLOSEST asks
        // for the frame nearest that instant instead of a nearby sync frame.
        val bitmap = retriever.getFrameAtTime(param.time * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
        retriever.release()
        if (bitmap == null) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "获取视频帧失败")
            return
        }

        val w = bitmap.width
        val h = bitmap.height

        val imgPath = MediaUtils.createImagePath()
        if (!BitmapUtil.saveToFile(bitmap, imgPath, Bitmap.CompressFormat.JPEG, true)) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "保存图片失败")
            return
        }
        // The size is the byte length of the JPEG on disk. The width and height are those of the
        // decoded frame.
        callback.onSuccess(BridgeImageResp(DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(imgPath), File(imgPath).length(), w, h))
    }
}
