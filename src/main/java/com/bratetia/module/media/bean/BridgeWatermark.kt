/*
 * Holds a watermark's image, position, x and y offsets and design size; every setter is private,
 * so Kotlin callers can only read them, and @Keep keeps the names for reflective filling.
 */
package com.bratetia.module.media.bean

import androidx.annotation.Keep

@Keep
class BridgeWatermark {

    /**
     * 图片资源
     */
    var image: String? = null
        private set

    /**
     * 水印的位置，默认为 0
     */
    var position: Int = 0
        private set

    /**
     * 水印的横向偏移，默认为 0
     */
    var x: Int = 0
        private set

    /**
     * 水印的纵向偏移，默认为 0
     */
    var y: Int = 0
        private set


    /**
     * 标注基准
     */
    var designSize: Float = 0f
        private set
}
