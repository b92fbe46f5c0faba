/*
 * Uploads one or more local files to a page-given URL through NetworkClient and relays the outcome
 * and progress back to the page. run validates the URL, merges the files list with an optional
 * single filePath entry, maps each bridge path to an existing local file, then builds headers and
 * request options before starting the upload. UploadCallback forwards success and failure to the
 * JS callback. It also turns progress reports into onFileProgress events tagged with the request's
 * reqId.
 */
package app.bridge.media

import android.webkit.WebSettings
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.bridge.service.bean.FileUploadBean
import com.bratetia.module.media.bean.BridgeFileReq
import com.bratetia.module.media.bean.BridgeFileUploadBean
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.bridge.toEventDataJson
import app.res.ErrorCode
import app.core.lib.util.tools.FileUtils
import json.JsonObject2
import web.bridge.network.NetworkClient
import java.io.File

/**
 * 文件上传
 */
class UploadFileFunction : BaseJsFunction<BridgeFileReq>() {

    /**
     * Resolved once per instance, on first access. It is read only when pure headers are requested
     * and the caller sent no User-Agent.
     */
    private val userAgent: String by lazy(DefaultUserAgentProvider)

    override fun funcName(): String {
        return "uploadFile"
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: BridgeFileReq, callback: IJSFunctionCallback) {
        val url = param.url
        if (url.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "上传地址为空")
            return
        }

        // The single filePath entry is appended after any files entries, and its form name
        // defaults to file.
        var files: List<BridgeFileUploadBean> = param.files ?: emptyList()
        if (!param.filePath.isNullOrEmpty()) {
            val fileUploadBean = BridgeFileUploadBean()
            fileUploadBean.filePath = param.filePath
            fileUploadBean.name = param.name ?: "file"
            fileUploadBean.mimeType = param.mimeType
            files = files + fileUploadBean
        }

        if (files.isEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "没有文件数据")
            return
        }

        val uploadFiles = mutableListOf<FileUploadBean>()
        // forEach is inline, so the return on a missing file leaves run itself. The first path
        // that cannot be resolved or does not exist fails the whole call, and nothing is uploaded.
        files.forEach {
            val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(it.filePath)
            if (filePath.isNullOrEmpty() || !FileUtils.exists(filePath)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "文件${it.filePath}不存在")
                return
            }
            val f = FileUploadBean()
            f.file = File(filePath)
            f.fileName = FileUtils.getFileName(filePath)
            f.name = it.name
            f.mimeType = it.mimeType
            uploadFiles.add(f)
        }

        val headers = mutableMapOf<String, String>()
        param.header?.let { headers.putAll(it) } // 添加提供的 headers

        val jsonParam = JsonObject2()
        // 添加超时信息
        jsonParam.put("timeout", param.timeout)
        // Pure-header mode turns off the need_header and need_jwt options and supplies the WebView
        // default User-Agent. The key check is case-sensitive, so a header sent as user-agent does
        // not prevent the default from being added.
        if (param.needPureHeaders == true) {
            jsonParam.put("need_header", false)
            jsonParam.put("need_jwt", false)
            if (!headers.containsKey("User-Agent")) {
                headers["User-Agent"] = userAgent
            }
        }

        DGServiceManager.get(NetworkClient::class.java)
            ?.uploadFile(param.url!!, headers, param.data, jsonParam, uploadFiles, UploadCallback(source, param, callback))
    }

    class UploadCallback(private val source: IBridgeSource, private val req: BridgeFileReq, private val callback: IJSFunctionCallback) :
        NetworkClient.ProgressCallback {
        override fun onSuccess(requestResp: BridgeRequestResp) {
            callback.onSuccess(requestResp)
        }

        override fun onFail(code: Int, msg: String, bridgeRequestResp: Any?) {
            callback.onFail(code, msg, bridgeRequestResp)
        }

        /**
         * processedBytes is total scaled by progress and truncated, e.g. total 2048 at progress
         * 0.5 reports 1024.
         */
        override fun onProgress(progress: Float, total: Long) {
            source.eventController().fireEvent(
                source,
                "onFileProgress",
                mapOf(
                    "reqId" to req.reqId,
                    "totalBytes" to total,
                    "processedBytes" to (total * progress).toLong()
                ).toEventDataJson()
            )
        }
    }

    private object DefaultUserAgentProvider : () -> String {
        override fun invoke(): String {
            return WebSettings.getDefaultUserAgent(FrameworkFacade.getInstance().context)
        }
    }
}
