/*
 * Chooses the body by whether files were added. No files gives a URL-encoded form of the params.
 * Any file gives a multipart form, params first and then each file, wrapped for upload progress.
 * The params never go into the query, because this body is never null.
 */
package app.base.library.net.request.builder

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * POST or PUT of a form; with files it is sent as multipart, with upload progress.
 */
class PostFormRequestBuilder(method: String) : RequestBuilder<PostFormRequestBuilder>(method) {
    private class FilePart(val name: String, val filename: String?, val file: File, val mimeType: String?)

    private val files = ArrayList<FilePart>()

    /**
     * A null file is dropped without notice, so the request goes out without that part.
     */
    fun addFile(name: String, filename: String?, file: File?, mimeType: String?): PostFormRequestBuilder = also {
        if (file != null) {
            files.add(FilePart(name, filename, file, mimeType))
        }
    }

    override fun body(): RequestBody {
        if (files.isEmpty()) {
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v) }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (k, v) -> multipart.addFormDataPart(k, v) }
        files.forEach {
            // A missing mime type becomes application/octet-stream, and a null filename falls back
            // to the file's own name.
            val type = MediaType.parse(it.mimeType ?: "application/octet-stream")
            multipart.addFormDataPart(it.name, it.filename ?: it.file.name, RequestBody.create(type, it.file))
        }
        // Only this path yields a ProgressRequestBody, which RequestCall.enqueue then connects to
        // the callback.
        return ProgressRequestBody(multipart.build())
    }
}
