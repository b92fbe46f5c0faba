/*
 * Does the whole download inside parseResponse, so the file is fully written on the callback
 * thread before onSuccess receives it, and a subclass only handles the result. The
 * BridgeRequestResp gets null as its first argument, the status and the joined headers.
 */
package app.base.module.bridge.service.callback

import android.util.Pair
import app.base.library.net.request.callback.NetworkCallback
import com.bratetia.module.bridge.bean.BridgeRequestResp
import okhttp3.Response
import java.io.File

/**
 * Saves a response body into fileDirPath, under fileName or else the last segment of the url,
 * reporting download progress; the result is the response (status and headers) and the file.
 */
abstract class FileSaveCallback(private val fileDirPath: String, private val fileName: String?) :
    NetworkCallback<Pair<BridgeRequestResp, File>?>() {

    override fun parseResponse(response: Response, id: Int): Pair<BridgeRequestResp, File>? {
        // A response without a body yields null, so onSuccess receives null instead of a pair.
        val body = response.body() ?: return null
        val dir = File(fileDirPath)
        // The result of mkdirs is not checked; if the folder is missing, opening the file throws
        // and RequestCall turns that into onFail.
        dir.mkdirs()
        // The fallback name is cut after any slash or backslash, and empty, "." and ".." are
        // refused, so it is a single segment: a url ending in report.pdf saves report.pdf, and a
        // bare root saves download.
        val name = fileName ?: response.request().url().pathSegments().lastOrNull { it.isNotEmpty() }
            ?.substringAfterLast('/')?.substringAfterLast('\\')
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "download"
        val file = File(dir, name)
        val total = body.contentLength()
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var sum = 0L
                while (true) {
                    val len = input.read(buffer)
                    if (len == -1) break
                    output.write(buffer, 0, len)
                    sum += len
                    // With an unknown length (-1) the progress stays 0 but total is still passed;
                    // 4096 of 16384 bytes reports 0.25.
                    onProgress(if (total > 0) sum.toFloat() / total else 0f, total, id)
                }
            }
        }
        val headers = LinkedHashMap<String, String>()
        // A repeated header is joined with ", ", so two Set-Cookie values become one string.
        response.headers().names().forEach { headers[it] = response.headers().values(it).joinToString() }
        return Pair(BridgeRequestResp(null, response.code(), headers), file)
    }
}
