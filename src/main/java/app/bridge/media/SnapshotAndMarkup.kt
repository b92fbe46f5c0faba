/*
 * Takes a screenshot of the current activity, saves it as a JPEG and opens the image editor on it
 * so the user can mark it up. run reads the options, captures and saves the screen, then hands the
 * path and callback to openMarkupEditor. The request completes only when the editor reports
 * through SnapshotListener. That listener turns a result, cancellation or error into one callback
 * call.
 */
package app.bridge.media

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.filetype.MediaPicker
import app.filetype.ui.ImageEditLauncher
import app.filetype.ui.ImageEditLauncher.EditCallback
import app.res.ErrorCode
import app.filetype.MediaUtils
import app.util.ActivityUtil
import app.core.common.util.helper.BitmapUtil
import app.core.common.util.screen.ScreenUtils
import json.JsonObject2

/**
 * 截屏并打开标记工具
 */
class SnapshotAndMarkup : BaseJsFunction<JsonObject2>() {
    override fun funcName(): String {
        return "snapshotAndMarkup"
    }

    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        val closeTitle = param.getString("closeTitle") // 关闭按钮名称
        val doneTitle = param.getString("doneTitle") // 完成按钮名称
        // saveToAlbum defaults to true, so the edited image also goes to the album unless the page
        // sends false.
        val saveToAlbum = param.getBoolean("saveToAlbum", true)  // 是否保存到手机系统相册
        val deleteStatusBar = param.getBoolean("deleteStatusBar")  // 是否删除状态栏

        val activity = ActivityUtil.activityOf(source.context())
        // An activity is needed both for the screen capture and for launching the editor, so the
        // request fails early without one.
        if (activity == null) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "activity is null")
            return
        }

        // 执行截取屏幕并打开标记工具
        val bitmap = ScreenUtils.captureScreen(activity, deleteStatusBar)
        val imagePath: String = MediaUtils.createImagePath()
        // The editor opens only if the screenshot was written to disk. A failed save ends the
        // request here.
        val isSave: Boolean = BitmapUtil.saveToFile(bitmap, imagePath, Bitmap.CompressFormat.JPEG, true)
        if (isSave) {
            openMarkupEditor(activity, closeTitle, doneTitle, imagePath, saveToAlbum, callback)
        } else {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "截取屏幕失败")
        }
    }

    /**
     * Configures and launches the editor. The edited file is written to the media service's
     * pictures cache directory. When saveToAlbum is set, a copy also goes to the album directory
     * used by SaveImageToAlbum. A null closeTitle or doneTitle is passed to the editor unchanged.
     */
    fun openMarkupEditor(
        activity: Context,
        closeTitle: String?,
        doneTitle: String?,
        imagePath: String,
        saveToAlbum: Boolean,
        callback: IJSFunctionCallback
    ) {
        val editLauncher =
            MediaPicker.createImageEditor(activity)
        editLauncher
            .setSavePath(DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES))
            .setNeedSaveToAlbum(saveToAlbum)
            .setSaveToAlbumDir("示例应用")
            .setImagePath(imagePath)
            .setTitleLeft(closeTitle)
            .setTitleRight(doneTitle)
            .launch(SnapshotListener(callback))
    }

    internal class SnapshotListener(private val callback: IJSFunctionCallback) :
        EditCallback {
        override fun onResult(mediaFile: LocalMedia) {
            // The edited file's local path is converted to a scheme path so the page can reference
            // it.
            val fileUri = DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(mediaFile.path)
            val resp: BridgeImageResp = BridgeImageResp(
                fileUri,
                mediaFile.size,
                mediaFile.width,
                mediaFile.height
            )
            // The image data is wrapped under the key imageFile. CaptureVideo, by contrast,
            // returns its BridgeImageResp directly.
            callback.onSuccess(mapOf("imageFile" to resp))
        }

        override fun onCancel() {
            callback.onFail(ErrorCode.USER_CANCEL.errCode, ErrorCode.USER_CANCEL.errMsg)
        }

        override fun onError(message: String?) {
            // The editor's message, which may be null, is forwarded unchanged with INNER_ERROR.
            callback.onFail(ErrorCode.INNER_ERROR.errCode, message)
        }
    }
}
