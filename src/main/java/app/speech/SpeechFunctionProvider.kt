/*
 * Supplies the start and stop speech recognition functions for registration with the JavaScript
 * bridge.
 */
package app.speech

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class SpeechFunctionProvider : BaseJsFunctionRegister() {

    override fun functionList(): List<IJSFunction<*>> {
        return listOf(StartSpeechFunction, StopSpeechFunction())
    }
}
