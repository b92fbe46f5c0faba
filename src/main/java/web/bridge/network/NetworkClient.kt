/*
 * Abstracts the transport for bridge requests: plain requests, downloads to a file path, and
 * multi-file uploads. Each reports through its own callback type, and each may throw IOException.
 */
package web.bridge.network

import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.bridge.service.bean.FileUploadBean
import java.io.File
import java.io.IOException

interface NetworkClient {
    interface ResponseCallback {
        fun onSuccess(response: BridgeRequestResp)
        /**
         * extra defaults to null here, so implementers may omit it.
         */
        fun onFail(code: Int, message: String, extra:Any?=null)
    }

    interface FileDownloadCallback {
        fun onProgress(progress: Float, total: Long)
        fun onSuccess(response: BridgeRequestResp?, file: File?)
        /**
         * Unlike ResponseCallback.onFail, extra has no default and must always be passed.
         */
        fun onFail(code: Int, message: String, extra:Any?)
    }

    /**
     * Upload progress arrives here, and the upload ends with the inherited onSuccess or onFail.
     */
    interface ProgressCallback : ResponseCallback {
        fun onProgress(progress: Float, total: Long)
    }

    /**
     * params is typed Any? here, while downloadFile and uploadFile take a map.
     */
    @Throws(IOException::class)
    fun enqueue(
        method: String,
        url: String,
        headers: Map<String, String>?,
        params: Any?,
        requestBody: Any?,
        callback: ResponseCallback
    )

    @Throws(IOException::class)
    fun downloadFile(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, Any?>?,
        requestBody: Any?,
        filePath: String,
        callback: FileDownloadCallback
    )

    @Throws(IOException::class)
    fun uploadFile(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, Any?>?,
        requestBody: Any?,
        fileBeans: MutableList<FileUploadBean>,
        callback: ProgressCallback
    )
}
