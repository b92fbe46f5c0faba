/*
 * Holds the hooks that an enqueued RequestCall calls: parseResponse first, then onSuccess or
 * onFail, with onProgress doing nothing unless overridden. All of them run off the main thread, so
 * a subclass posts any UI work itself.
 */
package app.base.library.net.request.callback

import app.base.library.net.request.exception.NetworkException
import okhttp3.Call
import okhttp3.Response

/**
 * Result of a request made with DGNetworkRequest: parseResponse turns a 2xx response into T on the
 * network thread; a non-2xx response, or a parse error, comes to onFail.
 */
abstract class NetworkCallback<T> {

    /** Upload or download progress, from 0 to 1, of total bytes. */
    open fun onProgress(progress: Float, total: Long, id: Int) {
    }

    /**
     * Anything it throws is caught by RequestCall and reported through onFail with a null
     * response.
     */
    @Throws(Exception::class)
    abstract fun parseResponse(response: Response, id: Int): T

    abstract fun onFail(call: Call, response: Response?, e: NetworkException, id: Int)

    abstract fun onSuccess(t: T, id: Int)
}
