/*
 * Drives the Tencent AAI client to recognize microphone audio and reports progress to a
 * SpeechListener. configure must come first: it tears down any previous client and clears
 * collected text, then builds a new client, request and configuration from a SpeechConfigBean.
 * start then launches recognition on the main thread, with this object as both the result and the
 * state listener. The client's callbacks record the session, merge slice texts and forward events.
 * release stops the session only if recording has begun.
 */
package bridge.speech

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.SparseArray
import tortero.config.AppConstants
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.speech.bean.SpeechConfigBean
import com.tencent.aai.AAIClient
import com.tencent.aai.audio.data.AudioRecordDataSource
import com.tencent.aai.auth.LocalCredentialProvider
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult

class SpeechRecognizer : Speech, AudioRecognizeResultListener, AudioRecognizeStateListener {
    /**
     * 语音识别客户端
     */
    @SuppressLint("StaticFieldLeak")
    private var client: AAIClient? = null

    /**
     * 语音识别请求
     */
    private lateinit var mRecognizeRequest: AudioRecognizeRequest

    /**
     * 请求配置
     */
    private lateinit var mRecognizeConfiguration: AudioRecognizeConfiguration

    /**
     * 语音识别结果监听器
     */
    private var listener: SpeechListener? = null

    /**
     * 识别请求id
     */
    private var sessionId: Int? = null
    private var voiceId: String? = null

    /**
     * True only from onStartRecord until the next release or configure; release uses it to decide
     * whether there is a session to stop.
     */
    private var recording = false

    private var speechConfig: SpeechConfigBean? = null

    /**
     * 保存分片的识别结果文本
     */
    private val sliceTexts: SparseArray<String> by lazy {
        SparseArray()
    }

    /**
     * Holds the texts of slices 0 up to the latest index, joined in order; it is rebuilt on each
     * new slice and read by getResult.
     */
    private val textBuilder: StringBuilder by lazy {
        StringBuilder()
    }

    private fun startRecognition() {
        // With no client yet, the safe call skips the request entirely, so start before configure
        // does nothing.
        client?.startAudioRecognize(mRecognizeRequest, this, this, mRecognizeConfiguration)
    }

    override fun release() {
        super<Speech>.release()

        sliceTexts.clear()

        // The flag is cleared before the checks, so a second release finds nothing to stop.
        val cached = recording
        recording = false

        if (cached) {
            if (sessionId != null) {
                client?.stopAudioRecognize()
                client?.cancelAudioRecognize()
            }

            client?.release()
        }
    }

    override fun getResult(): MutableMap<String, Any?> {
        return super<Speech>.getResult().apply {
            put("voiceId", voiceId)
            put("recognizedText", textBuilder.toString())
        }
    }

    override fun start() {
        super<Speech>.start()

        // The recognition call is posted to the main thread, so start returns before recording
        // begins.
        MainThreadExecutor.execute {
            startRecognition()
        }
    }

    override fun configure(speech: SpeechConfigBean): SpeechRecognizer {
        this.speechConfig = speech
        recording = false

        var key = speech.secretKey
        if (key == null) {
            key = "YOUR_SECRET_KEY"
        }
        val provider = LocalCredentialProvider(key)

        // Any running session of the previous client is stopped, and that client is released,
        // before it is replaced.
        if (sessionId != null) {
            client?.stopAudioRecognize()
            client?.cancelAudioRecognize()
        }
        client?.release()

        textBuilder.clear()
        sliceTexts.clear()

        // appId falls back to AppConstants.appId and must parse as an Int, or toInt throws;
        // projectId defaults to 0.
        this.client = AAIClient(
            FrameworkFacade.getInstance().application,
            (speech.appId ?: AppConstants.appId).toInt(),
            speech.projectId ?: 0,
            speech.secretId ?: "YOUR_SECRET_ID",
            key,
            speech.token,
            provider
        )

        val requestBuilder: AudioRecognizeRequest.Builder = AudioRecognizeRequest.Builder()
            .pcmAudioDataSource(AudioRecordDataSource(false))

        // Only options present in the bean are set on the builder, and the rest keep the library's
        // defaults; needvad is always passed.
        speech.engineType?.let { requestBuilder.setEngineModelType(it) }
        speech.filterDirty?.let { requestBuilder.setFilterDirty(it.toInt()) }
        speech.filterModal?.let { requestBuilder.setFilterModal(it.toInt()) }
        speech.filterPunc?.let { requestBuilder.setFilterPunc(it.toInt()) }
        speech.convertNumMode?.let { requestBuilder.setConvert_num_mode(it.toInt()) }
        speech.vadSilenceTime?.let { requestBuilder.setVadSilenceTime(it.toInt()) }
        speech.hotwordId?.let { requestBuilder.setHotWordId(it) }
        speech.wordInfo?.let { requestBuilder.setWordInfo(it.toInt()) }
        requestBuilder.setNeedvad(speech.needvad)

        this.mRecognizeRequest = requestBuilder.build()

        val configurationBuilder = AudioRecognizeConfiguration.Builder()
        // silenceDetectDuration is multiplied by 1000 before truncation, so 1.5 becomes 1500.
        speech.silenceDetectDuration?.let { configurationBuilder.audioFlowSilenceTimeOut((it * 1000).toInt()) }
        speech.minAudioFlowSilenceTime?.let { configurationBuilder.minAudioFlowSilenceTime(it.toInt()) }
        speech.minVolumeCallbackTime?.let { configurationBuilder.minVolumeCallbackTime(it.toInt()) }
        // The same endRecognizeWhenDetectSilence value drives both this auto-stop switch and
        // setSilentDetectTimeOut below.
        speech.endRecognizeWhenDetectSilence?.let { configurationBuilder.setSilentDetectTimeOutAutoStop(it) }
        speech.sliceTime?.let { configurationBuilder.sliceTime(it.toInt()) }
        speech.endRecognizeWhenDetectSilence?.let { configurationBuilder.setSilentDetectTimeOut(it) }

        this.mRecognizeConfiguration = configurationBuilder.build()

        // Both ids are cleared last, so ids from the old session don't show up in getResult.
        sessionId = null
        voiceId = null

        return this
    }

    override fun setListener(listener: SpeechListener): SpeechRecognizer {
        this.listener = listener
        return this
    }

    override fun onFailure(
        request: AudioRecognizeRequest?,
        clientException: ClientException?,
        serverException: ServerException?,
        result: String?
    ) {
        // Either exception may be null, and then its part of the message reads "null".
        val message = "错误信息：C[" + clientException?.message + "], S[" + (serverException
            ?.message) + "], 返回结果：" + result

        Logger2.log("TencentSpeech onFailure: " + message)

        // The listener always gets code -1; the details are only in the message.
        listener?.onFailure(-1, message)
    }

    override fun onNextAudioData(data: ShortArray?, length: Int) {
    }

    override fun onSegmentSuccess(
        request: AudioRecognizeRequest?,
        result: AudioRecognizeResult?,
        index: Int
    ) {
    }

    override fun onSilentDetectTimeOut() {
    }

    override fun onSliceSuccess(
        request: AudioRecognizeRequest?,
        result: AudioRecognizeResult?,
        index: Int
    ) {
        val oldVoiceResult = result?.text
        voiceId = result?.voiceId
        val oldVoiceText = sliceTexts[index]
        // An empty slice, or a repeat of the text already stored for this index, is dropped
        // without calling the listener.
        if (oldVoiceResult.isNullOrEmpty() || TextUtils.equals(oldVoiceResult, oldVoiceText)) {
            return
        }
        sliceTexts.put(index, oldVoiceResult)


        //处理录音分片结果
        textBuilder.clear()
        // Slices are joined by index from 0, and missing ones count as empty: slices 0 "hello "
        // and 1 "world" give "hello world". A later update to slice 1 replaces its text instead of
        // appending to it.
        for (i in 0..index) textBuilder.append(sliceTexts[i] ?: "")
        val sliceType = result?.sliceType

        // isSeqEnd is true only when the result's sliceType is 2.
        val isSeqEnd = sliceType == 2
        val resultText = textBuilder.toString()

        listener?.onSliceResult(
            voiceId = result?.voiceId,
            index = index,
            text = oldVoiceResult,
            isSeqEnd = isSeqEnd,
            resultText = resultText,
        )

        Logger2.log("TencentSpeech onSliceSuccess: seq:$index text:$oldVoiceResult isSeqEnd:$isSeqEnd resultText:$resultText")
    }

    /**
     * 当录音开始时，会回调该方法
     */
    override fun onStartRecord(request: AudioRecognizeRequest?) {
        // The request id marks a live session, which release and configure need before they stop
        // one.
        sessionId = request?.requestId
        recording = true

        Logger2.log("TencentSpeech onStartRecord: requestId $sessionId")
    }

    /**
     * 当录音停止后，会回调该方法
     */
    override fun onStopRecord(request: AudioRecognizeRequest?) {
        Logger2.log("TencentSpeech onStopRecord: requestId $sessionId")
    }

    override fun onSuccess(request: AudioRecognizeRequest?, text: String?) {
        // The final text comes from the client, while voiceId is the one kept from the last slice.
        listener?.onResult(
            voiceId = voiceId,
            text = text
        )

        Logger2.log("TencentSpeech onSuccess:$text")
    }

    override fun onVoiceVolume(request: AudioRecognizeRequest?, volume: Int) {
        // Volume is forwarded only when enableDetectVolume is true in the last configured bean.
        if (speechConfig?.enableDetectVolume == true) {
            listener?.onVoiceVolume(volume)
        }
    }
}
