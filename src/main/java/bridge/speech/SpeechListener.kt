package bridge.speech

interface SpeechListener {

    /**
     * code may be null. SpeechRecognizer always passes -1.
     */
    fun onFailure(code: Int?, message: String?)
    /**
     * SpeechRecognizer only calls this when enableDetectVolume is true in its config.
     */
    fun onVoiceVolume(volume: Int)

    /**
     * 收到分片识别结果时回调
     *
     * @param voiceId 语音ID
     * @param index 分块编号
     * @param text 分块识别结果
     * @param isSeqEnd 是否识别结束
     * @param resultText 已识别的全部文本
     */
    fun onSliceResult(
        voiceId: String?,
        index: Int,
        text:String?,
        isSeqEnd: Boolean,// 是否识别结束
        resultText: String?
    )

    /**
     * 完成语音识别
     */
    fun onResult(voiceId: String?, text: String?)
}
