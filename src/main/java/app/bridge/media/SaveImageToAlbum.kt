/*
 * Saves an image sent by the web page into the system album. The callback overload only carries
 * the thread annotation and hands off to the base class. The synchronous run accepts src in one of
 * two forms. If it is a custom-scheme path, it is resolved to a local file. Otherwise it is
 * decoded as base64 image bytes. The bitmap and its format are derived from that source, then
 * written to the album.
 */
package app.bridge.media

import android.graphics.Bitmap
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

class SaveImageToAlbum : BaseJsFunction<BridgeImageReq>() {
    override fun funcName(): String {
        return "saveImageToAlbum"
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        if (param.src.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "src不可为空")
        }

        var bitmap: Bitmap? = null
        // set default compress format to JPEG
        var compressFormat: Bitmap.CompressFormat? = Bitmap.CompressFormat.JPEG
        // The scheme check picks which branch applies. Any src without the custom scheme goes to
        // base64 decoding.
        if (DGServiceManager.requiredGet(IDGMediaService::class.java).isCustomScheme(param.src)) {
            val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.src)
            if (!FileUtils.exists(filePath)) {
                return JSFunctionResp.fail(ErrorCode.FAILED_TO_LOAD_RESOURCE.errCode, "文件 $filePath 不存在")
            }
            // get bitmap and compress format from local file
            bitmap = BitmapUtil.decodeFile(filePath)
            // The JPEG default is replaced with whatever format MediaUtils derives from the file
            // path, so the saved format follows the source file.
            compressFormat = filePath?.let { MediaUtils.formatOfPath(it) }
        } else {
            // otherwise get bitmap and compress format from the image bytes carried by src
            MediaUtils.decodeBase64(param.src)?.let {
                bitmap = BitmapUtil.decodeBytes(it, 0)
                compressFormat = MediaUtils.formatOfBytes(it)
            }
        }
        // This one failure covers a file that does not decode, base64 that does not decode, and
        // bytes that are not an image.
        if (bitmap == null) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "转换图片资源，保存失败")
        }

        val path = BitmapUtil.saveToAlbum(bitmap, "示例应用", compressFormat, true)
        // A null album path is reported to the page as a likely album-permission problem.
        return if (path != null) JSFunctionResp.success() else JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "请检查是否有相册访问权限")
    }
}
