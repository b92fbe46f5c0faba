/*
 * Implements the "previewImage" bridge call: it turns the request's url list into media entries
 * and opens an external preview starting at the current entry. It returns success right after
 * opening the preview, without waiting for the user to close it.
 */
package app.bridge.media

import app.bridge.BaseJsFunction
import app.filetype.MediaPicker
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp

class PreviewImageHandler : BaseJsFunction<BridgeImageReq>() {
    override fun funcName(): String = "previewImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        // indexOf gives -1 when current is not in urls, and coerceAtLeast turns that into 0, so
        // the preview starts at the first image.
        val current = param.urls.indexOf(param.current).coerceAtLeast(0)
        val selectList = ArrayList<LocalMedia>()
        for (url in param.urls) {
            selectList.add(LocalMedia().apply {
                // A url the media service cannot map to a file path is kept as it is.
                val path = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(url)
                setPath(path ?: url)
            })
        }
        // Downloading from the preview is turned off.
        MediaPicker.createPictureSelector(source.context()).isNotPreviewDownload(true)
            .openExternalPreview(current, selectList)
        return JSFunctionResp.success()
    }
}
