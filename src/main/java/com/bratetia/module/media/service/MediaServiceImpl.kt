package com.bratetia.module.media.service

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.base.service.IDGServiceCallback
import com.bratetia.module.model.config.MediaImageInfoBean
import app.res.ErrorCode
import app.filetype.MediaPicker
import app.filetype.MediaUtils
import app.filetype.ui.ImageEditLauncher
import app.module.common.log.Logger2
import app.core.common.util.helper.BitmapUtil
import app.core.lib.util.tools.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

@ServiceAnno(IDGMediaService::class)
class MediaServiceImpl : IDGMediaService {
    /**
     * LOCAL_SCHEME prefixes every scheme path; FILE_PROVIDER_SUFFIX is appended to the package
     * name to form the FileProvider authority.
     */
    companion object {
        const val LOCAL_SCHEME = "dgfile://"
        const val FILE_PROVIDER_SUFFIX = ".provider"
    }

    /**
     * Empty until init's coroutine assigns them; the name fields are used as key prefixes in
     * mMediaDirMap.
     */
    private var mCacheDirPath: String = ""
    private var mCacheDirName: String = ""

    private var mFilesDirPath: String = ""
    private var mFilesDirName: String = ""

    /**
     * Key is a directory name, a separator and a type; value is the absolute path. If the cache
     * name is "cache" at /data/x/cache, "cache/Pictures" maps to "/data/x/cache/Pictures". Every
     * access locks on this map.
     */
    private val mMediaDirMap = LinkedHashMap<String, String>()


    override fun init(context: Context) {
        // Returns at once; the fields and map are filled later on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            val isMounted: Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            // External storage is used only when mounted and the external dir is non-null,
            // otherwise the internal one.
            mCacheDirPath = if (isMounted) context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath else context.cacheDir.absolutePath
            mFilesDirPath = if (isMounted) context.getExternalFilesDir(null)?.absolutePath ?: context.filesDir.absolutePath else context.filesDir.absolutePath

            mCacheDirName = FileUtils.getFileName(mCacheDirPath)
            mFilesDirName = FileUtils.getFileName(mFilesDirPath)
            Logger2.log("MediaServiceImpl  cacheDir:$mCacheDirName fileDir:$mFilesDirName")

            val cacheDirs = listOf<String>(
                Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DOCUMENTS,
                Environment.DIRECTORY_DOWNLOADS
            )
            for (dir in cacheDirs) {
                val cache = mCacheDirPath + File.separator + dir
                val cacheName = mCacheDirName + File.separator + dir
                synchronized(mMediaDirMap) { mMediaDirMap[cacheName] = cache }
                // Contents are cleared only when createDir returns true; the files-dir entries
                // below are created but never cleared.
                if (FileUtils.createDir(cache)) {
                    FileUtils.clearDir(cache)
                }
            }

            val filesDirs = listOf<String>(
                Environment.DIRECTORY_DOWNLOADS
            )
            for (dir in filesDirs) {
                val cache = mFilesDirPath + File.separator + dir
                val cacheName = mFilesDirName + File.separator + dir
                synchronized(mMediaDirMap) { mMediaDirMap[cacheName] = cache }
                FileUtils.createDir(cache)
            }
        }
    }

    /**
     * Registers an unknown type on first use, so type "Audio" adds key "<cache name>/Audio" and
     * creates that folder; later calls return the stored path. fileDir does the same under the
     * files directory.
     */
    override fun cacheDir(type: String): String {
        val mediaName: String = mCacheDirName + File.separator + type
        return synchronized(mMediaDirMap) {
            var mediaPath: String? = mMediaDirMap[mediaName]
            if (mediaPath.isNullOrEmpty()) {
                mediaPath = mCacheDirPath + File.separator + type
                mMediaDirMap[mediaName] = mediaPath
                FileUtils.createDir(mediaPath)
            }
            mediaPath
        }
    }

    override fun fileDir(type: String): String {
        val mediaName: String = mFilesDirName + File.separator + type
        return synchronized(mMediaDirMap) {
            var mediaPath: String? = mMediaDirMap[mediaName]
            if (mediaPath.isNullOrEmpty()) {
                mediaPath = mFilesDirPath + File.separator + type
                mMediaDirMap[mediaName] = mediaPath
                FileUtils.createDir(mediaPath)
            }
            mediaPath
        }
    }

    override fun generateCacheImagePath(type: String): String {
        return MediaUtils.createImagePath(type)
    }

    override fun isCustomScheme(path: String?): Boolean {
        return path?.startsWith(LOCAL_SCHEME) ?: false
    }

    override fun toFilePath(schemePath: String?): String? {
        if (schemePath.isNullOrEmpty() || !schemePath.startsWith(LOCAL_SCHEME)) {
            return null
        }
        var localPath: String? = null
        val relativePath = schemePath.substring(LOCAL_SCHEME.length)
        synchronized(mMediaDirMap) {
            for ((key, value) in mMediaDirMap) {
                if (relativePath.startsWith(key)) {
                    val candidate = value + relativePath.substring(key.length)
                    if (isInsideDir(value, candidate)) {
                        localPath = candidate
                        break
                    }
                }
            }
        }
        return localPath
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; the appended
     * separator stops "/a/b" from accepting "/a/bc". An IOException counts as outside.
     */
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(path).canonicalFile
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    override fun toSchemePath(file: File): String? {
        var filePathFormat: String = FileUtils.getFilePath(file)
        if (filePathFormat.endsWith(File.separator)) {
            filePathFormat = filePathFormat.substring(0, filePathFormat.length - 1)
        }
        var schemePath: String? = null
        synchronized(mMediaDirMap) {
            for ((key, value) in mMediaDirMap) {
                if (filePathFormat.startsWith(value)) {
                    schemePath = LOCAL_SCHEME + key + file.absolutePath.substring(value.length)
                    break
                }
            }
        }
        return schemePath
    }

    /**
     * Returns the backing map itself, so callers see keys added later.
     */
    override fun mediaDirs(): Map<String, String> {
        return mMediaDirMap
    }

    /**
     * Null when FileUtils.toFile yields no file.
     */
    override fun toSchemePath(filePath: String?): String? {
        val file = FileUtils.toFile(filePath) ?: return null
        return toSchemePath(file)
    }

    /**
     * Missing files give null. From Android N a content Uri comes from FileProvider, whose
     * authority must match a provider declared as package name plus ".provider"; older versions
     * get a file Uri.
     */
    override fun toSystemUri(file: File): Uri? {
        if (FileUtils.isFileExists(file)) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    FrameworkFacade.instance.getContextProvider().getContext(),
                    FrameworkFacade.instance.getContextProvider().getContext().packageName + FILE_PROVIDER_SUFFIX,
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        }
        return null
    }

    /**
     * Non-Activity contexts give null, and any exception while capturing the decor view is
     * swallowed, also giving null.
     */
    override fun screenShot(context: Context): Bitmap? {
        if (context !is Activity) return null
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapUtil.screenshot(context.window.decorView)
        } catch (e: Exception) {
        }
        return bitmap
    }


    /**
     * Saves the edit into the Pictures cache folder, which init may clear, so the result's scheme
     * path normally resolves but is null if the saved path lies outside every mapped dir. Errors
     * are reported as INNER_ERROR with the editor's message; cancel is forwarded as is.
     */
    override fun doodleImage(context: Context, filePath: String, callback: IDGServiceCallback<MediaImageInfoBean>) {
        MediaPicker.createImageEditor(context)
            .setSavePath(cacheDir(Environment.DIRECTORY_PICTURES))
            .setSaveToAlbumDir("示例应用")
            .setImagePath(filePath)
            .setAutoFinish(false)
            .launch(object : ImageEditLauncher.EditCallback {
                override fun onResult(mediaFile: LocalMedia) {
                    val url = this@MediaServiceImpl.toSchemePath(mediaFile.path)
                    val config = MediaImageInfoBean().apply {
                        schemeFilePath = url
                        this.filePath = mediaFile.path
                        width = mediaFile.width
                        height = mediaFile.height
                        size = mediaFile.size
                    }
                    // 返回涂鸦结果
                    callback.success(config)
                }

                override fun onError(message: String?) {
                    callback.fail(ErrorCode.INNER_ERROR.errCode, message)
                }

                override fun onCancel() {
                    callback.cancel()
                }
            })
    }
}
