/*
 * Resizes a local image by a percentage and saves the result. The ratio must lie in (0, 200]: 100
 * keeps the size, 50 halves it and 200 doubles it. The image path is resolved and checked first,
 * then the ratio is validated. The image is decoded and scaled, and the saved path is returned
 * under the key imageFile.
 */
package app.bridge.media

import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import app.filetype.MediaUtils
import app.res.ErrorCode
import app.core.common.util.helper.BitmapUtil
import app.core.lib.util.tools.FileUtils

// 缩放图片
class ScaleImage : BaseJsFunction<BridgeImageReq>() {
    override fun funcName(): String {
        return "scaleImage"
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.src)
        // A missing or unresolvable file is reported with INNER_ERROR here, not with a parameter
        // error.
        if (path.isNullOrEmpty() || !FileUtils.exists(path)) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "文件不存在")
        }
        if (param.ratio <= 0 || param.ratio > 200) {
            // 缩放比例要(0,200]之间
            return JSFunctionResp.fail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "缩放比例要在(0,200]之间，当前：${param.ratio}")
        }
        val bitmap = BitmapUtil.decodeFile(path)
        if (bitmap == null) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "图片加载失败")
        }

        // Multiplying before dividing keeps precision. For example, a 1080×720 image at ratio 50
        // becomes 1080*50/100 = 540 by 720*50/100 = 360.
        val width = bitmap.width * param.ratio / 100
        val height = bitmap.height * param.ratio / 100
        val newBitmap = BitmapUtil.scale(bitmap, width, height, true)
        // The original path is passed to saveBitmap. A null result means saving failed and
        // produces the fail response below.
        val imgPath = MediaUtils.saveBitmap(newBitmap, path)

        return imgPath?.let { JSFunctionResp.success(mapOf("imageFile" to it)) } ?: JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "保存图片失败")
    }

}
