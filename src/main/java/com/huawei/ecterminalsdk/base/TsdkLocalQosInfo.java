/*
 * Holds one snapshot of local audio quality statistics for a call: loss, jitter, delay, byte
 * counts, signal and noise levels, MOS scores and the codec. It can be built empty and filled by
 * setters, or built in one step by the 17-argument constructor. toString logs every field, with
 * only the call ID masked.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 本地qos码流信息
 * */


public class TsdkLocalQosInfo {
    /**
     * 发送音频平均信号水平
     */
    private long sendMeanSpeechLevel;

    /**
     * 平均抖动
     */
    private int jitterValue;

    /**
     * 接收字节量
     */
    private int recvBytes;

    /**
     * 呼叫句柄ID
     */
    private int callId;

    /**
     * RTP包丢包率
     */
    private int rtpLossValue;

    /**
     * 发送字节量
     */
    private long bytesSend;

    /**
     * 接收音频平均背景噪声水平
     */
    private long recvMeanNoiseLevel;

    /**
     * 发送抖动
     */
    private int sendJitterValue;

    /**
     * mos分值
     */
    private float mosValue;

    /**
     * 发送丢包率
     */
    private int sendLostValue;

    /**
     * 接收丢包率
     */
    private int lostValue;

    /**
     * 使用的编码格式
     */
    private String audioCodec;

    /**
     * 平均单向网络时延
     */
    private int delayValue;

    /**
     * 发送音频平均背景噪声水平
     */
    private long sendMeanNoiseLevel;

    /**
     * 接收音频平均信号水平
     */
    private long recvMeanSpeechLevel;

    /**
     * A float like mosValue; it is set by the full constructor's second-to-last argument and
     * printed just before netLostValue.
     */
    private float sendMosValue;

    /**
     * 网络丢包率
     */
    private int netLostValue;

    public String getAudioCodec() {
        return audioCodec;
    }

    public long getBytesSend() {
        return bytesSend;
    }

    /**
     * Returns the raw call ID; only toString masks it.
     */
    public int getCallId() {
        return callId;
    }

    public int getDelayValue() {
        return delayValue;
    }

    public int getJitterValue() {
        return jitterValue;
    }

    public int getLostValue() {
        return lostValue;
    }

    public float getMosValue() {
        return mosValue;
    }

    public int getNetLostValue() {
        return netLostValue;
    }

    public int getRecvBytes() {
        return recvBytes;
    }

    public long getRecvMeanNoiseLevel() {
        return recvMeanNoiseLevel;
    }

    public long getRecvMeanSpeechLevel() {
        return recvMeanSpeechLevel;
    }

    public int getRtpLossValue() {
        return rtpLossValue;
    }

    public int getSendJitterValue() {
        return sendJitterValue;
    }

    public int getSendLostValue() {
        return sendLostValue;
    }

    public long getSendMeanNoiseLevel() {
        return sendMeanNoiseLevel;
    }

    public long getSendMeanSpeechLevel() {
        return sendMeanSpeechLevel;
    }

    public float getSendMosValue() {
        return sendMosValue;
    }

    /**
     * audioCodec is the only String field and the only value quoted in toString.
     */
    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    /**
     * bytesSend is a long while recvBytes is an int, so the two byte counters take different Java
     * types in the constructor and the setters.
     */
    public void setBytesSend(long bytesSend) {
        this.bytesSend = bytesSend;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setDelayValue(int delayValue) {
        this.delayValue = delayValue;
    }

    public void setJitterValue(int jitterValue) {
        this.jitterValue = jitterValue;
    }

    public void setLostValue(int lostValue) {
        this.lostValue = lostValue;
    }

    public void setMosValue(float mosValue) {
        this.mosValue = mosValue;
    }

    public void setNetLostValue(int netLostValue) {
        this.netLostValue = netLostValue;
    }

    public void setRecvBytes(int recvBytes) {
        this.recvBytes = recvBytes;
    }

    /**
     * The four speech and noise level fields are longs, so their setters and constructor
     * parameters take long values; the jitter, loss and delay values are ints.
     */
    public void setRecvMeanNoiseLevel(long recvMeanNoiseLevel) {
        this.recvMeanNoiseLevel = recvMeanNoiseLevel;
    }

    public void setRecvMeanSpeechLevel(long recvMeanSpeechLevel) {
        this.recvMeanSpeechLevel = recvMeanSpeechLevel;
    }

    public void setRtpLossValue(int rtpLossValue) {
        this.rtpLossValue = rtpLossValue;
    }

    public void setSendJitterValue(int sendJitterValue) {
        this.sendJitterValue = sendJitterValue;
    }

    /**
     * Send-side and receive-side loss are kept in separate fields (sendLostValue and lostValue),
     * alongside rtpLossValue and netLostValue; nothing here derives any of them from the others.
     */
    public void setSendLostValue(int sendLostValue) {
        this.sendLostValue = sendLostValue;
    }

    public void setSendMeanNoiseLevel(long sendMeanNoiseLevel) {
        this.sendMeanNoiseLevel = sendMeanNoiseLevel;
    }

    public void setSendMeanSpeechLevel(long sendMeanSpeechLevel) {
        this.sendMeanSpeechLevel = sendMeanSpeechLevel;
    }

    public void setSendMosValue(float sendMosValue) {
        this.sendMosValue = sendMosValue;
    }

    @Override
    public String toString() {
        // callId goes through sensitiveInfoFilter, so 42 prints as "2_***" and 12345 as "5_1***5";
        // every other field is printed raw, in declaration order.
        return "TsdkLocalQosInfo{" +
                "sendMeanSpeechLevel=" + sendMeanSpeechLevel +
                ", jitterValue=" + jitterValue +
                ", recvBytes=" + recvBytes +
                ", callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                ", rtpLossValue=" + rtpLossValue +
                ", bytesSend=" + bytesSend +
                ", recvMeanNoiseLevel=" + recvMeanNoiseLevel +
                ", sendJitterValue=" + sendJitterValue +
                ", mosValue=" + mosValue +
                ", sendLostValue=" + sendLostValue +
                ", lostValue=" + lostValue +
                ", audioCodec='" + audioCodec + '\'' +
                ", delayValue=" + delayValue +
                ", sendMeanNoiseLevel=" + sendMeanNoiseLevel +
                ", recvMeanSpeechLevel=" + recvMeanSpeechLevel +
                ", sendMosValue=" + sendMosValue +
                ", netLostValue=" + netLostValue +
                '}';
    }

    /**
     * Leaves every numeric field at zero and audioCodec null until the setters are called.
     */
    public TsdkLocalQosInfo() {

    }

    /**
     * Parameters follow the field declaration order exactly. Many adjacent ones share a type
     * (jitterValue, recvBytes, callId and rtpLossValue are all ints), so a swapped argument still
     * compiles, and callers must keep the order.
     */
    public TsdkLocalQosInfo(long sendMeanSpeechLevel, int jitterValue, int recvBytes, int callId, int rtpLossValue, long bytesSend, long recvMeanNoiseLevel, int sendJitterValue, float mosValue, int sendLostValue,
                            int lostValue, String audioCodec, int delayValue, long sendMeanNoiseLevel, long recvMeanSpeechLevel,
                            float sendMosValue, int netLostValue) {
        // Each argument is assigned unchanged, with no range, unit or null checks, so a null
        // audioCodec stays null and prints as "null".
        this.sendMeanSpeechLevel = sendMeanSpeechLevel;
        this.jitterValue = jitterValue;
        this.recvBytes = recvBytes;
        this.callId = callId;
        this.rtpLossValue = rtpLossValue;
        this.bytesSend = bytesSend;
        this.recvMeanNoiseLevel = recvMeanNoiseLevel;
        this.sendJitterValue = sendJitterValue;
        this.mosValue = mosValue;
        this.sendLostValue = sendLostValue;
        this.lostValue = lostValue;
        this.audioCodec = audioCodec;
        this.delayValue = delayValue;
        this.sendMeanNoiseLevel = sendMeanNoiseLevel;
        this.recvMeanSpeechLevel = recvMeanSpeechLevel;
        this.sendMosValue = sendMosValue;
        this.netLostValue = netLostValue;
    }
}
