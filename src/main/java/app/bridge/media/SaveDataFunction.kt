/*
 * Stores data supplied by a page in app storage and returns its scheme path and size. The src
 * parameter is either a custom-scheme reference to an existing local file, which is copied or
 * moved, or base64 text, which is decoded and written. Either way the destination comes from
 * resolveTargetPath, which places the file in a fresh random subdirectory of the chosen documents
 * directory and refuses names that would land outside it.
 */
package app.bridge.media

import android.os.Environment
import android.text.TextUtils
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.filetype.FileTypeUtils
import app.filetype.MediaUtils
import common.util.FileBytesUtil
import app.core.lib.util.tools.FileUtils
import common.util.HashUtils
import json.JsonObject2
import java.io.File
import java.util.UUID

/**
 * 保存数据
 *
 */
class SaveDataFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val src: String? = param.getString("src")
        var fileName: String? = param.getString("fileName")
        var directory: String? = param.getString("directory")
        // These defaults are applied before src is checked. A directory of tmp, like any value
        // other than cache, selects the cache directory.
        if (directory.isNullOrEmpty()) {
            directory = "tmp"
        }
        var operate: String? = param.getString("operate")
        if (operate.isNullOrEmpty()) {
            operate = "copy"
        }
        if (src.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "src不可为空")
        }
        val service = DGServiceManager.requiredGet(IDGMediaService::class.java)
        // "cache" 保存到 fileDir，其余保存到 cacheDir
        val storeDir: String = if ("cache".equals(directory, ignoreCase = true)) {
            service.fileDir(Environment.DIRECTORY_DOCUMENTS)
        } else {
            service.cacheDir(Environment.DIRECTORY_DOCUMENTS)
        }

        if (service.isCustomScheme(src)) {
            val filePath = service.toFilePath(src)
            if (!FileUtils.exists(filePath)) {
                return JSFunctionResp.fail(
                    ErrorCode.FAILED_TO_LOAD_RESOURCE.errCode,
                    "$src 文件不存在"
                )
            }
            // Without a fileName, the source file's own name is reused, so a.png stays a.png in
            // its new location.
            val name = if (fileName.isNullOrEmpty()) FileUtils.getFileName(filePath) else fileName
            val newPath: String = resolveTargetPath(storeDir, name)
                ?: return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "fileName 不合法")
            // TextUtils.equals is case-sensitive, so only the exact string move moves the file.
            // Move, or any other value, copies it.
            val result: Boolean = if (TextUtils.equals("move", operate)) FileUtils.move(
                filePath,
                newPath
            ) else FileUtils.copy(filePath, newPath)
            if (result) {
                return JSFunctionResp.success(
                    mapOf(
                        "path" to service.toSchemePath(newPath),
                        "size" to FileUtils.getFileSize(newPath)
                    )
                )
            }
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "$src 处理文件失败")
        } else {
            val bytes: ByteArray? = MediaUtils.decodeBase64(src)
            if (bytes == null) {
                return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "base64 转换失败")
            }
            // A generated name is the lowercase MD5 of the bytes plus the suffix detected from
            // their content, so identical data gets the same name. When no type is detected the
            // suffix is empty, and a UUID stands in if hashing yields nothing.
            if (fileName.isNullOrEmpty()) {
                val fileType: FileTypeUtils.FileType? = FileTypeUtils.detectFromBytes(bytes)
                val suffix: String = fileType?.getName() ?: ""
                var md5: String? = HashUtils.md5(bytes)
                if (md5.isNullOrEmpty()) {
                    md5 = UUID.randomUUID().toString()
                }
                fileName = md5.lowercase() + suffix
            }
            val newPath: String = resolveTargetPath(storeDir, fileName)
                ?: return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "fileName 不合法")
            val result: Boolean = FileBytesUtil.writeBytes(newPath, bytes)
            if (result) {
                return JSFunctionResp.success(
                    mapOf(
                        "path" to service.toSchemePath(newPath),
                        "size" to FileUtils.getFileSize(newPath)
                    )
                )
            }
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "$src 处理文件失败")
        }
    }

    /**
     * Joins name under storeDir/<random>/ and compares canonical paths, which resolve .. segments,
     * so only a name that stays inside that random directory passes. With base /s/r, for example,
     * a.txt gives /s/r/a.txt and passes, while ../a.txt canonicalizes to /s/a.txt, lacks the /s/r/
     * prefix and yields null. The joined path is returned, not the canonical one.
     */
    private fun resolveTargetPath(storeDir: String, name: String?): String? {
        val baseDir = storeDir + File.separator + MediaUtils.generateRandomName()
        val target = baseDir + File.separator + name
        val basePath = File(baseDir).canonicalPath
        val targetPath = File(target).canonicalPath
        return if (targetPath.startsWith(basePath + File.separator)) target else null
    }

    override fun funcName(): String {
        return "saveData"
    }
}
