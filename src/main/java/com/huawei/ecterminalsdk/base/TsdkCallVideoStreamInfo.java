/*
 * Holds one snapshot of video stream statistics: encode and decode names, profiles and sizes, a
 * decodeSsrc value, width and height, an int flag named isSrtp, and send and receive bit rates,
 * byte counts, frame rates, delay, jitter and loss fractions. Every field has a plain getter and
 * setter that store and return the value unchanged, without checks. TsdkCallStreamInfo uses this
 * same type for its video entry, its data entry and each of its SVC entries. toString prints
 * receive-side figures only.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCallVideoStreamInfo {
    private String decodeName;

    /**
     * Only a decode-side ssrc value is kept; this class has no encode-side counterpart to it.
     */
    private int decodeSsrc;

    private String decoderProfile;

    /**
     * decoderSize and encoderSize are Strings held apart from the int width and height fields;
     * nothing here derives one from the other, so they can disagree if they are set
     * inconsistently.
     */
    private String decoderSize;

    private String encodeName;

    private String encoderProfile;

    private String encoderSize;

    /**
     * width and height start at 0, so a snapshot whose setters never ran reports a 0 by 0 frame.
     */
    private int height;

    private int isSrtp;

    private int recvBitRate;

    /**
     * Byte counts are Strings in this class, unlike the int byte counts of
     * TsdkCallAudioStreamInfo, so a numeric count must be turned into text before setRecvBytes or
     * setSendBytes is called.
     */
    private String recvBytes;

    private float recvDelay;

    private int recvFrameRate;

    private float recvJitter;

    private float recvLossFraction;

    private int sendBitRate;

    private String sendBytes;

    private float sendDelay;

    private int sendFrameRate;

    private float sendJitter;

    private float sendLossFraction;

    private int width;

    public String getDecodeName() {
        return decodeName;
    }

    public int getDecodeSsrc() {
        return decodeSsrc;
    }

    public String getDecoderProfile() {
        return decoderProfile;
    }

    public String getDecoderSize() {
        return decoderSize;
    }

    public String getEncodeName() {
        return encodeName;
    }

    public String getEncoderProfile() {
        return encoderProfile;
    }

    public String getEncoderSize() {
        return encoderSize;
    }

    public int getHeight() {
        return height;
    }

    public int getIsSrtp() {
        return isSrtp;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    public String getRecvBytes() {
        return recvBytes;
    }

    public float getRecvDelay() {
        return recvDelay;
    }

    public int getRecvFrameRate() {
        return recvFrameRate;
    }

    public float getRecvJitter() {
        return recvJitter;
    }

    public float getRecvLossFraction() {
        return recvLossFraction;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public String getSendBytes() {
        return sendBytes;
    }

    public float getSendDelay() {
        return sendDelay;
    }

    public int getSendFrameRate() {
        return sendFrameRate;
    }

    public float getSendJitter() {
        return sendJitter;
    }

    public float getSendLossFraction() {
        return sendLossFraction;
    }

    public int getWidth() {
        return width;
    }

    public void setDecodeName(String decodeName) {
        this.decodeName = decodeName;
    }

    public void setDecodeSsrc(int decodeSsrc) {
        this.decodeSsrc = decodeSsrc;
    }

    public void setDecoderProfile(String decoderProfile) {
        this.decoderProfile = decoderProfile;
    }

    public void setDecoderSize(String decoderSize) {
        this.decoderSize = decoderSize;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setEncoderProfile(String encoderProfile) {
        this.encoderProfile = encoderProfile;
    }

    public void setEncoderSize(String encoderSize) {
        this.encoderSize = encoderSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsSrtp(int isSrtp) {
        this.isSrtp = isSrtp;
    }

    public void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public void setRecvBytes(String recvBytes) {
        this.recvBytes = recvBytes;
    }

    public void setRecvDelay(float recvDelay) {
        this.recvDelay = recvDelay;
    }

    public void setRecvFrameRate(int recvFrameRate) {
        this.recvFrameRate = recvFrameRate;
    }

    public void setRecvJitter(float recvJitter) {
        this.recvJitter = recvJitter;
    }

    public void setRecvLossFraction(float recvLossFraction) {
        this.recvLossFraction = recvLossFraction;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public void setSendBytes(String sendBytes) {
        this.sendBytes = sendBytes;
    }

    public void setSendDelay(float sendDelay) {
        this.sendDelay = sendDelay;
    }

    public void setSendFrameRate(int sendFrameRate) {
        this.sendFrameRate = sendFrameRate;
    }

    public void setSendJitter(float sendJitter) {
        this.sendJitter = sendJitter;
    }

    public void setSendLossFraction(float sendLossFraction) {
        this.sendLossFraction = sendLossFraction;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists decoderSize, decodeName and the receive bit rate, frame rate, loss fraction, delay and
     * jitter only; no send-side value, isSrtp, width, height or decodeSsrc appears. With
     * decodeName "D" and everything else unset it prints "{decoderSize='null', decodeName='D',
     * recvBitRate=0, recvFrameRate=0, recvLossFraction=0.0, recvDelay=0.0, recvJitter=0.0}".
     */
    @Override
    public String toString() {
        return new StringBuilder("{")
                .append("decoderSize='").append(decoderSize).append('\'')
                .append(", decodeName='").append(decodeName).append('\'')
                .append(", recvBitRate=").append(recvBitRate)
                .append(", recvFrameRate=").append(recvFrameRate)
                .append(", recvLossFraction=").append(recvLossFraction)
                .append(", recvDelay=").append(recvDelay)
                .append(", recvJitter=").append(recvJitter)
                .append('}')
                .toString();
    }
}
