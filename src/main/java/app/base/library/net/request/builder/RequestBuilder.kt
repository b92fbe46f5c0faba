/*
 * A self-typed builder. T lets url, tag, mediaType, headers and params return the subclass, so a
 * chain keeps subclass methods such as addFile. build asks the subclass for a body first. A null
 * body puts the parameters into the query; otherwise the url is used as given and the body carries
 * them.
 */
package app.base.library.net.request.builder

import app.base.library.net.request.RequestCall
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Common parts of a request: url, headers, parameters, tag and body type. Each subclass makes
 * the body of its method.
 */
abstract class RequestBuilder<T : RequestBuilder<T>>(val method: String) {
    protected var url: String? = null
    protected var tag: Any? = null
    protected var mediaType: MediaType? = null
    protected val headers = LinkedHashMap<String, String>()
    protected val params = LinkedHashMap<String, String>()

    /**
     * The unchecked cast holds because every subclass passes itself as T, as all four shown do.
     */
    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun url(url: String): T = self().also { this.url = url }

    fun tag(tag: Any?): T = self().also { this.tag = tag }

    fun mediaType(mediaType: MediaType?): T = self().also { this.mediaType = mediaType }

    /**
     * Merges instead of replacing: a later call overwrites equal keys and keeps the rest, and null
     * changes nothing.
     */
    fun headers(headers: Map<String, String>?): T = self().also { headers?.let { this.headers.putAll(it) } }

    fun params(params: Map<String, String>?): T = self().also { params?.let { this.params.putAll(it) } }

    /** The request body, or null for a method that sends its parameters in the query. */
    protected abstract fun body(): RequestBody?

    /** The url with the parameters added as its query. */
    protected fun urlWithParams(): HttpUrl {
        // A missing url and an unparsable one both throw IllegalArgumentException, so build fails
        // before any request exists.
        val builder = HttpUrl.get(url ?: throw IllegalArgumentException("url == null")).newBuilder()
        // addQueryParameter appends, so a url that already has a=1 plus the param a=2 yields
        // a=1&a=2.
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build()
    }

    fun build(): RequestCall {
        // body() runs first because whether it is null decides which url form is used.
        val body = body()
        val builder = Request.Builder()
            .url(if (body == null) urlWithParams() else HttpUrl.get(url ?: throw IllegalArgumentException("url == null")))
            .method(method, body)
            .tag(tag)
        // header() replaces any earlier value, so each name is sent once, in the map's insertion
        // order.
        headers.forEach { (k, v) -> builder.header(k, v) }
        // No id is passed, so every call built here reports id 0 to its callback.
        return RequestCall(builder.build())
    }
}
