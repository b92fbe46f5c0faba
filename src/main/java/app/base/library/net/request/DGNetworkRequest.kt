/*
 * Serves as the single entry point for building requests. Each factory returns a fresh builder
 * bound to an HTTP method, and every built RequestCall draws its Call from the one shared client.
 * The client is created on first use and then reused, so all requests share its connection pool
 * and settings.
 */
package app.base.library.net.request

import app.base.library.net.request.builder.DownloadRequestBuilder
import app.base.library.net.request.builder.OtherRequestBuilder
import app.base.library.net.request.builder.PostFormRequestBuilder
import app.base.library.net.request.builder.StringRequestBuilder
import app.base.library.net.request.builder.ProgressRequestBody
import com.bratetia.module.network.DGOkHttpManager
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's request library: a builder per HTTP form, all sent with the bridge's OkHttp client.
 */
object DGNetworkRequest {

    /**
     * by lazy is synchronized by default, so concurrent first calls still create only one client.
     */
    private val client: OkHttpClient by lazy { DGOkHttpManager.bridgeOkHttpClient() }

    @JvmStatic
    fun client(): OkHttpClient = client

    /**
     * GET goes through DownloadRequestBuilder, whose null body puts the parameters in the query.
     */
    @JvmStatic
    fun get() = DownloadRequestBuilder()

    @JvmStatic
    fun postForm() = PostFormRequestBuilder("POST")

    @JvmStatic
    fun postString() = StringRequestBuilder("POST")

    @JvmStatic
    fun put() = PostFormRequestBuilder("PUT")

    @JvmStatic
    fun putString() = StringRequestBuilder("PUT")

    @JvmStatic
    fun delete() = OtherRequestBuilder("DELETE")

    /**
     * Only multipart uploads are wrapped in ProgressRequestBody, so this is null for every other
     * body and no progress is wired.
     */
    internal fun progressTarget(request: Request): ProgressRequestBody? = request.body() as? ProgressRequestBody
}
