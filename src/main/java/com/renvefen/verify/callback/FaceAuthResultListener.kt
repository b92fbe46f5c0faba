package com.renvefen.verify.callback

/**
 * Passed to VerifyFaceCallBack.verifyFace, which reports the face check outcome through it.
 */
interface FaceAuthResultListener {
    /**
     * 人脸认证结果
     * @param result 人脸认证结果
     */
    fun faceAuthResult(result:String?)
}
