/*
 * Implements the "chooseImage" bridge call, which lets the user pick images with the camera or the
 * gallery and returns them to the page as a "tempFiles" list. Control flows from run, which
 * configures the picker, to the listener from createResultCallback, which collects one resolved
 * path per picked item. From there it goes either through withLocation, which first tries to get
 * coordinates, or straight to buildImageResponses. That last step watermarks each file, writes
 * EXIF location and token data, and reports success. The only state passed between steps is the
 * request, the path list and the JS callback.
 */
package app.bridge.media

import android.Manifest
import app.location.LocationService
import app.common.Logger
import app.core.common.permission.PermissionHelper
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.core.lib.util.tools.FileUtils
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import app.filetype.MediaPicker
import app.filetype.MediaUtils
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.bratetia.module.media.bean.BridgeImageResp
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback

class ChooseImageHandler : BaseJsFunction<BridgeImageReq>() {

    override fun funcName(): String = "chooseImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        // The watermark is null when MediaUtils.buildWatermarkImages returns null; the picker then
        // uses full-screen camera mode, because isCameraFullScreen gets watermark == null.
        val watermark = MediaUtils.buildWatermarkImages(param.watermarks)?.let {
            WatermarkBuilder.create(source.context()).loadWatermarkImages(it).watermark
        }
        // The camera branch takes only count and watermark from the request; quality, compression
        // and the original-image toggle are configured only for the gallery.
        if (param.isSourceCamera) {
            MediaPicker.openCamera2(source.context(), PictureMimeType.ofImage())
                .isAndroidQTransform(true)
                .watermark(watermark)
                .isCameraFullScreen(watermark == null)
                .maxSelectNum(param.count)
                .forResult(createResultCallback(source, param, callback))
        } else {
            // Defaults for the gallery are: original-image toggle on, compress quality taken from
            // the request, and compression on. The camera entry appears inside the gallery only
            // when isSourceCameraOrAlbum is set.
            val builder = MediaPicker.openGallery2(
                source.context(),
                PictureMimeType.ofImage()
            ).isAndroidQTransform(true)
                .isOriginalImageControl(true)
                .compressQuality(param.quality)
                .isCamera(param.isSourceCameraOrAlbum)
                .watermark(watermark)
                .isCameraFullScreen(watermark == null)
                .maxSelectNum(param.count)
                .isCompress(true)
            // A quality of 1..99 reapplies the quality and hides the original toggle. For example,
            // 80 gives compressQuality(80) with the toggle off, while 0 or 100 leaves the defaults
            // set above.
            if (param.isSizeCompressed) {
                param.quality.takeIf { it in 1..99 }?.let {
                    builder.compressQuality(it).isOriginalImageControl(false)
                }
            }
            // This runs after the compression branch, so when both size flags are set the original
            // toggle still ends up off and compression stays on.
            if (param.isSizeOriginal) {
                builder.isOriginalImageControl(false).isCompress(true)
            }
            builder.forResult(createResultCallback(source, param, callback))
        }
    }

    /**
     * Builds the picker listener that closes over the request and JS callback; cancelling the
     * picker is reported as INNER_ERROR, not as a user cancel.
     */
    private fun createResultCallback(
        source: IBridgeSource,
        param: BridgeImageReq,
        callback: IJSFunctionCallback
    ) = object : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, ErrorCode.INNER_ERROR.errMsg)
        }

        override fun onResult(result: MutableList<LocalMedia>) {
            val filePathList = ArrayList<String>()
            val original = LinkedHashMap<String, String>()
            result.forEach {
                // Chooses one path per item in priority order: the compressed path if the item was
                // compressed, the Android Q copy if original was chosen, the original path, and
                // finally the plain path.
                val compressFilePath: String = when {
                    it.isCompressed && !it.compressPath.isNullOrEmpty() -> it.compressPath // 压缩图
                    it.isOriginal && !it.androidQToPath.isNullOrEmpty() -> it.androidQToPath // 原图
                    !it.originalPath.isNullOrEmpty() -> it.originalPath // 原图
                    else -> it.path
                }
                val filePath = MediaUtils.resolvePicturePath(source.context(), compressFilePath)
                filePathList.add(filePath)
            }
            Logger.log("filePathList size: ${filePathList.size} data:$filePathList")
            // An empty result reports a failure hinting at read permission, instead of returning
            // an empty tempFiles list.
            if (filePathList.isEmpty()) {
                callback.onFail(ErrorCode.INNER_ERROR.errCode, "读取媒体异常，请检查是否有读取权限")
            } else {
                // Only with addLocation does the flow wait for the permission and location steps;
                // both paths end in buildImageResponses.
                if (param.addLocation) {
                    withLocation(source, param, filePathList, original, callback)
                } else {
                    buildImageResponses(source, param, filePathList, original, callback)
                }
            }
        }
    }

    /**
     * Asks for coarse and fine location. Granting leads to a one-shot location request; denial
     * still returns the images, just without coordinates, so the call does not fail on refused
     * permission.
     */
    fun withLocation(
        source: IBridgeSource, imageReq: BridgeImageReq,
        filePathList: List<String>, originalFilePathMap: Map<String, String>, callback: IJSFunctionCallback
    ) {
        PermissionRequest.with(source.context()).permissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).request(object : PermissionListener {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                // The one-shot request uses WGS84 coordinates. Latitude and longitude are passed
                // as null when the location info or its latLng is null.
                val option = DGLocationOption.Builder()
                    .setSetCoorType("wgs84")
                    .setOnceTask(true)
                    .build()
                LocationService.getInstance()
                    .requestLocation(option) { isSuccess, info ->
                        buildImageResponses(source, imageReq, filePathList, originalFilePathMap, callback, info?.latLng?.latitude, info?.latLng?.longitude)
                    }
            }

            override fun onDenied(permissions: MutableList<String>?, all: Boolean) {
                PermissionHelper.handleDenied(this, permissions, all)
                buildImageResponses(source, imageReq, filePathList, originalFilePathMap, callback)
            }
        })
    }

    /**
     * For each path, the file is watermarked or opened as it is. Files that fail
     * FileUtils.isFileValid are skipped without an error, so success can carry fewer entries than
     * were picked, or none.
     */
    fun buildImageResponses(
        source: IBridgeSource,
        imageReq: BridgeImageReq,
        filePathList: List<String>,
        originalFilePathMap: Map<String, String>,
        callback: IJSFunctionCallback,
        latitude: Double? = null,
        longitude: Double? = null
    ) {
        val watermark = MediaUtils.buildWatermarkImages(imageReq.watermarks)
        val responseList = ArrayList<BridgeImageResp>()
        filePathList.forEach {
            // Inside this let, it is still the image path and path is the watermark list, so each
            // file gets the request's watermarks applied by path.
            val imageFile = watermark?.let { path -> MediaUtils.addWatermarkByPath(it, path) } ?: FileUtils.toFile(it)
            if (FileUtils.isFileValid(imageFile)) {
                val payload = imageReq.jwtPayload
                val jwt = payload?.let {
                    MediaUtils.createJwt(
                        latitude, longitude,
                        it
                    )
                }
                // The first token, built without a file hash, is written into EXIF together with
                // the coordinates, which may be null.
                MediaUtils.writeExifLocation(imageFile.absolutePath, latitude, longitude, jwt)
                var path = imageFile.absolutePath
                var imageFile2 = FileUtils.toFile(path)
                val payload2 = imageReq.jwtPayload
                // The returned token is built after the EXIF write and includes the file hash, so
                // the hash covers the bytes as finally saved. Hashing before the write would
                // describe a different file.
                var jwt2 = payload2?.let {
                    MediaUtils.createJwt(
                        latitude, longitude,
                        it, FileUtils.getFileHash(imageFile2)
                    )
                }
                // The file is converted to a scheme path before it goes to the page; its byte
                // length is read from the same file afterwards.
                path = DGServiceManager.requiredGet(IDGMediaService::class.java)
                    .toSchemePath(imageFile2)
                // The pair's first and second values fill the width and height positions of
                // BridgeImageResp.
                val size = MediaUtils.getImageSize(imageFile2)
                responseList.add(BridgeImageResp(path, imageFile2.length(), size.first, size.second, jwt2))
            }
        }
        // A single success call carries the whole list under the key "tempFiles".
        callback.onSuccess(mapOf("tempFiles" to responseList))
    }
}
