/*
 * Open base holding a file's path, name and mime type.
 */
package com.bratetia.module.media.bean

import androidx.annotation.Keep

@Keep
open class BridgeFileUploadBean {

    var filePath: String? = null
    var name: String? = null
    var mimeType: String? = null

}
