package com.bratetia.module.base.service

import android.content.Context

/**
 * 识别可连接下游apk的文本内容，并响应点击直连下游apk的功能响应逻辑。
 */
interface IDGFeedbackService {

    /**
     * 基于页面上的文本/标签，进行内容匹配。
     *
     * @param text 待匹配的文本/标签内容。
     * @return true 匹配成功 false 匹配不到
     */
    fun matching(context: Context, text: String?): Boolean

    /**
     * 基于匹配结果，执行点击响应的逻辑处理。
     *
     * @param function 待处理的function 类型。
     */
    fun handleFeedbackFunction(context: Context, function: String?)
}
