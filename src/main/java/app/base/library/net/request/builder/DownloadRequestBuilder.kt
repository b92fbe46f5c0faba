/*
 * A null body makes RequestBuilder.build append the params to the url as query parameters.
 */
package app.base.library.net.request.builder

import okhttp3.RequestBody

/**
 * GET: the parameters go in the query. Also used for downloads.
 */
class DownloadRequestBuilder : RequestBuilder<DownloadRequestBuilder>("GET") {
    override fun body(): RequestBody? = null
}
