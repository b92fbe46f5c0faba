/*
 * Implements the "compressImage" bridge call: it resolves the request's src to a local file,
 * checks it, and re-encodes the image at the requested quality. The result is saved through
 * MediaUtils.saveBitmap using the source path, and the saved file comes back under "imageFile".
 * The callback overload is annotated with @ExecuteThread(thread = 2) and only delegates to the
 * base implementation.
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

class CompressImageHandler : BaseJsFunction<BridgeImageReq>() {
    override fun funcName(): String = "compressImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val src = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.src)
        // A null, empty or invalid resolved path fails with INNER_ERROR before any decoding.
        if (src.isNullOrEmpty() || !FileUtils.isPathValid(src)) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "文件不存在")
        }
        // The quality range is inclusive, so 1 and 100 are accepted while 0 or 101 fail with
        // INVALID_PARAMETER_TYPE.
        if (param.quality !in 1..100) {
            return JSFunctionResp.fail(ErrorCode.INVALID_PARAMETER_TYPE.errCode, "压缩质量参数错误quality:${param.quality}")
        }
        val bitmap = BitmapUtil.decodeFile(src)
        // The image is encoded to bytes and decoded back, so the saved bitmap carries the
        // compression loss of that quality.
        val data = BitmapUtil.compressToBytes(bitmap, param.quality, true)
        val compressBitmap = BitmapUtil.decodeBytes(data, 0)
        // A null file from saveBitmap is the only save failure the code reports.
        val imageFile = MediaUtils.saveBitmap(compressBitmap, src)
        return if (imageFile == null) {
            JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "保存图片失败")
        } else {
            JSFunctionResp.success(mapOf("imageFile" to imageFile))
        }
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }
}
