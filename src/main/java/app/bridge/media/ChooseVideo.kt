/*
 * Implements the chooseVideo bridge call. It picks one video from the camera or the gallery,
 * re-encodes it when needed, optionally tags it with the device location, and replies to the page
 * with a BridgeVideoResp. Control flows from run to the picker, then to ResultListener.onResult
 * and on to compressAndSend. From there it either goes straight to chooseWithLocation or runs
 * Mp4Composer, whose CompressListener calls chooseWithLocation when it finishes.
 * chooseWithLocation ends in buildVideoResponse, with or without coordinates. The same source,
 * request and callback are handed along every step, and the JS callback is answered at the end of
 * that chain.
 */
package app.bridge.media

import android.Manifest
import android.media.CamcorderProfile
import android.os.Environment
import app.bridge.BaseJsFunction
import app.util.ActivityUtil
import app.core.lib.util.tools.FileUtils
import app.core.common.util.screen.ScreenUtils
import app.filetype.MediaPicker
import app.filetype.MediaUtils
import app.location.LocationService
import app.module.common.log.Logger2
import app.core.common.permission.PermissionHelper
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.res.ErrorCode
import com.daasuu.mp4compose.composer.Mp4Composer
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeVideoReq
import com.bratetia.module.media.bean.BridgeVideoResp
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import media.mp4.WatermarkOverlayFilter
import java.io.File

class ChooseVideo : BaseJsFunction<BridgeVideoReq>() {


    /**
     * Routes the picker result back into compressAndSend on this instance, together with the
     * original request and callback.
     */
    private fun createResultListener(
        source: IBridgeSource,
        req: BridgeVideoReq,
        callback: IJSFunctionCallback
    ): OnResultCallbackListener<LocalMedia> {
        return ResultListener(callback, this@ChooseVideo, source, req)
    }


    /**
     * Builds the reply for a finished video file, or fails with INNER_ERROR if the file does not
     * exist. lat and lon stay null when location was not requested, was denied, or no fix came
     * back.
     */
    internal fun buildVideoResponse(
        source: IBridgeSource,
        videoReq: BridgeVideoReq,
        filePath: String,
        originalFilePath: String,
        callback: IJSFunctionCallback,
        lat: Double? = null,
        lon: Double? = null
    ) {
        if (FileUtils.exists(filePath)) {
            val dstFile = FileUtils.toFile(filePath)
            // Metadata, including a JWT user comment when jwtPayload is set, is written into the
            // file before the signature is computed. The MD5 inside the signature is therefore
            // taken over the file as it is returned.
            MediaUtils.writeVideoMetadata(
                filePath = filePath,
                lat, lon,
                userComment = videoReq.jwtPayload?.let { MediaUtils.createJwt(lat, lon, it) }
            )
            // No signature is produced without a jwtPayload. Otherwise the JWT carries the
            // coordinates and the file MD5.
            val signature = if (videoReq.jwtPayload == null) {
                null
            } else {
                MediaUtils.createJwt(
                    latitude = lat,
                    longitude = lon,
                    payload = videoReq.jwtPayload,
                    md5 = FileUtils.fileSignature(dstFile)
                )
            }
            val destPath =
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(dstFile)

            // The cover frame is taken at req.time seconds, converted to milliseconds; for
            // example, time 3 extracts the frame at 3000 ms. The file may be null, and then
            // coverUrl is null too.
            val coverFile: File? = MediaUtils.extractVideoFrame(
                videoPath = filePath,
                saveToPath = MediaUtils.createImagePath(),
                milliSecond = videoReq.time * 1000
            )

            val coverUrl = coverFile?.let {
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(coverFile)
            }

            val duration = MediaUtils.getVideoDuration(filePath)
            // Width and height in the response come from the extracted cover image, not from the
            // video track.
            val dim: Pair<Int, Int> = MediaUtils.getImageSize(coverFile)
            val over = BridgeVideoResp(
                destPath,
                coverUrl,
                duration,
                dstFile.length(),
                dim.first,
                dim.second,
                signature,
            )
            callback.onSuccess(over)
        } else {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "文件不存在:${filePath}}")
        }
    }


    /**
     * Decides whether the chosen file must be re-encoded. If it must, Mp4Composer runs
     * asynchronously behind a non-cancelable loading dialog, and CompressListener continues the
     * reply.
     */
    internal fun compressAndSend(
        source: IBridgeSource,
        videoReq: BridgeVideoReq,
        filePath: String,
        originalFilePath: String,
        callback: IJSFunctionCallback
    ) {
        val watermarkImages = MediaUtils.buildWatermarkImages(videoReq.watermarks)
        // Re-encoding happens when any watermark image is built or when high quality was not
        // requested. For example, isHighQuality true with no watermarks sends the file as picked.
        val needCompressVideo =
            (watermarkImages != null || !videoReq.isHighQuality)

        // 根据是否压缩、是否水印等逻辑决定是否需要 Compose；否则直接返回原视频参数
        if (!needCompressVideo) {
            return chooseWithLocation(source, videoReq, filePath, originalFilePath, callback)
        }

        // 压缩输出路径
        val destFilePath = MediaUtils.createVideoPath()
        val composer = Mp4Composer(filePath, destFilePath)

        //构建压缩参数
        var resolutionLevel = CamcorderProfile.QUALITY_480P
        // The output size starts from the screen size in pixels, not from the source video's size.
        var videoWidth = ScreenUtils.screenWidth()
        var videoHeight = ScreenUtils.screenHeight()
        // 480P is the default. High quality uses 720P when the device has that profile, and low
        // quality uses LOW. A high-quality request on a device without 720P falls through to the
        // isLowQuality check, and any level the device lacks ends up as LOW.
        if (videoReq.isHighQuality && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            resolutionLevel = CamcorderProfile.QUALITY_720P
        } else if (videoReq.isLowQuality) {
            resolutionLevel = CamcorderProfile.QUALITY_LOW
        }
        if (!CamcorderProfile.hasProfile(resolutionLevel)) {
            resolutionLevel = CamcorderProfile.QUALITY_LOW
        }

        //装载水印数据并启动压缩
        if (resolutionLevel == CamcorderProfile.QUALITY_LOW) {
            // LOW halves both dimensions; for example, a 1080 × 2400 screen gives a 540 × 1200
            // output.
            videoWidth = (videoWidth * 0.5f).toInt()
            videoHeight = (videoHeight * 0.5f).toInt()
        }
        val loading = DGLoadingDialog()
        loading.isCancelable = false
        loading.showLoading(ActivityUtil.getActivity(source.context()), "mp4ComposerLoading")
        // Watermark images are drawn onto the frames only when some were built.
        if (watermarkImages != null) {
            composer.filter(WatermarkOverlayFilter(watermarkImages))
        }
        // The bitrate comes from the device's CamcorderProfile for the chosen level. The listener
        // holds the dialog and hides it when composing completes or fails.
        composer
            .videoBitrate(CamcorderProfile.get(resolutionLevel).videoBitRate)
            .size(videoWidth, videoHeight)
            .listener(CompressListener(filePath, this, source, videoReq, destFilePath, originalFilePath, callback, loading))
            .start()
    }


    /**
     * Adds optional location before building the response. Without addLocation it replies at once.
     * Otherwise it asks for coarse and fine location permission, and once they are granted it
     * requests a single location fix in WGS84 coordinates.
     */
    internal fun chooseWithLocation(
        source: IBridgeSource,
        req: BridgeVideoReq,
        filePath: String,
        originalFilePath: String,
        callback: IJSFunctionCallback
    ) {
        if (!req.addLocation) {
            return buildVideoResponse(source, req, filePath, originalFilePath, callback)
        }
        PermissionRequest.with(source.context())
            .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .request(object : PermissionListener {
                override fun onDenied(permission: List<String>, isNeverAsk: Boolean) {
                    // After the denial is handled, the video is still returned, just without
                    // coordinates.
                    PermissionHelper.handleDenied(this, permission, isNeverAsk)
                    buildVideoResponse(source, req, filePath, originalFilePath, callback)
                }
                override fun onGranted(permission: List<String>, isAll: Boolean) {
                    LocationService.getInstance()
                        .requestLocation(
                            DGLocationOption.Builder()
                                .setSetCoorType("wgs84")
                                .setOnceTask(true)
                                .build()
                        ) { _, result ->
                            val lat = result?.latLng?.latitude
                            // A null result or a missing latLng leaves lat and lon null, so the
                            // response is built without location.
                            val lon = result?.latLng?.longitude
                            buildVideoResponse(source, req, filePath, originalFilePath, callback, lat, lon)
                        }
                }
            })
    }


    override fun funcName(): String {
        return "chooseVideo"
    }

    /**
     * Builds the watermark for the picker to show while recording, then opens the camera or the
     * gallery. Both are limited to one video, with videoMaximumDuration as the recording and
     * selection limit.
     */
    override fun run(source: IBridgeSource, param: BridgeVideoReq, callback: IJSFunctionCallback) {

        //1. 装载可用的水印
        val watermarkImages = MediaUtils.buildWatermarkImages(param.watermarks)
        // watermark stays null when no watermark images can be built, and the camera then runs
        // full screen. compressAndSend builds the same images again later to decide on
        // re-encoding.
        val watermark = watermarkImages?.let {
            WatermarkBuilder
                .create(source.context())
                .loadWatermarkImages(it)
                .watermark
        }

        // Camera-only requests open the recorder directly, and the return keeps the gallery from
        // opening as well.
        if (param.isSourceCamera) {
            MediaPicker.openCamera2(source.context(), PictureMimeType.ofVideo(), Environment.DIRECTORY_MOVIES)
                .isCompress(true)     // 是否压缩 true or false
                .maxVideoSelectNum(1) // 视频最大选择数量
                .maxSelectNum(1)      // 最大图片选择数量
                .watermark(watermark)
                .isCameraFullScreen(watermark == null)
                .videoMaxSecond(param.videoMaximumDuration)
                .recordVideoSecond(param.videoMaximumDuration)
                .forResult(createResultListener(source, param, callback))
            return
        }

        // The gallery applies the requested compressQuality and also shows a camera button when
        // isSourceCameraOrAlbum is set.
        MediaPicker.openGallery2(source.context(), PictureMimeType.ofVideo(), Environment.DIRECTORY_MOVIES)
            .isOriginalImageControl(true)        // 是否显示原图按钮 true or false
            .compressQuality(param.quality)
            .isCamera(param.isSourceCameraOrAlbum) // 是否显示拍照按钮  true or false
            .isCompress(true)     // 是否压缩 true or false
            .maxVideoSelectNum(1) // 视频最大选择数量
            .maxSelectNum(1)      // 最大图片选择数量
            .watermark(watermark)
            .isCameraFullScreen(watermark == null)
            .videoMaxSecond(param.videoMaximumDuration)
            .recordVideoSecond(param.videoMaximumDuration)
            .forResult(createResultListener(source, param, callback))
    }


    /**
     * Turns the picker's result into a local path and hands it to compressAndSend. Cancelling
     * fails the call with USER_CANCEL.
     */
    private class ResultListener(
        private val callback: IJSFunctionCallback,
        private val chooser: ChooseVideo,
        private val source: IBridgeSource,
        private val req: BridgeVideoReq
    ) : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback.onFail(ErrorCode.USER_CANCEL.errCode, ErrorCode.USER_CANCEL.errMsg)
        }

        override fun onResult(result: MutableList<LocalMedia>) {
            // 读取处理后的媒体文件
            val performMedia: LocalMedia? = result.getOrNull(0)
            // Only the first item is used. The path is chosen in this order: the compressed file
            // when compression ran and left a path, then the Android Q copy, then the original
            // path, then the plain path.
            var realPath = performMedia?.let {
                if (it.isCompressed && !it.compressPath.isNullOrEmpty()) {
                    // Return if compressed
                    it.compressPath
                } else if (!it.androidQToPath.isNullOrEmpty()) {
                    it.androidQToPath
                } else if (!it.originalPath.isNullOrEmpty()) {
                    it.originalPath
                } else {
                    it.path
                }
            }
            // The chosen path is normalised by resolvePicturePath. An empty result list or an
            // empty path ends in INNER_ERROR with a hint about read permission.
            realPath = realPath?.let { MediaUtils.resolvePicturePath(source.context(), it) }
            Logger2.log("video filePath $realPath")
            if (realPath.isNullOrEmpty()) {
                callback.onFail(ErrorCode.INNER_ERROR.errCode, "读取媒体异常，请检查是否有读取权限")
            } else {
                // originalFilePath is passed on as an empty string.
                chooser.compressAndSend(source, req, realPath, "", callback)
            }
        }

    }

    /**
     * Receives Mp4Composer events for one compression job; progress, written-time and cancel
     * events do nothing.
     */
    private class CompressListener(
        private val path: String,
        private val chooser: ChooseVideo,
        private val source: IBridgeSource,
        private val req: BridgeVideoReq,
        private val outputPath: String,
        private val originalPath: String,
        private val callback: IJSFunctionCallback,
        private val dialog: DGLoadingDialog,
    ) : Mp4Composer.Listener {
        override fun onProgress(progress: Double) {
        }

        override fun onCurrentWrittenVideoTime(timeUs: Long) {
        }

        override fun onCompleted() {
            // A camera recording is deleted once the re-encoded copy exists, while gallery files
            // are left in place.
            if (req.isSourceCamera) {
                FileUtils.delete(path)
            }
            chooser.chooseWithLocation(source, req, outputPath, originalPath, callback)
            dialog.hideLoading()
        }

        override fun onCanceled() {
        }

        /**
         * On failure the dialog is dismissed and the page gets INNER_ERROR with the exception
         * message.
         */
        override fun onFailed(exception: Exception) {
            dialog.hideLoading()
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "视频压缩失败:${exception.message}")
        }

    }
}
