/*
 * Implements the "cutImage" bridge call: it resolves src to a local file, checks the crop
 * rectangle, crops the decoded bitmap and saves it through MediaUtils.saveBitmap with the source
 * path. The checks run in order: file, then positive size, then non-negative offsets, then offsets
 * inside the decoded image. Every rejection uses PARAMETER_RANGE_ERROR; only a failed save uses
 * INNER_ERROR. The callback overload is annotated with @ExecuteThread(thread = 2) and only
 * delegates to the base implementation.
 */
package app.bridge.media

import app.core.common.util.helper.BitmapUtil
import app.core.lib.util.tools.FileUtils
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import app.filetype.MediaUtils
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp

class CutImageHandler : BaseJsFunction<BridgeImageReq>() {
    override fun funcName(): String = "cutImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val src = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.src)
        if (src.isNullOrEmpty() || !FileUtils.isPathValid(src)) {
            return JSFunctionResp.fail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "文件不存在")
        }
        // Width and height must be at least 1; zero is rejected here and never reaches the crop.
        if (param.width <= 0 || param.height <= 0) {
            return JSFunctionResp.fail(
                ErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "参数错误,宽高必须大于0，width:${param.width}  height:${param.height}"
            )
        }
        // Negative offsets are rejected before the file is decoded.
        if (param.dx < 0 || param.dy < 0) {
            return JSFunctionResp.fail(
                ErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "参数错误,dx dy需大于等于0，dx:${param.dx}  dy:${param.dy}"
            )
        }
        val bitmap = BitmapUtil.decodeFile(src)
        // This needs the decoded size, so it is checked after decoding: an offset equal to the
        // image width or height lies outside the image.
        if (param.dx >= bitmap.width || param.dy >= bitmap.height) {
            return JSFunctionResp.fail(
                ErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "参数错误,dx dy必须小与实际宽高，dx:${param.dx}  dy:${param.dy} width:${param.width}" +
                    "  height:${param.height}"
            )
        }
        // The requested size is clamped to what remains after the offset. For example, with a
        // 1000x800 image, dx 900 and width 300, the crop width becomes min(300, 100) = 100.
        val cropBitmap =
            BitmapUtil.cropBitmap(
                bitmap, param.dx, param.dy, minOf(param.width, bitmap.width - param.dx),
                minOf(param.height, bitmap.height - param.dy), true
            )
        val imageFile = MediaUtils.saveBitmap(cropBitmap, src)
        return if (imageFile == null) {
            JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "保存图片失败")
        } else {
            JSFunctionResp.success(mapOf("imageFile" to imageFile))
        }
    }

    /**
     * Same thread annotation as the compress handler; all work happens in the synchronous run.
     */
    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }
}
