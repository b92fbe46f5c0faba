package com.renvefen.verify.callback

import android.content.Context

/**
 * Every parameter is nullable, so implementations must handle a missing context, token or
 * listener.
 */
interface VerifyFaceCallBack {
    /**
     * 人脸识别
     *
     * @param act 上下文
     * @param loginToken　认证返回的loginToken
     * @param callback　验证人脸返回
     */
    fun verifyFace(act: Context?, loginToken: String?, callback: FaceAuthResultListener?)

    /**
     * 释放资源
     */
    fun release()
}
