/*
 * Implements the openFile bridge call, which resolves a page-supplied filePath to a local path
 * through IDGMediaService and opens it synchronously. Missing or unresolvable files fail with
 * INNER_ERROR before anything is launched. The routes are checked in a fixed order: bySystem hands
 * the file's system Uri to an external app chooser, images go to the picture selector's preview,
 * mp4 files go to its video player, and everything else goes to FileReaderActivity with the
 * derived extension.
 */
package app.bridge.media

import app.bridge.BaseJsFunction
import app.filetype.FileTypeUtils
import app.filetype.MediaPicker
import app.res.ErrorCode
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.view.FileReaderActivity
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.core.common.util.helper.BitmapUtil
import app.core.lib.util.tools.FileUtils
import json.JsonObject2
import java.io.File

class OpenFileFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        with(DGServiceManager.requiredGet(IDGMediaService::class.java)) {
            val toFilePath = toFilePath(param.optString("filePath"))
            if (toFilePath.isNullOrEmpty() || !FileUtils.isFileExists(toFilePath)) {
                return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "文件不存在")
            }

            // The system Uri must resolve even for the in-app viewers, so a file the service
            // cannot expose is refused on every route.
            val systemUri = toSystemUri(File(toFilePath)) ?: return JSFunctionResp.fail(
                ErrorCode.INNER_ERROR.errCode, "文件不存在")
            if (param.optBoolean("bySystem")) {
                MediaPicker.openWithExternalApp(source.context(), systemUri)
                return JSFunctionResp.success()
            }
            // Image detection runs before the extension logic, so images never reach
            // FileReaderActivity.
            if (BitmapUtil.isImageFile(toFilePath)) {
                val localMedia = LocalMedia()
                localMedia.path = toFilePath
                val localMediaList: MutableList<LocalMedia> = ArrayList()
                localMediaList.add(localMedia)
                MediaPicker.createPictureSelector(source.context())
                    .isNotPreviewDownload(true)
                    .openExternalPreview(0, localMediaList)
                return JSFunctionResp.success()
            }

            val fileType = FileTypeUtils.detectFromPath(toFilePath)
            // The detected type's name takes precedence over the path's extension. replace strips
            // every dot, not only the leading one, so ".mp4" becomes "mp4".
            var ext = fileType?.name ?: FileUtils.getFileExtension(toFilePath)
            if (ext != null && ext.startsWith(".")) {
                ext = ext.replace(".", "")
            }
            // The match is a case-sensitive substring test, so any extension containing mp4 is
            // played as video.
            if (ext != null && ext.contains("mp4")) {
                MediaPicker.createPictureSelector(source.context())
                    .isNotPreviewDownload(true)
                    .externalPictureVideo(toFilePath)
                return JSFunctionResp.success()
            }
            val title: String? = null
            FileReaderActivity.start(
                source.context(),
                toFilePath,
                title,
                ext,
            )

            return JSFunctionResp.success()
        }
    }

    override fun funcName(): String {
        return "openFile"
    }
}
