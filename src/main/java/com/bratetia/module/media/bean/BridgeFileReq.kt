/*
 * Holds a request's id, url, headers, data map, file list, timeout and pure-headers flag, plus the
 * inherited file path, name and mime type.
 */
package com.bratetia.module.media.bean

import androidx.annotation.Keep

@Keep
class BridgeFileReq : BridgeFileUploadBean() {

    var reqId: String? = null
    var url: String? = null
    var header: Map<String, String>? = null

    var data: Map<String, Any>? = null
    var files: List<BridgeFileUploadBean>? = null

    var timeout: Int? = null;

    var needPureHeaders: Boolean? = false
}
