/*
 * Collects stateless helpers for images and videos. They write location and comment metadata into
 * EXIF or MP4 files, stamp decoded watermark bitmaps onto a photo, and copy file, content or plain
 * paths into the media service's cache directories. They also sniff image formats from leading
 * bytes, map them to bitmap compression formats, and sign an HS256 JWT with the configured key and
 * secret. buildWatermarkImages produces the list that addWatermark consumes, and the path
 * resolvers share createImagePath and createVideoPath for fresh cache names. Most helpers log or
 * swallow exceptions and return a fallback such as null, zero or the untouched input instead of
 * throwing.
 */
package app.filetype

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.media.picture.PictureContentResolver
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.media.watermark.bean.WatermarkImage
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.bratetia.module.media.bean.BridgeWatermark
import com.bratetia.module.network.DGJwtHelper
import app.location.GpsFormatter
import app.common.Logger
import app.core.base.util.codec.Base64Util
import app.core.common.util.helper.BitmapUtil
import app.core.common.util.helper.BitmapUtil.ImageType
import app.common.util.DensityUtil
import common.util.FileBytesUtil
import app.core.lib.util.tools.FileUtils
import common.util.HashUtils
import data.convert.CompositeConverterFactory
import media.mp4.Mp4MetadataEditor
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * 媒体文件
 */
object MediaUtils {
    /**
     * Each of latitude, longitude and userComment is written only when it is non-null, so a lone
     * latitude still gets its tag. saveAttributes rewrites the file in place, and any failure,
     * such as an unsupported format, is only logged.
     */
    fun writeExifLocation(filePath: String,latitude:Double?,longitude:Double?,userComment:String?) {
        try {
            val exifInterface = ExifInterface(filePath)
            latitude?.also {
                // Value and hemisphere reference are set as a pair, so each coordinate written has
                // both of its GPS tags.
                exifInterface.setAttribute("GPSLatitude",GpsFormatter.toDms(it))
                exifInterface.setAttribute("GPSLatitudeRef", GpsFormatter.latRef(it))
            }
            longitude?.also {
                exifInterface.setAttribute("GPSLongitude",GpsFormatter.toDms(it))
                exifInterface.setAttribute("GPSLongitudeRef", GpsFormatter.lngRef(it))
            }
            userComment?.also {
                exifInterface.setAttribute("UserComment",it)
            }
            exifInterface.saveAttributes()
        }catch (e:Exception) {
            Logger.e("设置图片ExifInterface失败$e")
        }
    }

    /**
     * Location is written only when both coordinates are present, unlike the EXIF variant, and the
     * description only when it is non-empty. The editor is created by whichever step applies
     * first, so with nothing to write the file is never opened or saved.
     */
    fun writeVideoMetadata(filePath: String,latitude:Double?,longitude:Double?,userComment:String?) {
        try {
            var tempMp4MetadataRetriever:Mp4MetadataEditor? = null
            if (latitude != null && longitude != null) {
                tempMp4MetadataRetriever = Mp4MetadataEditor(filePath).setLocation(latitude,longitude)
            }
            if (userComment != null && userComment.isNotEmpty()) {
                // Reuses the editor from the location step so both changes land in one save.
                tempMp4MetadataRetriever = tempMp4MetadataRetriever ?: Mp4MetadataEditor(filePath)
                        tempMp4MetadataRetriever = tempMp4MetadataRetriever.setDescription(userComment)
            }
            tempMp4MetadataRetriever?.save()
        }catch (e:Exception) {
            Logger.e("设置视频MetaData失败$e")
        }
    }

    /**
     * Returns the input file itself when there are no watermarks, otherwise the newly written
     * file, or null when saving fails.
     */
    fun addWatermark(file: File, watermarks: List<WatermarkImage>?, outputName: String?): File? {
        if (watermarks.isNullOrEmpty()) {
            return file
        }
        val bitmap = BitmapUtil.getBitmap(file)
        // Rotating by the EXIF-reported degree first means watermark positions apply to the
        // picture as it is meant to be viewed.
        val degree = BitmapUtil.getRotateDegree(file.absolutePath)
        val rotateBitmap = if (degree > 0) {
            BitmapUtil.rotate(bitmap, degree, 0F,0F, true)
        } else bitmap
        val waterImageBitmap = WatermarkBuilder.create(FrameworkFacade.getInstance().context, rotateBitmap).loadWatermarkImages(watermarks).watermark.outputImage
        // The default name keeps the source directory and extension and appends the current
        // millis, e.g. photo.jpg becomes photo_<millis>.jpg; two calls in the same millisecond
        // would produce the same name.
        val real_outputName = outputName ?: (FileUtils.getDirName(file) + FileUtils.getFileNameNoExtension(file) + "_" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(file))
        // Encodes with the source's own detected format, so PNG stays PNG and unrecognised types
        // are written as JPEG.
        if (BitmapUtil.save(waterImageBitmap, real_outputName,formatOfFile(file))) {
            return FileUtils.getFileByPath(real_outputName)
        }
        return null
    }

    fun addWatermarkByPath(filePath: String, watermarks: List<WatermarkImage>?, outputName: String? = null): File? {
        // Returns null when the path cannot be turned into a File, before any bitmap is decoded.
        val file = FileUtils.getFileByPath(filePath)?:return null
        return addWatermark(file, watermarks, outputName)
    }

    /**
     * Accepts bare Base64 or a data-URI-style string, keeping only the text after the first comma,
     * e.g. "data:image/png;base64,AAAA" decodes "AAAA"; with several commas only the second
     * segment is used.
     */
    fun decodeBase64(base64: String): ByteArray {
        var encoded = base64
        if (encoded.contains(",")) {
            encoded = base64.split(",")[1]
        }
        return Base64Util.decode(encoded)
    }

    /**
     * Builds an HS256-signed token from the configured key and secret. A caller-supplied payload
     * map is mutated in place. iat, nbf, exp and lbs are filled only when absent, while md5 (when
     * passed) and appKey always overwrite. An empty secret returns an empty string instead of a
     * token.
     */
    fun createJwt(latitude: Double?, longitude: Double?, payload: MutableMap<String, Any>?, md5: String? = null): String {
        val appSecret = DGJwtHelper.getJwtSecret()
        val appKey = DGJwtHelper.getJwtKey()
        if (TextUtils.isEmpty(appSecret)) {
            Logger.e("----->配置appSecret不存在")
            return ""
        }
        // The string overload of signWith takes its key as Base64 text, so the secret is handed
        // over in encoded form.
        val newAppSecret = Base64.encodeToString(appSecret.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
        val header = HashMap<String, Any>()
        header["alg"] = SignatureAlgorithm.HS256.value
        header["typ"] = "JWT"
        val tempPayload = payload ?: mutableMapOf<String, Any>()
        if (!tempPayload.contains("iat")) {
            // Issued-at is in seconds, not milliseconds, as JWT numeric dates are.
            tempPayload["iat"] = System.currentTimeMillis() / 1000
        }
        if (!tempPayload.contains("nbf")) {
            tempPayload["nbf"] = 0
        }
        if (!tempPayload.contains("exp")) {
            tempPayload["exp"] = 64092211200L
        }
        if (!tempPayload.contains("lbs") && latitude != null && longitude != null) {
            // Formatted as latitude, comma, space, longitude, e.g. 31.2 and 121.5 give "31.2,
            // 121.5"; only added when both coordinates exist.
            tempPayload["lbs"] = "${latitude}, ${longitude}"
        }
        if (md5 != null) {
            tempPayload["md5"] = md5
        }
        tempPayload["appKey"] = appKey
        var jwtString:String? = null
        try {
            // The payload is serialized by the app's default request converter and set as a raw
            // string, so that string's key order and number formatting are exactly what gets
            // signed.
            val gson = CompositeConverterFactory.getDefault().createRequestConverter()
            jwtString = gson?.convert(tempPayload)
        }catch (e:Exception) {
            Logger.e("-----生成JWT出错")
        }
        return Jwts.builder().setHeader(header).setPayload(jwtString).signWith(SignatureAlgorithm.HS256, newAppSecret).compact()
    }

    /**
     * Resolves a picture reference to a local file inside the picture cache. A path already under
     * the cache is returned untouched. A file: URI is reduced to its path and copied unless
     * already cached. A content: URI is streamed into a fresh timestamped .jpg path, and anything
     * else is copied as a plain file path. The default cachePath is looked up on every call.
     */
    fun resolvePicturePath(context: Context, path: String, cachePath:String = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES)): String {
        if (path.startsWith(cachePath)) {
            return path
        }
        // Copy targets keep the source file name, e.g. /sdcard/a.jpg becomes <cache>/a.jpg, so
        // sources sharing a name map to the same target.
        val toPath = cachePath + File.separator + FileUtils.getFileName(path)
        if (path.startsWith("file")) {
            val tempPath = Uri.parse(path).path.toString()
            if (!tempPath.startsWith(cachePath)) {
                FileUtils.copy(tempPath, toPath)
                return toPath
            }
            return tempPath
        }else if (path.startsWith("content")) {
            // Uses a generated IMG_ name with the default jpg extension instead of the name-based
            // toPath, whatever the content's real type.
            val toPath = createImagePath()
            FileBytesUtil.writeFileFromStream(toPath, PictureContentResolver.getContentResolverOpenInputStream(context, Uri.parse(path)))
            return toPath
        }else{
            FileUtils.copy(path, toPath)
            return toPath
        }
    }

    /**
     * Same resolution rules as resolvePicturePath, but against the movies cache, with content URIs
     * written to a generated VID_ .mp4 path.
     */
    fun resolveVideoPath(context: Context, path: String, cachePath:String = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_MOVIES)): String {
        if (path.startsWith(cachePath)) {
            return path
        }
        val toPath = cachePath + File.separator + FileUtils.getFileName(path)
        if (path.startsWith("file")) {
            val tempPath = Uri.parse(path).path.toString()
            if (!tempPath.startsWith(cachePath)) {
                FileUtils.copy(tempPath, toPath)
                return toPath
            }
            return tempPath
        }else if (path.startsWith("content")) {
            val toPath = createVideoPath()
            FileBytesUtil.writeFileFromStream(toPath, PictureContentResolver.getContentResolverOpenInputStream(context, Uri.parse(path)))
            return toPath
        }else{
            FileUtils.copy(path, toPath)
            return toPath
        }
    }

    /**
     * 生成随机字符串
     */
    fun generateRandomName(): String {
        // Takes 16 hex characters (indices 8 through 23) from the MD5 of a random UUID, lowercased
        // with the root locale so the result does not vary with device language.
        val random = HashUtils.encryptMD5ToString(UUID.randomUUID().toString());
        return random.substring(8, 24).lowercase(java.util.Locale.ROOT);
    }

    /**
     * 创建图片临时路径
     * @return String
     */
    fun createImagePath(type:String = "jpg"): String {
        // Names differ only across milliseconds, so two calls in the same millisecond return the
        // same path. The type is appended after a dot as given, so it should be passed without a
        // leading dot.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.getDefault()).format(System.currentTimeMillis())
        return DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES) + File.separator + "IMG_" + timeStamp + "." + type;
    }

    /**
     * 创建视频临时路径
     * @return String
     */
    fun createVideoPath(type:String = "mp4"): String {
        // Same naming scheme as createImagePath, under the movies cache with a VID_ prefix.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.getDefault()).format(System.currentTimeMillis())
        return DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_MOVIES) + File.separator + "VID_" + timeStamp + "." + type;
    }

    /**
     * 图片类型格式转换
     */
    fun ImageType.toCompressFormat(): Bitmap.CompressFormat {
        // PNG stays PNG. WebP maps to WEBP_LOSSLESS from API 30, where the single WEBP constant
        // was split, and to WEBP below that. Every other type, including GIF, BMP, TIFF, ICO and
        // unknown, is encoded as JPEG.
        return when (this) {
            ImageType.TYPE_PNG ->
                Bitmap.CompressFormat.PNG
            ImageType.TYPE_WEBP ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            else ->
                Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * 根据文件获取图片格式
     */
    fun formatOfFile(file: File): Bitmap.CompressFormat {
        // Same mapping as toCompressFormat, with the type detected from the file by BitmapUtil.
        return when (BitmapUtil.getImageTypeOfFile(file)) {
            ImageType.TYPE_PNG ->
                Bitmap.CompressFormat.PNG
            ImageType.TYPE_WEBP ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            else ->
                Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * 根据文件获取图片格式
     */
    fun formatOfPath(filePath: String): Bitmap.CompressFormat {
        // Same mapping again, with the type detected from a path string.
        return when (BitmapUtil.getImageTypeOfPath(filePath)) {
            ImageType.TYPE_PNG ->
                Bitmap.CompressFormat.PNG
            ImageType.TYPE_WEBP ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            else ->
                Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * 根据bytes获取图片格式
     */
    fun formatOfBytes(imageByteArray: ByteArray): Bitmap.CompressFormat {
        // Decides the format from the bytes' leading signature, not from any name or extension.
        val imageType = detectImageType(imageByteArray)
        return imageType.toCompressFormat()
    }

    /**
     * Returns (width, height) in pixels, or (0, 0) for a null or non-regular file.
     */
    fun getImageSize(file:File?): Pair<Int, Int> {
        return if (file == null) {
            Pair(0, 0)
        } else if (!FileUtils.isFile(file)) {
            Pair(0, 0)
        } else {
            val options = BitmapFactory.Options().apply {
                // Only the header is decoded, so no pixel memory is allocated and sizes are read
                // back from options. An undecodable file leaves outWidth and outHeight at -1
                // rather than 0.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(file.absolutePath, options)
            Pair(options.outWidth, options.outHeight)
        }
    }

     fun detectImageType(bs:ByteArray?): ImageType {
        // The whole array is hex-encoded; signatures are matched at the start, while the ICO
        // checks match anywhere in it. The first matching branch wins, so order decides.
        val hex = DensityUtil.bytes2HexString(bs)
        // Uppercasing makes the prefix checks independent of the hex helper's letter case.
        val hex_upper = hex.uppercase(Locale.ROOT)
        return when {
            hex_upper.startsWith("FFD8FF") -> {
                ImageType.TYPE_JPG
            }
            hex_upper.startsWith("89504E47") -> {
                ImageType.TYPE_PNG
            }
            hex_upper.startsWith("47494638") -> {
                ImageType.TYPE_GIF
            }
            hex_upper.startsWith("49492A00") -> {
                ImageType.TYPE_TIFF
            }
            hex_upper.startsWith("4D4D002A") -> {
                ImageType.TYPE_TIFF
            }
            hex_upper.startsWith("424D") -> {
                ImageType.TYPE_BMP
            }
            // Needs the RIFF marker at the start and the WEBP marker at byte offset 8.
            hex_upper.startsWith("52494646") && hex_upper.startsWith("57454250", 16) -> {
                ImageType.TYPE_WEBP
            }
            hex_upper.contains("00000100") -> { ImageType.TYPE_ICO }
            hex_upper.contains("00000200") -> { ImageType.TYPE_ICO }
            else -> { ImageType.TYPE_UNKNOWN }
        }
    }

    /**
     * Returns the duration in milliseconds as reported by the retriever. It returns 0 when the
     * file is missing, has no duration entry, or reading fails, and every exception is swallowed,
     * including one from release.
     */
    fun getVideoDuration(videoPath:String): Long {
        return if (FileUtils.isFileExists(videoPath)) {
            var duration = 0L
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                val durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                durationString?.let {
                    duration = it.toLong()
                }
            } catch (e: Exception) {
            } finally {
                try {
                    // Runs in finally so the native retriever is freed even when setDataSource or
                    // extraction throws.
                    mmr.release()
                }catch (e: Exception) {
                }
            }
            duration
        }else {
            0L
        }
    }

    /**
     * 截取视频某个时间点的缩略图（毫秒）,不存在时，取第一帧，
     *
     * @param videoPath 视频文件路径
     * @param saveToPath 输出的图片路径
     * @param milliSecond 时间
     */
    fun extractVideoFrame(videoPath: String, saveToPath: String, milliSecond: Int?): File? {
        // Returns null when the video is missing, the frame cannot be saved, or anything throws,
        // including a non-numeric duration string.
        return if (FileUtils.isFileExists(videoPath)) {
            var file:File? = null
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(videoPath)
                val bitmap =
                    if (milliSecond != null && milliSecond > 0) {
                        val durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        val duration = durationString?.toLong() ?: 0L
                        if  (duration >= milliSecond) {
                            // getFrameAtTime takes microseconds, hence the multiplication by 1000;
                            // OPTION_CLOSEST asks for the nearest frame rather than a sync frame.
                            mediaMetadataRetriever.getFrameAtTime(
                                milliSecond * 1000L,
                                MediaMetadataRetriever.OPTION_CLOSEST
                            )
                        }else{
                            mediaMetadataRetriever.frameAtTime
                        }
                    }else {
                        mediaMetadataRetriever.frameAtTime
                    }
                // Always encoded as JPEG, whatever extension saveToPath has.
                if (BitmapUtil.saveImage(
                        bitmap,
                        saveToPath,
                        Bitmap.CompressFormat.JPEG,
                        true
                    )
                ) {
                    file = FileUtils.getFileByPath(saveToPath)
                }
            } catch (e: Exception) {
                file = null
            } finally {
                try {
                    mediaMetadataRetriever.release()
                }catch (e: Exception) {
                }
            }
            file
        }else {
            null
        }
    }

    /**
     * Turns bridge watermark entries into WatermarkImage objects in input order. Null or empty
     * input returns null, but when every entry is dropped the result is an empty list, which
     * addWatermark also treats as nothing to apply. Entries with an empty image, bad Base64 or
     * undecodable bitmap data are dropped silently.
     */
    fun buildWatermarkImages(watermarks:List<BridgeWatermark>?): List<WatermarkImage>? {
        if (watermarks.isNullOrEmpty()) {
            return null
        }
        val images: MutableList<WatermarkImage> = ArrayList()
        for (i in watermarks.indices) {
            val bridgeWatermark = watermarks[i]
            val imageBase64 = bridgeWatermark.image
            if (imageBase64.isNullOrEmpty()) continue
            try {
                var base64name = imageBase64
                // Same prefix stripping as decodeBase64, but decoded with Android's Base64 in
                // NO_WRAP mode.
                if (base64name.contains(",")) {
                    base64name = imageBase64.split(",")[1]
                }
                val decode = Base64.decode(base64name, Base64.NO_WRAP)
                val bitmap = BitmapUtil.getBitmapFromBytes(decode, 0)
                bitmap?.let {
                    // Gravity, x, y and design size are copied unchanged from the bridge entry.
                    val image = WatermarkImage(it)
                            .setGravity(bridgeWatermark.position)
                            .setPositionX(bridgeWatermark.x)
                            .setPositionY(bridgeWatermark.y)
                            .setSize(bridgeWatermark.designSize)
                    image?.let {
                        images.add(it)
                    }
                }
            } catch (e: Exception) {
            }
        }
        return images
    }

    /**
     * Writes an edited bitmap to a new picture-cache path and returns its scheme URL, byte size
     * and pixel dimensions, or null when saving fails. The extension comes from the original's
     * detected type value and the encoding from formatOfPath, so both follow the original file
     * rather than the bitmap.
     */
    fun saveBitmap( newBitmap: Bitmap, originalPath: String ): BridgeImageResp? {
        val imageType = BitmapUtil.getImageTypeOfPath(originalPath)
        val saveToPath = MediaUtils.createImagePath(imageType.value)
        return if  (BitmapUtil.saveImage(
                        newBitmap,
                saveToPath,
                MediaUtils.formatOfPath(originalPath),
                        true
                )
        ) {
            val file = File(saveToPath)
            val imgUrl =
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
            return BridgeImageResp(
                    imgUrl,
                    file.length(),
                    newBitmap.width,
                    newBitmap.height
            )
        } else null
    }
}
