/*
 * Holds a file's path, name and size; only path is reassignable.
 */
package com.bratetia.module.media.bean

import androidx.annotation.Keep

@Keep
class BridgeFileResp(
    var path: String? = null,
    val name: String = "",
    val size: Long = 0L,
)
