/*
 * Stops speech recognition for the calling source and releases the shared recognizer unless that
 * source's recorded recognition has a different guid; it always reports success.
 */
package app.speech

import android.text.TextUtils
import app.bridge.BaseJsFunction
import bridge.speech.SpeechFacade
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

class StopSpeechFunction : BaseJsFunction<JsonObject2>() {
    override fun run(
        source: IBridgeSource,
        param: JsonObject2
    ): JSFunctionResp {
        val guid = param.optString("guid")
        // The entry is removed either way. Example: with "b" recorded, a request for "a" keeps the
        // recognizer running, while "b", an empty guid or no record releases it.
        val lastGuid = StartSpeechFunction.removeSourceGuid(source)
        // 如果上一次未被销毁的语音识别guid和这一次不相同,则不需要执行 SpeechFacade 的 destroy
        if (lastGuid == null || guid.isNullOrEmpty() || TextUtils.equals(
                guid,
                lastGuid
            )
        ) {
            SpeechFacade.release()
        }
        return JSFunctionResp.success()
    }

    override fun funcName() = "stopTXSpeechRecognizer"
}
