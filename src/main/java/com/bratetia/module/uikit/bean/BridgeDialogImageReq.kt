/*
 * Holds the parameters of an image dialog request with private setters, so outside code can only
 * read them, and @Keep stops shrinkers from removing or renaming it.
 */
package com.bratetia.module.uikit.bean

import androidx.annotation.Keep

@Keep
class BridgeDialogImageReq {
    var image: String? = null //图片路径
        private set
    var width: Double? = null //图片宽度
        private set
    var height: Double? = null //图片高度
        private set
    /**
     * Defaults to 0.0 while the size fields default to null.
     */
    var cornerRadius: Double? = 0.0 //圆角
        private set
    var maskColor: String? = null // 蒙层颜色
        private set
    var maskClosable = false // 蒙层可点击关闭
        private set
    var areaWidth: Double? = null //内容宽度
        private set
    var areaHeight: Double? = null //内容高度
        private set
}
