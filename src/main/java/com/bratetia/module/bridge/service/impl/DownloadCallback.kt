/*
 * Adapts a file-save download callback to NetworkClient.FileDownloadCallback. It passes on
 * progress and results, and adds the request's X-Request-ID to failures.
 */
package com.bratetia.module.bridge.service.impl

import android.util.Pair
import app.base.module.bridge.service.callback.FileSaveCallback
import com.bratetia.module.bridge.bean.BridgeRequestResp
import app.base.library.net.request.exception.NetworkException
import okhttp3.Call
import okhttp3.Response
import java.io.File
import web.bridge.network.NetworkClient

class DownloadCallback(val callback: NetworkClient.FileDownloadCallback, fileDirPath: String) :
    FileSaveCallback(fileDirPath, null) {

    override fun onProgress(progress: Float, total: Long, id: Int) {
        callback.onProgress(progress, total)
    }

    override fun onFail(call: Call, response: Response?, e: NetworkException, id: Int) {
        val xRequestId = call.request().header("X-Request-ID")
        val errorInfo = xRequestId?.let { mapOf("header" to mapOf("X-Request-ID" to xRequestId)) }
        callback.onFail(e.code, e.message, errorInfo)
    }

    /**
     * A null pair gives onSuccess two nulls. Otherwise the response and the saved file are passed
     * on.
     */
    override fun onSuccess(t: Pair<BridgeRequestResp, File>?, id: Int) {
        callback.onSuccess(t?.first, t?.second)
    }
}
