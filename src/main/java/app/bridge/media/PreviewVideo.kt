/*
 * Handles previewVideo synchronously. Each URL is mapped to a local file path through the media
 * service, keeping the raw URL when the mapping returns null. The first entry then opens in the
 * external video preview with downloading disabled. A null or empty urls list fails with
 * PARAMETER_RANGE_ERROR before anything opens.
 */
package app.bridge.media

import app.bridge.BaseJsFunction
import app.filetype.MediaPicker
import app.res.ErrorCode
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeVideoReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp

class PreviewVideo : BaseJsFunction<BridgeVideoReq>() {
    override fun funcName(): String {
        return "previewVideo"
    }

    override fun run(source: IBridgeSource, param: BridgeVideoReq): JSFunctionResp {
        val urls = param.urls
        if (urls.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "无视频资源")
        }

        val medias: MutableList<LocalMedia> = ArrayList()
        for (u: String? in urls) {
            val media: LocalMedia = LocalMedia()
            var url: String? = u
            url = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(url)
            media.path = url ?: u
            medias.add(media)
        }
        // Only medias[0] is previewed, and success is returned as soon as the preview is launched.
        MediaPicker.createPictureSelector(source.context())
            .isNotPreviewDownload(true)
            .externalPictureVideo(medias[0].path)
        return JSFunctionResp.success()
    }
}
