/*
 * Describes a dialog request with its texts, colors, sizes, spacings, layer and DGDialogConfig
 * buttons, all publicly writable, while @Keep stops shrinkers from removing or renaming it.
 */
package com.bratetia.module.uikit.bean

import androidx.annotation.Keep
import com.bratetia.library.uikit.dialog.DGDialogConfig

@Keep
class BridgeDialogReq {
    var title: String? = null //标题字串
    /**
     * Being lateinit, reading buttons before it is assigned throws
     * UninitializedPropertyAccessException, so whoever fills this request must set it.
     */
    lateinit var buttons: Array<DGDialogConfig.Button> //按钮配置数组
    var content: String? = null //内容字串
    var width: Double? = null //内容宽度
    var maxHeight: Double? = null //内容最大高度
    var contentColor: String? = null //内容字串颜色
    var icon: String? = null //标题前图标
    var iconWidth: Double? = null //图标的宽度
    var iconHeight: Double? = null //图标的高度
    var titleColor: String? = null //标题颜色
    var backgroundColor: String? = null //背景颜色
    var maskColor: String? = null // 蒙层颜色
    var maskClosable = false // 蒙层可点击关闭
    var separatorColor: String? = null
    var buttonHeight: Double? = null
    /**
     * From here the spacing fields default to 0.0 rather than null, so an unset spacing reads as
     * zero unless null is set explicitly.
     */
    var cornerRadius: Double? = 0.0 //圆角
    var headerPaddingTop: Double? = 0.0 //标题区域到顶部的距离
    var headerPaddingLeft: Double? = 0.0 //标题区域到左侧的距离
    var headerPaddingRight: Double? = 0.0 //标题区域到右侧的距离
    var headerPaddingBottom: Double? = 0.0 //标题区域到底部的距离
    var iconTextSpacing: Double? = 0.0 //图标与标题间距
    var contentTopOffset: Double? = 0.0 //内容到标题的距离
    var zIndex: Double? = null //弹框层级
    var titleContentSpacing: Double? = 0.0 //标题与内容间距
}
