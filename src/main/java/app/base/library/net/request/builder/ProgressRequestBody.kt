/*
 * Wraps a body and counts bytes as the delegate writes them through a forwarding sink, calling
 * onProgress with the fraction done. The length and the content type come unchanged from the
 * delegate.
 */
package app.base.library.net.request.builder

import app.base.library.net.request.callback.NetworkCallback
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Hands a body on and reports the bytes written to the request's callback as upload progress.
 */
class ProgressRequestBody(private val delegate: RequestBody) : RequestBody() {
    /**
     * Set by RequestCall.enqueue; while it is null, the body still writes and reports nothing.
     */
    var callback: NetworkCallback<*>? = null

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        // Local to each writeTo, so a body written again counts from 0.
        var written = 0L
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // An unknown length (-1) or an empty body reports nothing; 512 of 2048 bytes
                // reports 0.25.
                if (total > 0) {
                    callback?.onProgress(written.toFloat() / total, total, 0)
                }
            }
        })
        delegate.writeTo(counting)
        // flush pushes what the wrapper still buffers into the real sink; without it the last
        // bytes could stay behind.
        counting.flush()
    }
}
