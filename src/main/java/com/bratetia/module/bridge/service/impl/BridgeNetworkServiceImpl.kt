/*
 * Maps bridge network calls onto the DGNetworkRequest builders and turns their results into
 * BridgeRequestResp values. Async requests and uploads are enqueued with a RequestCallback2, which
 * parses the response and passes success, failure and throttled progress to the NetworkClient
 * callback. Downloads use DownloadCallback instead. execute builds the same request but runs it on
 * the calling thread and parses the Response itself. parseToQueryParams flattens request data of
 * many shapes into string pairs for query, form and delete parameters.
 */
package com.bratetia.module.bridge.service.impl

import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.bridge.service.bean.FileUploadBean
import app.res.ErrorCode
import data.convert.CompositeConverterFactory
import app.base.library.net.request.DGNetworkRequest
import app.base.library.net.request.builder.DownloadRequestBuilder
import app.base.library.net.request.builder.OtherRequestBuilder
import app.base.library.net.request.builder.RequestBuilder
import app.base.library.net.request.callback.NetworkCallback
import app.base.library.net.request.exception.NetworkException
import web.bridge.network.NetworkClient
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

@ServiceAnno(NetworkClient::class)
class BridgeNetworkServiceImpl : NetworkClient {
    /**
     * Adapts a NetworkClient.ResponseCallback to the library callback. Use one instance per
     * request, because lastProgress keeps the highest whole percentage reported so far.
     */
    class RequestCallback2(val callback: NetworkClient.ResponseCallback) : NetworkCallback<BridgeRequestResp>() {
        /**
         * Starts at 0, so progress under 1% (intProgress 0) is never forwarded.
         */
        val lastProgress = AtomicInteger()

        override fun onProgress(progress: Float, total: Long, id: Int) {
            super.onProgress(progress, total, id)
            if (callback is NetworkClient.ProgressCallback) {
                // Report only when the whole percentage grows, or at the end
                val intProgress = (progress * 100).toInt()
                // For progress 0.125 followed by 0.129, both give 12, so only the first is sent.
                // Any value at 100 is sent every time, even when it repeats.
                if (intProgress > lastProgress.get() || intProgress > 99) {
                    lastProgress.set(intProgress)
                    callback.onProgress(progress, total)
                }
            }
        }

        override fun onFail(call: Call, response: Response?, e: NetworkException, id: Int) {
            // A failure that still carries a response is delivered as success, so HTTP error
            // statuses reach the caller with their code, headers and body. A body that cannot be
            // read is reported as a failure without a response.
            if (response != null) {
                val resp = try {
                    parseResponse(response, id)
                } catch (e1: Exception) {
                    // Goes through the null-response branch, so the caller gets onFail with
                    // INNER_ERROR and the read error's message.
                    return onFail(call, null, NetworkException(ErrorCode.INNER_ERROR.errCode, e1.message ?: e1.toString()), id)
                }
                callback.onSuccess(resp)
            } else {
                // X-Request-ID is taken from the outgoing request so the failure can still be
                // traced. errorInfo stays null when the request had no such header.
                val xRequestId = call.request().header("X-Request-ID")
                val errorInfo = xRequestId?.let {
                    mapOf(
                        "header" to mapOf(
                            "X-Request-ID" to xRequestId
                        )
                    )
                }
                callback.onFail(e.code, e.message, errorInfo)
            }
        }

        override fun onSuccess(response: BridgeRequestResp, id: Int) {
            callback.onSuccess(response)
        }

        /**
         * Builds the result from the body text, the status code and the headers. It is also called
         * from onFail for responses that carry an error status.
         */
        override fun parseResponse(response: Response, id: Int): BridgeRequestResp {
            var bridgeRequestResp: BridgeRequestResp
            val headers = response.headers()
            val headerNames = headers.names()
            val header = LinkedHashMap<String, String?>()
            headerNames.forEach {
                // Repeated header names are joined with ", ", so two Set-Cookie values a=1 and b=2
                // become "a=1, b=2".
                header[it] = headers.values(it).joinToString()
            }
            // The request's X-Request-ID replaces any response header stored under exactly that
            // name.
            val xRequestId = response.request().header("X-Request-ID")
            xRequestId?.let {
                header["X-Request-ID"] = it
            }
            var responseBody: ResponseBody? = null
            try {
                responseBody = response.body()
                var body: Any? = null
                if (responseBody != null) {
                    // If reading the body throws, the exception is passed on, so the request
                    // fails instead of answering with the error text as its body.
                    body = responseBody.string()
                }
                bridgeRequestResp =
                    BridgeRequestResp(body, response.code(), header)
            } catch (e1: Exception) {
                e1.printStackTrace()
                throw e1
            } finally {
                // Close errors are swallowed so they cannot replace the result or the original
                // read error.
                try {
                    responseBody?.close()
                } catch (e2: Exception) {
                }
            }
            return bridgeRequestResp
        }
    }

    /**
     * Returns a builder with headers and url already set, or null when the chain yields null.
     * enqueue reports a null builder as an unsupported method.
     */
    private fun builderRequest(
        method: String,
        url: String,
        header: Map<String, String>?,
        data: Any?
    ): RequestBuilder<*>? {
        var contentType = "application/json; charset=utf-8"
        // Content-Type is matched case-insensitively. If several entries match, the last one wins.
        header?.entries?.forEach {
            if ("Content-Type".equals(it.key, true)) {
                contentType = it.value
            }
        }
        val mediaType = MediaType.parse(contentType)
        // Only a form-urlencoded type switches POST and PUT to form parameters, and only for data
        // that is not a string.
        val isContentTypeFromData = contentType.contains("x-www-form-urlencoded")
        val isString = data is String
        // Body text for string-based requests. Strings are sent as given; other data goes through
        // the default request converter and falls back to toString.
        val dataTag: String? = when {
            isString -> {
                data as String
            }
            else -> {
                CompositeConverterFactory.getDefault().createRequestConverter()?.convert(
                    data
                ) ?: data?.toString()
            }
        }
        // Locale.ROOT keeps the uppercase result independent of the device locale, so "get" and
        // "Get" both reach the GET branch.
        return when (method.uppercase(Locale.ROOT)) {
            "GET" -> {
                // GET sends no body, so all data becomes query parameters.
                val queryParams = parseToQueryParams(data)
                DGNetworkRequest.get().params(queryParams)
            }
            "POST" -> {
                // With Content-Type application/x-www-form-urlencoded and data mapOf("a" to 1),
                // POST sends the form field a=1. With data "a=1", it sends that string as the
                // body.
                if (isContentTypeFromData && !isString) {
                    DGNetworkRequest.postForm().params(parseToQueryParams(data))
                } else {
                    DGNetworkRequest.postString().mediaType(mediaType).content(dataTag)
                }
            }
            "PUT" -> {
                if (isContentTypeFromData && !isString) {
                    DGNetworkRequest.put().params(parseToQueryParams(data))
                } else {
                    DGNetworkRequest.putString().mediaType(mediaType).content(dataTag)
                }
            }
            "DELETE" -> {
                // DELETE carries data only as parameters, never as dataTag.
                DGNetworkRequest.delete().mediaType(mediaType).params(parseToQueryParams(data))
            }
            else -> {
                // Any other method name goes through OtherRequestBuilder, with data as parameters.
                OtherRequestBuilder(method).mediaType(mediaType).params(parseToQueryParams(data))
            }
        }?.headers(header)?.url(url)
    }

    /**
     * Flattens data into string pairs. An unhandled shape, or a conversion that returns null,
     * gives an empty map.
     */
    private fun parseToQueryParams(data: Any?): Map<String, String> {
        val queryParams = mutableMapOf<String, String>()
        when (data) {
            is Map<*, *> -> {
                data.keys.forEach {
                    if (it != null) {
                        // Null keys are skipped, but a null value becomes the text "null":
                        // mapOf("a" to 1, "b" to null) gives a="1" and b="null".
                        queryParams[it.toString()] = data[it].toString()
                    }
                }
            }
            is String -> {
                // A string is parsed with the response converter, and each of its keys is read
                // with optString.
                CompositeConverterFactory.getDefault().createResponseConverter()
                    ?.convert(data)
                    ?.let { jsonObject ->
                        jsonObject.keys().forEach {
                            val value = jsonObject.optString(it)
                            queryParams[it] = value
                        }
                    }
            }
            is JSONObject -> {
                data.keys().forEach {
                    if (it != null) {
                        val value = data.optString(it)
                        queryParams[it] = value
                    }
                }
            }
            else -> {
                // Other objects, null included, are first serialized with the request converter
                // and then parsed back, so their fields become parameters.
                val dataString = CompositeConverterFactory.getDefault().createRequestConverter()
                    ?.convert(data)
                    ?: data?.toString()
                CompositeConverterFactory.getDefault().createResponseConverter()
                    ?.convert(dataString)
                    ?.let { jsonObject ->
                        jsonObject.keys().forEach {
                            if (it != null) {
                                val value = jsonObject.optString(it)
                                queryParams[it] = value
                            }
                        }
                    }
            }
        }
        return queryParams
    }

    override fun downloadFile(
        url: String,
        header: Map<String, String>?,
        queryParams: Map<String, Any?>?,
        tag: Any?,
        fileDirPath: String,
        callback: NetworkClient.FileDownloadCallback
    ) {
        // The cast requires get() to return a DownloadRequestBuilder once a url is set. Any other
        // builder type throws ClassCastException here.
        val getRequest = DGNetworkRequest.get().url(url) as DownloadRequestBuilder
        val call =
            getRequest
                .headers(header)
                .params(parseToQueryParams(queryParams))
                .tag(tag)
                .build()
        // DownloadCallback saves the body under fileDirPath and reports progress and results to
        // the caller.
        call.enqueue(
            DownloadCallback(
                callback,
                fileDirPath
            )
        )
    }

    /**
     * 请求远程数据
     */
    override fun enqueue(
        method: String,
        url: String,
        header: Map<String, String>?,
        data: Any?,
        tag: Any?,
        callback: NetworkClient.ResponseCallback
    ) {
        val requestBuilder: RequestBuilder<*>? =
            builderRequest(method, url, header, data)
        // A null builder is reported straight to the callback with FUNCTION_NOT_EXISTS, and
        // nothing is sent.
        if (requestBuilder == null) {
            callback.onFail(
                ErrorCode.FUNCTION_NOT_EXISTS.errCode,
                "不支持 $method 请求"
            )
            return
        }
        val build = requestBuilder.tag(tag).build()
        // A new RequestCallback2 for each request keeps progress tracking separate between
        // requests.
        build?.enqueue(
            RequestCallback2(
                callback
            )
        )
    }

    /**
     * 同步请求数据
     */
    fun execute(
        method: String,
        url: String,
        header: Map<String, String>?,
        data: Any?,
        tag: Any?
    ): BridgeRequestResp {
        // Runs the request on the calling thread. Errors while building or sending become a result
        // with INNER_ERROR and the exception message.
        var response: Response? = null
        var bridgeRequestResp: BridgeRequestResp? = null
        try {
            val requestBuilder: RequestBuilder<*>? = builderRequest(
                method,
                url,
                header,
                data
            )
            requestBuilder?.tag(tag)?.build().let {
                response = it?.execute()
            }
            // This check runs after the send attempt. With a null builder nothing was executed, so
            // response stays null.
            if (requestBuilder == null) {
                return BridgeRequestResp(
                    "不支持 $method 请求",
                    ErrorCode.FUNCTION_NOT_EXISTS.errCode
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return BridgeRequestResp(e.message, ErrorCode.INNER_ERROR.errCode)
        }
        if (response != null) {
            val resp = response!!
            val headers = resp.headers()
            val headerNames = headers.names()
            val header = LinkedHashMap<String, String?>()
            headerNames.forEach {
                // Unlike parseResponse, only the last value for each name is kept, and the
                // request's X-Request-ID is not added.
                header[it] = resp.headers().get(it)
            }
            var responseBody: ResponseBody? = null
            bridgeRequestResp = try {
                responseBody = resp.body()
                var body: Any? = null
                // The body is read only for 2xx codes. An error status returns its code and
                // headers with a null body.
                if (resp.isSuccessful && responseBody != null) {
                    body = responseBody.string()
                }
                BridgeRequestResp(
                    body,
                    resp.code(),
                    header
                )
            } catch (e: Exception) {
                e.printStackTrace()
                BridgeRequestResp(
                    e.message,
                    ErrorCode.INNER_ERROR.errCode,
                    header
                )
            } finally {
                try {
                    responseBody?.close()
                } catch (e2: Exception) {
                }
            }
        }
        // Reached when no response was obtained and no exception was thrown, for example when the
        // built call is null.
        if (bridgeRequestResp == null) {
            bridgeRequestResp = BridgeRequestResp(
                ErrorCode.INNER_ERROR.errMsg, ErrorCode.INNER_ERROR.errCode
            )
        }
        return bridgeRequestResp
    }

    override fun uploadFile(
        url: String,
        header: Map<String, String>?,
        queryParams: Map<String, Any?>?,
        tag: Any?,
        fileUploadList: MutableList<FileUploadBean>,
        fileUploadCallBack: NetworkClient.ProgressCallback
    ) {
        // Uploads use a form post. Query parameters become form fields, and each file is added
        // after them.
        val builder = DGNetworkRequest.postForm()
        builder.url(url)
        builder.headers(header)
        builder.params(parseToQueryParams(queryParams))
        builder.tag(tag)
        fileUploadList.forEachIndexed { index, fileUpload ->
            val name = fileUpload.name ?: "file$index"
            val filename = fileUpload.fileName ?: fileUpload.file?.name
            builder.addFile(name, filename, fileUpload.file, fileUpload.mimeType)
        }
        // The upload callback is a ProgressCallback, so RequestCallback2 passes its progress on.
        builder.build().enqueue(
            RequestCallback2(fileUploadCallBack)
        )
    }
}
