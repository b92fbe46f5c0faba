/*
 * Holds one snapshot of audio statistics for each direction: protocol names, an int flag named
 * isSrtp, bit rates, byte counts, delay, jitter, two kinds of loss fraction, lost-packet totals
 * and four Mos figures each for send and receive. Every field has a plain getter and setter that
 * store and return the value unchanged, with no range checks and no derived values. Until a setter
 * runs, numeric fields read as 0 or 0.0f and the two protocol strings as null, so an unset field
 * looks the same as a real zero reading. TsdkCallStreamInfo holds one of these as its audio part,
 * and toString prints only some of the fields.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCallAudioStreamInfo {
    private String decodeProtocol;

    private String encodeProtocol;

    /**
     * Kept as an int rather than a boolean, so the getter returns whatever number the setter was
     * given; nothing here limits it to 0 or 1.
     */
    private int isSrtp;

    private int recvBitRate;

    /**
     * Byte counts are int here, while TsdkCallVideoStreamInfo stores its byte counts as String; a
     * caller with a count above Integer.MAX_VALUE must narrow it before calling setRecvBytes or
     * setSendBytes.
     */
    private int recvBytes;

    private float recvDelay;

    private float recvJitter;

    /**
     * recvLossFraction and recvNetLossFraction are two separate floats with their own accessors;
     * neither is computed from the other or from recvTotalLostPacket, so each must be set on its
     * own.
     */
    private float recvLossFraction;

    private float recvNetLossFraction;

    private int recvTotalLostPacket;

    private int sendBitRate;

    private int sendBytes;

    private float sendDelay;

    private float sendJitter;

    private float sendLossFraction;

    private float sendNetLossFraction;

    private int sendTotalLostPacket;

    public String getDecodeProtocol() {
        return decodeProtocol;
    }

    public String getEncodeProtocol() {
        return encodeProtocol;
    }

    public int getIsSrtp() {
        return isSrtp;
    }

    public float getRecvDelay() {
        return recvDelay;
    }

    public float getRecvJitter() {
        return recvJitter;
    }

    public float getRecvLossFraction() {
        return recvLossFraction;
    }
    
    public float getRecvNetLossFraction() {
        return recvNetLossFraction;
    }

    public int getRecvTotalLostPacket() {
        return recvTotalLostPacket;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public float getSendDelay() {
        return sendDelay;
    }

    public float getSendJitter() {
        return sendJitter;
    }

    public float getSendLossFraction() {
        return sendLossFraction;
    }

    public float getSendNetLossFraction() {
        return sendNetLossFraction;
    }

    public int getSendTotalLostPacket() {
        return sendTotalLostPacket;
    }

    public void setDecodeProtocol(String decodeProtocol) {
        this.decodeProtocol = decodeProtocol;
    }

    public void setEncodeProtocol(String encodeProtocol) {
        this.encodeProtocol = encodeProtocol;
    }

    public void setIsSrtp(int isSrtp) {
        this.isSrtp = isSrtp;
    }

    public void setRecvDelay(float recvDelay) {
        this.recvDelay = recvDelay;
    }

    public void setRecvJitter(float recvJitter) {
        this.recvJitter = recvJitter;
    }

    public void setRecvLossFraction(float recvLossFraction) {
        this.recvLossFraction = recvLossFraction;
    }

    public void setRecvNetLossFraction(float recvNetLossFraction) {
        this.recvNetLossFraction = recvNetLossFraction;
    }

    public void setRecvTotalLostPacket(int recvTotalLostPacket) {
        this.recvTotalLostPacket = recvTotalLostPacket;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public void setSendDelay(float sendDelay) {
        this.sendDelay = sendDelay;
    }

    public void setSendJitter(float sendJitter) {
        this.sendJitter = sendJitter;
    }

    public void setSendLossFraction(float sendLossFraction) {
        this.sendLossFraction = sendLossFraction;
    }

    public void setSendNetLossFraction(float sendNetLossFraction) {
        this.sendNetLossFraction = sendNetLossFraction;
    }

    public void setSendTotalLostPacket(int sendTotalLostPacket) {
        this.sendTotalLostPacket = sendTotalLostPacket;
    }

    /**
     * Builds a brace-wrapped summary of jitter, protocols, delay, the four loss fractions and both
     * bit rates; byte counts, lost-packet totals, isSrtp and all Mos values are not part of the
     * text. For example, with only encodeProtocol set to "X" the text starts "{recvJitter=0.0,
     * sendJitter=0.0, encodeProtocol='X', decodeProtocol='null'".
     */
    @Override
    public String toString() {
        return new StringBuilder("{")
                .append("recvJitter=").append(recvJitter)
                .append(", sendJitter=").append(sendJitter)
                .append(", encodeProtocol='").append(encodeProtocol).append('\'')
                .append(", decodeProtocol='").append(decodeProtocol).append('\'')
                .append(", sendDelay=").append(sendDelay)
                .append(", recvDelay=").append(recvDelay)
                .append(", sendNetLossFraction=").append(sendNetLossFraction)
                .append(",recvLossFraction=").append(recvLossFraction)
                .append(", sendLossFraction=").append(sendLossFraction)
                .append(", recvNetLossFraction=").append(recvNetLossFraction)
                .append(", sendBitRate=").append(sendBitRate)
                .append(", recvBitRate=").append(recvBitRate)
                .append('}')
                .toString();
    }

    public int getRecvBytes() {
        return recvBytes;
    }

    public void setRecvBytes(int recvBytes) {
        this.recvBytes = recvBytes;
    }

    public int getSendBytes() {
        return sendBytes;
    }

    public void setSendBytes(int sendBytes) {
        this.sendBytes = sendBytes;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    public void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    /**
     * The eight Mos accessors read and write their float fields directly; none clamps, averages or
     * compares, so sendMinMos is not kept at or below sendAverageMos by this class.
     */
    public float getSendCurMos() {
        return sendCurMos;
    }

    public void setSendCurMos(float sendCurMos) {
        this.sendCurMos = sendCurMos;
    }

    public float getSendMinMos() {
        return sendMinMos;
    }

    public void setSendMinMos(float sendMinMos) {
        this.sendMinMos = sendMinMos;
    }

    public float getSendAverageMos() {
        return sendAverageMos;
    }

    public void setSendAverageMos(float sendAverageMos) {
        this.sendAverageMos = sendAverageMos;
    }

    public float getSendMaxMos() {
        return sendMaxMos;
    }

    public void setSendMaxMos(float sendMaxMos) {
        this.sendMaxMos = sendMaxMos;
    }

    public float getRecvCurMos() {
        return recvCurMos;
    }

    public void setRecvCurMos(float recvCurMos) {
        this.recvCurMos = recvCurMos;
    }

    public float getRecvMinMos() {
        return recvMinMos;
    }

    public void setRecvMinMos(float recvMinMos) {
        this.recvMinMos = recvMinMos;
    }

    public float getRecvAverageMos() {
        return recvAverageMos;
    }

    public void setRecvAverageMos(float recvAverageMos) {
        this.recvAverageMos = recvAverageMos;
    }

    public float getRecvMaxMos() {
        return recvMaxMos;
    }

    public void setRecvMaxMos(float recvMaxMos) {
        this.recvMaxMos = recvMaxMos;
    }

    /**
     * The Mos fields are declared after the methods, which has no effect on behaviour; like the
     * other floats they start at 0.0f.
     */
    private float recvCurMos;

    private float recvMinMos;

    private float recvAverageMos;
 
    private float recvMaxMos;
    private float sendCurMos;

    private float sendMinMos;

    private float sendAverageMos;

    private float sendMaxMos;

}
