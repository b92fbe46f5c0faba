/*
 * Implements the "markupImage" bridge call, which opens an image editor on a local file and
 * reports the edited image back asynchronously. run reads src, closeTitle, doneTitle and
 * saveToAlbum (default true) from the JSON parameter and resolves src to a file path. A missing
 * file fails at once; otherwise openMarkupEditor configures the editor. Exactly one of the
 * editor's callbacks, result, error or cancel, then completes the JS callback.
 */
package app.bridge.media

import android.content.Context
import android.os.Environment
import app.core.lib.util.tools.FileUtils
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import app.filetype.MediaPicker
import app.filetype.ui.ImageEditLauncher
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2

class MarkupImageHandler : BaseJsFunction<JsonObject2>() {
    override fun funcName(): String = "markupImage"

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        val src = param.optString("src")
        val closeTitle = param.optString("closeTitle")
        val doneTitle = param.optString("doneTitle")
        val saveToAlbum = param.optBoolean("saveToAlbum", true)
        val oldFile = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(src)
        // The editor is opened only when the resolved path is non-empty and valid; otherwise the
        // call ends here.
        if (oldFile.isNullOrEmpty() || !FileUtils.isPathValid(oldFile)) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "文件不存在")
            return
        }
        openMarkupEditor(source.context(), closeTitle, doneTitle, oldFile, saveToAlbum, callback)
    }

    /**
     * The editor saves into the media service's cache directory for pictures, copies to the named
     * album only when saveToAlbum is true, and uses the two titles as its left and right buttons.
     */
    private fun openMarkupEditor(
        context: Context,
        titleLeft: String,
        titleRight: String,
        imagePath: String,
        saveToAlbum: Boolean,
        callback: IJSFunctionCallback
    ) {
        MediaPicker.createImageEditor(context)
            .setSavePath(DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES))
            .setNeedSaveToAlbum(saveToAlbum)
            .setSaveToAlbumDir("示例相册")
            .setImagePath(imagePath)
            .setTitleLeft(titleLeft)
            .setTitleRight(titleRight)
            .launch(object : ImageEditLauncher.EditCallback {
                // The edited file's path is converted to a scheme path. The response carries the
                // editor's reported size, width and height, with no token.
                override fun onResult(mediaFile: LocalMedia) {
                    val imagePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(mediaFile.path)
                    val bridgeImageResp = BridgeImageResp(imagePath, mediaFile.size, mediaFile.width, mediaFile.height)
                    callback.onSuccess(mapOf("imageFile" to bridgeImageResp))
                }

                // Editor errors pass their own message through under INNER_ERROR.
                override fun onError(errorMsg: String) {
                    callback.onFail(ErrorCode.INNER_ERROR.errCode, errorMsg)
                }

                // Cancelling the editor is reported as USER_CANCEL, which the page can tell apart
                // from a failure.
                override fun onCancel() {
                    callback.onFail(ErrorCode.USER_CANCEL.errCode, ErrorCode.USER_CANCEL.errMsg)
                }
            })
    }
}
