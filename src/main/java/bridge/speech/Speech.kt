/*
 * Contract for a speech recognizer: every implementation must provide configure and setListener,
 * while start and release default to no-ops and getResult defaults to an empty map.
 */
package bridge.speech

import com.bratetia.module.speech.bean.SpeechConfigBean

interface Speech {
    fun setListener(listener: SpeechListener): Speech

    /**
     * 释放语音识别
     */
    fun release() {

    }

    fun getResult(): MutableMap<String, Any?> {
        return mutableMapOf()
    }

    /**
     * 开始语音识别
     */
    fun start() {

    }

    fun configure(speech: SpeechConfigBean): Speech
}
