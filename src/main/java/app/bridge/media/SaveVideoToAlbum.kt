/*
 * Handles saveVideoToAlbum. The src URL is mapped to a local file path through the media service,
 * checked for existence, and passed to Mp4AlbumSaver.saveToAlbum. Each failure has its own code:
 * empty src, a missing file, or a false result from the saver.
 */
package app.bridge.media

import app.bridge.BaseJsFunction
import app.core.lib.util.tools.FileUtils
import app.res.ErrorCode
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2
import media.mp4.Mp4AlbumSaver

class SaveVideoToAlbum : BaseJsFunction<JsonObject2>() {
    /**
     * This overload only delegates to the base implementation; its one addition is the
     * ExecuteThread annotation, which sets the thread the call runs on.
     */
    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "saveVideoToAlbum"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val src: String? = param.getString("src")
        if (src.isNullOrEmpty()) {
            return JSFunctionResp.fail(
                ErrorCode.NON_EMPTY_PARAMETER.errCode,
                "src不可为空"
            )
        }
        // The file check runs on the converted path, not on src itself.
        val srcFilePath =
            DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(src)
        if (!FileUtils.exists(srcFilePath)) {
            return JSFunctionResp.fail(
                ErrorCode.FAILED_TO_LOAD_RESOURCE.errCode,
                "文件 $srcFilePath 不存在"
            )
        }
        // A false result from saveToAlbum is the only case mapped to INNER_ERROR, and its message
        // points at album access permission.
        if (Mp4AlbumSaver.saveToAlbum(source.context(), srcFilePath)){
            return JSFunctionResp.success()
        }
        return JSFunctionResp.fail(
            ErrorCode.INNER_ERROR.errCode,
            "请检查是否有相册访问权限"
        )
    }

}
