/*
 * Wraps one OkHttp Call that is made at construction, so a RequestCall can be executed or enqueued
 * once. enqueue routes every outcome to exactly one terminal callback method: transport errors and
 * non-2xx statuses go to onFail, parse errors also go to onFail but with no response, and
 * everything else goes to onSuccess with the parsed value.
 */
package app.base.library.net.request

import app.base.library.net.request.callback.NetworkCallback
import app.base.library.net.request.exception.NetworkException
import app.res.ErrorCode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * One built request on the bridge's OkHttp client.
 */
class RequestCall(val request: Request, private val id: Int = 0) {

    /**
     * Created eagerly, so cancel works even before execute or enqueue.
     */
    private val call: Call = DGNetworkRequest.client().newCall(request)

    fun execute(): Response = call.execute()

    fun cancel() = call.cancel()

    fun <T> enqueue(callback: NetworkCallback<T>) {
        // Set before enqueue so that the callback is in place when the body starts writing.
        DGNetworkRequest.progressTarget(request)?.callback = callback
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures carry INNER_ERROR's code and the exception message, or its
                // toString when the message is null.
                callback.onFail(call, null, NetworkException(ErrorCode.INNER_ERROR.errCode, e.message ?: e.toString()), id)
            }

            override fun onResponse(call: Call, response: Response) {
                // A 404, for example, goes to onFail with code 404 and the status message, and the
                // unparsed response is handed over.
                if (!response.isSuccessful) {
                    callback.onFail(call, response, NetworkException(response.code(), response.message()), id)
                    return
                }
                val result = try {
                    // Parsing runs on OkHttp's callback thread, and reading and closing the body
                    // is left to parseResponse.
                    callback.parseResponse(response, id)
                } catch (e: Exception) {
                    callback.onFail(call, null, NetworkException(ErrorCode.INNER_ERROR.errCode, e.message ?: e.toString()), id)
                    return
                }
                // onSuccess is outside the try, so an exception it throws is not turned into
                // onFail.
                callback.onSuccess(result, id)
            }
        })
    }
}
