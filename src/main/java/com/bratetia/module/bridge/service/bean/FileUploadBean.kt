/*
 * Holds an upload's name, file, file name and MIME type, with @Keep on the class.
 */
package com.bratetia.module.bridge.service.bean

import androidx.annotation.Keep
import java.io.File

@Keep
class FileUploadBean {
    var name: String? = null
    var file: File? = null
    var fileName: String? = null
    var mimeType: String? = null
}
