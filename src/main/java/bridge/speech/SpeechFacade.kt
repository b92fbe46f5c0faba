/*
 * A single shared entry point that forwards every call to one SpeechRecognizer, created along with
 * the object. configure and setListener return the recognizer itself, so chained calls go around
 * the facade.
 */
package bridge.speech

import com.bratetia.module.speech.bean.SpeechConfigBean

/**
 * 语音识别外观模式下实现类
 *
 */
object SpeechFacade : Speech {

    private var delegate: Speech = SpeechRecognizer()

    override fun configure(speech: SpeechConfigBean): Speech {
        return delegate.configure(speech)
    }

    override fun setListener(listener: SpeechListener): Speech {
        return delegate.setListener(listener)
    }

    override fun start() {
        delegate.start()
    }

    override fun release() {
        delegate.release()
    }

    override fun getResult(): MutableMap<String, Any?> {
        return delegate.getResult()
    }
}
