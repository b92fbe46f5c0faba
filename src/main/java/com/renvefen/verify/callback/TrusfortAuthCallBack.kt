package com.renvefen.verify.callback

/**
 * TrusfortAuthAct sends code 1001 with an empty message when the user backs out.
 */
interface TrusfortAuthCallBack {
    /**
     * 认证完成
     *
     * @param code 错误码，1001 表示用户取消认证
     * @param msg 错误信息
     */
    fun authResult(code: Int, msg: String?)
}
