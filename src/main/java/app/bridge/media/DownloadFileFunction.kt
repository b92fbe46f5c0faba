/*
 * Implements the downloadFile bridge call with a per-URL disk cache. The MD5 of each URL picks a
 * directory under the media service's Downloads cache, and a directory holding exactly one
 * finished file answers at once with no network request. Otherwise the request's headers, timeout
 * and data go to NetworkClient, which writes into that same directory and reports through
 * DownloadCallback. DownloadCallback forwards progress as onFileProgress events tagged with reqId,
 * so the page can match them to its request, and turns the finished file into a scheme path.
 */
package app.bridge.media

import android.os.Environment
import android.webkit.WebSettings
import app.bridge.BaseJsFunction
import app.core.bridge.web.event.toEventDataJson
import app.res.ErrorCode
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.media.bean.BridgeFileReq
import com.bratetia.module.media.bean.BridgeFileResp
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.core.lib.util.tools.FileUtils
import common.util.HashUtils
import json.JsonObject2
import web.bridge.network.NetworkClient
import java.io.File
import java.net.HttpURLConnection
import java.util.LinkedHashMap
import java.util.Locale

class DownloadFileFunction : BaseJsFunction<BridgeFileReq>() {

    /**
     * The user agent is computed once per instance, on first use, because only pure-header
     * requests need it.
     */
    private val webUserAgentLazy by lazy(UserAgentProvider)
    private fun getWebUserAgent(): String {
        return webUserAgentLazy
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeFileReq, callback: IJSFunctionCallback) {
        // Null and empty URLs are both rejected before hashing, and the url!! further down relies
        // on this check.
        if (param.url.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "下载地址为空")
            return
        }
        // Lowercasing the hex digest keeps the directory name the same for one URL, whatever case
        // the hash helper returns.
        val identification = HashUtils.encryptMD5ToString(param.url).lowercase(Locale.ROOT)
        val service = DGServiceManager.requiredGet(IDGMediaService::class.java)
        //使用URL的MD5确定文件缓存目录
        val directory = service.cacheDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + identification
        if (FileUtils.isDirExists(directory)) {
            val listFilesInDir = FileUtils.listFilesInDir(directory)
            // Only a directory with exactly one entry counts as a cache hit. Zero or several
            // entries fall through to a fresh download.
            if (listFilesInDir != null && listFilesInDir.size == 1) {
                val file = listFilesInDir[0]
                // A file whose absolute path contains "temp" is treated as an unfinished download:
                // it is deleted and downloaded again. Any other file is returned with status 200.
                if (file != null && !file.absolutePath.contains("temp")) {
                    val path =
                        DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
                    callback.onSuccess(
                        mapOf(
                            "statusCode" to HttpURLConnection.HTTP_OK,
                            "reqId" to param.reqId,
                            "tempFile" to BridgeFileResp(path, file.name, file.length())
                        )
                    )
                    return
                } else if (file != null) {
                    FileUtils.deleteFile(file)
                }
            }
        }
        // LinkedHashMap keeps the caller's header order. Copying into it lets the default
        // User-Agent be added without changing param.header.
        val headerMutable: MutableMap<String, String> = LinkedHashMap()
        param.header?.let { headerMutable.putAll(it) }
        val paramsJson = JsonObject2()
        paramsJson.put("timeout", param.timeout)
        //需要纯净请求头时不附带默认请求头和JWT
        if (param.needPureHeaders == true) {
            paramsJson.put("need_header", false)
            paramsJson.put("need_jwt", false)
            if (!headerMutable.containsKey("User-Agent")) {
                headerMutable["User-Agent"] = getWebUserAgent()
            }
        }
        DGServiceManager.get(NetworkClient::class.java)?.downloadFile(
            param.url!!, headerMutable, param.data,
            paramsJson, directory, DownloadCallback(callback, param, source)
        )
    }

    override fun funcName(): String {
        return "downloadFile"
    }


    private class DownloadCallback(
        private val callback: IJSFunctionCallback, private val req: BridgeFileReq,
        private val source: IBridgeSource
    ) : NetworkClient.FileDownloadCallback {
        /**
         * processedBytes is totalLength scaled by progress and truncated by toLong. For example, a
         * totalLength of 2000 with a progress of 0.25 gives 500.
         */
        override fun onProgress(progress: Float, totalLength: Long) {
            source.eventController().fireEvent(
                source, "onFileProgress",
                toEventDataJson(
                    mapOf(
                        "reqId" to req.reqId,
                        "totalBytes" to totalLength,
                        "processedBytes" to (totalLength * progress).toLong()
                    )
                )
            )
        }

        /**
         * statusCode and header come from resp and may be null. A null file becomes INNER_ERROR,
         * with the response attached to the failure.
         */
        override fun onSuccess(resp: BridgeRequestResp?, file: File?) {
            if (file != null) {
                val path =
                    DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
                callback.onSuccess(
                    mapOf(
                        "statusCode" to resp?.statusCode,
                        "header" to resp?.header,
                        "reqId" to req.reqId,
                        "tempFile" to BridgeFileResp(path, file.name, file.length())
                    )
                )
            } else {
                ErrorCode.INNER_ERROR.let {
                    callback.onFail(it.errCode, it.errMsg, resp)
                }
            }
        }

        /**
         * The response object is not passed on, so only the code and message reach the page.
         */
        override fun onFail(code: Int, msg: String, resp: Any?) {
            callback.onFail(code, msg)
        }
    }

    /**
     * 获取设置默认的UserAgent
     */
    private object UserAgentProvider : () -> String {
        /**
         * This object serves as the lazy initializer above, so WebSettings is queried with the
         * framework context only when the user agent is first needed.
         */
        override fun invoke(): String {
            return WebSettings.getDefaultUserAgent(FrameworkFacade.getInstance().context)
        }
    }
}
