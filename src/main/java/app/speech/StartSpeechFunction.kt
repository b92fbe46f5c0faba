/*
 * Starts speech recognition for a bridge source once microphone permission is granted, and
 * forwards the recognizer's volume, partial, final and error callbacks to that source as events
 * named with the caller's guid. A weak map from source to the guid it last started is shared by
 * each start, each source's destroy hook, the listener and the stop function. That map decides
 * when the shared recognizer is released. A new start first reports completion to every recorded
 * source and then clears the map.
 */
package app.speech

import android.Manifest
import android.text.TextUtils
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import bridge.speech.SpeechFacade
import bridge.speech.SpeechListener
import com.bratetia.module.speech.bean.SpeechConfigBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object StartSpeechFunction : BaseJsFunction<SpeechConfigBean>() {
    /**
     * Keys are weak, so a collected source drops out without an explicit remove.
     */
    private val lastSourceMap: WeakHashMap<IBridgeSource, String> by lazy {
        WeakHashMap()
    }

    /**
     * Null means the source has no recorded recognition; the stop function compares a non-null
     * result with its own guid.
     */
    fun removeSourceGuid(source: IBridgeSource): String? {
        return lastSourceMap.remove(source)
    }

    override fun run(
        source: IBridgeSource,
        param: SpeechConfigBean,
        callback: IJSFunctionCallback
    ) {
        // Each recorded source gets a completion event with the facade's current result before its
        // entry is discarded.
        if (!lastSourceMap.isEmpty()) {
            lastSourceMap.entries.forEach {
                it.key?.apply {
                    eventSender()?.apply {
                        send(
                            "N2JS_MULTI_TXSpeechRecognizer_onComplete_${it.value}",
                            SpeechFacade.getResult().put("guid", it.value)
                        )
                    }
                }
            }
        }
        // Clearing before the loop would lose those events; afterwards only the coming start is
        // tracked.
        lastSourceMap.clear()
        PermissionRequest.with(source.context())
            .permission(Manifest.permission.RECORD_AUDIO)
            .request(object : PermissionListener {
                override fun onDenied(permissionsList: MutableList<String>?, flag: Boolean) {
                    super.onDenied(permissionsList, flag)
                    callback.onFail(
                        ErrorCode.PERMISSION_DENIED.errCode,
                        permissionsList?.toString()
                    )
                }

                override fun onGranted(permissionList: MutableList<String>?, isAll: Boolean) {
                    if (isAll) {
                        // A missing guid becomes the empty string, so event names then end in an
                        // underscore and two missing guids compare equal.
                        val guid = param.guid ?: ""
                        lastSourceMap[source] = guid
                        startRecognition(source, param, guid)
                        callback.onSuccess()
                    }
                }
            })
    }

    private fun startRecognition(source: IBridgeSource, bean: SpeechConfigBean, guid: String) {
        source.uiController()
            .registerSourceLifecycleCallback(object : IBridgeSourceLifecycleCallback.Impl() {
                // Each start adds its own hook that holds that start's guid. Example: source A
                // starts "a" and source B then starts "b", leaving the map as {B: "b"}. When A is
                // destroyed, remove returns null and the map is not empty, so B's recognition
                // keeps running. If A is destroyed while still recorded with "a", the guids match
                // and the recognizer is released.
                override fun onDestroy(bridgeSource: IBridgeSource) {
                    super.onDestroy(bridgeSource)
                    val finishedGuid = lastSourceMap.remove(bridgeSource)
                    // 页面没有记录且没有其他页面记录，或记录的 guid 与本次识别一致时，释放语音识别
                    if ((finishedGuid == null && lastSourceMap.isEmpty()) || TextUtils.equals(guid, finishedGuid)) {
                        SpeechFacade.release()
                    }
                }
            })
        // The listener references the source only weakly, and its events stop once the source has
        // been collected.
        SpeechFacade.configure(bean).setListener(
            SpeechCallback(
                lastSourceMap,
                WeakReference(source),
                guid
            )
        ).start()
    }


    override fun funcName() = "startTXSpeechRecognizer"

    /**
     * Failure and final result remove the source's entry, so a later start skips it and a later
     * stop finds nothing recorded and releases; volume and partial results leave the entry in
     * place.
     */
    class SpeechCallback(
        val sourceMap: WeakHashMap<IBridgeSource, String>,
        private val sourceRef: WeakReference<IBridgeSource>,
        val guid: String
    ) : SpeechListener {
        override fun onFailure(
            code: Int?,
            msg: String?
        ) {
            sourceRef.get()?.apply {
                sourceMap.remove(this)
                eventSender().send(
                    "N2JS_MULTI_TXSpeechRecognizer_onError_${guid}",
                    JsonObject2().put("guid", guid).put("code", code).put("errMsg", msg)
                )
            }
        }

        override fun onVoiceVolume(volume: Int) {
            sourceRef.get()?.apply {
                eventSender().send(
                    "N2JS_MULTI_TXSpeechRecognizer_onVolumeChanged_${guid}",
                    JsonObject2().put("guid", guid).put("volume", volume)
                )
            }
        }

        override fun onSliceResult(
            requestId: String?,
            seq: Int,
            sliceResult: String?,
            isSeqEnd: Boolean,
            fullResult: String?
        ) {
            sourceRef.get()?.apply {
                eventSender().send(
                    "N2JS_MULTI_TXSpeechRecognizer_onRecognizing_${guid}",
                    JsonObject2()
                        .put("guid", guid)
                        .put("voiceId", requestId)
                        .put("seq", seq)
                        .put("text", sliceResult)
                        .put("isSeqEnd", isSeqEnd)
                        .put("recognizedText", fullResult)
                )
            }
        }

        override fun onResult(
            requestId: String?,
            fullResult: String?
        ) {
            sourceRef.get()?.apply {
                sourceMap.remove(this)
                eventSender().send(
                    "N2JS_MULTI_TXSpeechRecognizer_onComplete_${guid}",
                    JsonObject2()
                        .put("guid", guid)
                        .put("voiceId", requestId)
                        .put("recognizedText", fullResult)
                )
            }
        }
    }
}
