/*
 * Holds an image's path, size, width, height and token; numbers default to zero.
 */
package com.bratetia.module.media.bean

import androidx.annotation.Keep

@Keep
class BridgeImageResp(
    var path: String? = null,
    val size: Long = 0L,
    val width: Int = 0,
    val height: Int = 0,
    val token: String? = null
)
