/*
 * Decides by method. A method that OkHttp requires a body for gets a form of the params, and any
 * other returns null and so sends the params in the query. DELETE, for example, returns null and
 * goes with a query.
 */
package app.base.library.net.request.builder

import okhttp3.FormBody
import okhttp3.RequestBody
import okhttp3.internal.http.HttpMethod

/**
 * Any other method: a form body of the parameters where the method needs a body, else the query.
 */
class OtherRequestBuilder(method: String) : RequestBuilder<OtherRequestBuilder>(method) {
    override fun body(): RequestBody? {
        if (!HttpMethod.requiresRequestBody(method)) {
            return null
        }
        val form = FormBody.Builder()
        params.forEach { (k, v) -> form.add(k, v) }
        return form.build()
    }
}
