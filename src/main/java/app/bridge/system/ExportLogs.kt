/*
 * Packs the logs of one of four modules into a zip in the media service's documents cache
 * directory and returns its scheme path to the web caller. It can also open a share chooser for
 * the zip. run reads "module" case-insensitively along with "needShare", then hands off to one
 * export method. Each export method builds its source path, zips it, and passes a map holding
 * "path" to callback.onSuccess. Only after that does it share the file, so the caller has the path
 * before any chooser appears.
 */
package app.bridge.system

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2 as JsonObject
import app.core.lib.util.tools.FileUtils
import lib.util.ZipUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class ExportLogs : BaseJsFunction<JsonObject>() {
    fun exportCaLog(
        source: IBridgeSource,
        param: JsonObject,
        callback: IJSFunctionCallback,
        share: Boolean
    ) {
        // The file name is today's date in yyyy-MM-dd form, in the default locale, followed by
        // ".log.txt", so only the current day's log is picked up.
        val logName = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        ).format(
            System.currentTimeMillis()
        ) + ".log.txt"

        // The daily log lives in the "log" folder under the app's external files directory.
        val filePath = source.context().getExternalFilesDir("").toString() + "/log/" + logName
        val desPath = source.context().filesDir.toString() + "/crypto_module/temp_sdkLog"
        // The copy target sits inside crypto_module, so it must be copied before the zip step for
        // the daily log to end up in the archive. These steps run outside the try, so failures
        // here are not reported through onFail.
        FileUtils.createOrExistsDir(desPath)
        FileUtils.copy(filePath, "$desPath/$logName")

        val folderPath = source.context().filesDir.toString() + "/crypto_module"
        try {
            val saveFile = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_DOCUMENTS) + "/belrerixLog.zip"
            // The whole crypto_module folder is zipped, including temp_sdkLog and the log copied
            // into it above.
            ZipUtils.zipPath(folderPath, saveFile)
            val data: MutableMap<String, Any?> = HashMap()
            data["path"] = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(saveFile)
            // Success is reported before sharing, so a failure in shareFile still lands in the
            // catch and can call onFail after onSuccess.
            callback.onSuccess(data)
            if (share) {
                shareFile(
                    source.context(),
                    saveFile, "网证通CA日志"
                )
            }
        } catch (e: Exception) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "压缩文件异常:" + e.message)
        }
    }

    fun exportGmcaLog(
        source: IBridgeSource,
        param: JsonObject,
        callback: IJSFunctionCallback,
        share: Boolean
    ) {
        try {
            // smf.log sits in internal storage and is copied into the external gomainLog folder so
            // that one directory zip covers both.
            val smf = source.context().filesDir.absolutePath + File.separator + "smf.log"
            val logPath = source.context().getExternalFilesDir("gomainLog")
            // A missing or non-directory gomainLog folder fails at once, before anything is copied
            // or zipped.
            if (logPath == null || !logPath.isDirectory) {
                callback.onFail(ErrorCode.INNER_ERROR.errCode, "gomainLog文件夹获取失败")
                return
            }
            // A missing smf.log is not an error; the folder is then zipped without it.
            if (FileUtils.isFileExists(smf)) {
                FileUtils.copy(
                    smf, (logPath.absolutePath
                            + File.separator) + "smf.log"
                )
            }
            val saveFile = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "gmcaLog.zip"
            // Unlike the other exports, this one zips a File directory through zipDirectory rather
            // than a path string.
            ZipUtils.zipDirectory(logPath, File(saveFile))
            val data: MutableMap<String, Any?> = HashMap()
            data["path"] = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(saveFile)
            callback.onSuccess(data)
            if (share) {
                shareFile(source.context(), saveFile, "国脉CA日志")
            }
        } catch (e: Exception) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "获取日志异常:" + e.message)
        }
    }

    fun exportHwCloudLinkLog(
        source: IBridgeSource,
        param: JsonObject,
        callback: IJSFunctionCallback,
        share: Boolean
    ) {
        try {
            // The source is the HWCloudLink/App folder under the app's internal files directory.
            val logPath = source.context().filesDir.absolutePath +
                    File.separator + "HWCloudLink" + File.separator + "App"
            // A missing folder fails with its full path in the message, and no zip is made.
            if (!FileUtils.isFileExists(logPath)) {
                callback.onFail(
                    ErrorCode.INNER_ERROR.errCode,
                    "HWCloudLink日志文件[$logPath]不存在"
                )
                return
            }
            val saveFile = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "HWCloudLinkLog.zip"
            ZipUtils.zipPath(logPath, saveFile)
            val data: MutableMap<String, Any?> = HashMap()
            data["path"] = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(saveFile)
            callback.onSuccess(data)
            if (share) {
                shareFile(source.context(), saveFile, "HWCloudLink日志")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "HWCloudLink log异常:" + e.message)
        }
    }

    fun exportNimsdkLog(
        source: IBridgeSource,
        param: JsonObject,
        callback: IJSFunctionCallback,
        share: Boolean
    ) {
        try {
            // state holds the base directory. The canonical external cache path is preferred, and
            // the external storage root plus the package name is the fallback when that is null or
            // empty.
            var state: String? = null
            val dir = source.context()
                .externalCacheDir
            if (null != dir) {
                state = dir.canonicalPath
            }
            if (TextUtils.isEmpty(state)) {
                state = Environment.getExternalStorageDirectory().toString() + "/" +
                        source.context().packageName
            }
            // The NIM log folder is nim/log under the chosen base, for example <base>/nim/log.
            val logPath = if (state != null) state + "/nim/log" else null
            // A missing log folder fails with the resolved path in the message, and no zip is
            // made.
            if (!FileUtils.isFileExists(logPath)) {
                callback.onFail(
                    ErrorCode.INNER_ERROR.errCode,
                    "NIMSDK日志文件[$logPath]不存在"
                )
                return
            }
            val saveFile = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "NIMSDKLog.zip"
            ZipUtils.zipPath(logPath, saveFile)
            val data: MutableMap<String, Any?> = HashMap()
            data["path"] = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(saveFile)
            callback.onSuccess(data)
            if (share) {
                shareFile(source.context(), saveFile, "NIMSDK日志")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "NIMSDK log异常:" + e.message)
        }
    }

    override fun run(source: IBridgeSource, param: JsonObject, callback: IJSFunctionCallback) {
        // The module name is upper-cased before matching, so "nimsdk", "NimSdk" and "NIMSDK" all
        // select the same export.
        val module = param.optString("module")
        val share = param.optBoolean("needShare")
        when (module.uppercase()) {
            "NIMSDK" -> {
                exportNimsdkLog(
                    source, param, callback, share
                )
            }

            "HWCLOUDLINK" -> {
                exportHwCloudLinkLog(
                    source, param, callback, share
                )
            }

            "GMCA" -> {
                exportGmcaLog(
                    source, param, callback, share
                )
            }

            "CA" -> {
                exportCaLog(
                    source, param, callback, share
                )
            }

            else -> {
                // Any other module value, including an empty one, fails with the invalid-parameter
                // code and the upper-cased name.
                callback.onFail(
                    ErrorCode.INVALID_PARAMETER_TYPE.errCode, "不支持module: ${module.uppercase()}"
                )
            }
        }
    }

    /**
     * Does nothing when the file does not exist, so no error reaches the caller from here.
     */
    fun shareFile(context: Context, path: String?, title: String?) {
        if (FileUtils.isFileExists(path)) {
            val file = File(path)
            val share = Intent(Intent.ACTION_SEND)
            val uri: Uri
            // From Android N, file URIs cannot be handed to other apps, so a FileProvider content
            // URI is used. Its authority is the package name plus ".provider", which must match
            // the manifest's provider entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    context.applicationContext,
                    context.packageName + ".provider", file
                )
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file)
            }
            share.putExtra(Intent.EXTRA_STREAM, uri)
            try {
                // The MIME type is read from the file's metadata; if the retriever throws, the
                // wildcard type is used so any app can accept the share.
                val media = MediaMetadataRetriever()
                media.setDataSource(path)
                share.type = media.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_MIMETYPE
                )
            } catch (e: Exception) {
                share.type = "*/*"
            }
            // Assigning flags replaces the read-grant flag added earlier, so the next line adds it
            // again. The new-task flag allows the start from a non-activity context.
            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(share, title))
        }
    }

    override fun funcName(): String {
        return "exportLogs"
    }
}
