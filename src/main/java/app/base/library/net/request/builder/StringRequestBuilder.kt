/*
 * Sends content as the body with mediaType. A null content sends an empty body, and a null
 * mediaType sends it without a content type.
 */
package app.base.library.net.request.builder

import okhttp3.RequestBody

/**
 * POST or PUT of a text body of the given media type.
 */
class StringRequestBuilder(method: String) : RequestBuilder<StringRequestBuilder>(method) {
    private var content: String? = null

    fun content(content: String?): StringRequestBuilder = also { this.content = content }

    override fun body(): RequestBody = RequestBody.create(mediaType, content ?: "")
}
