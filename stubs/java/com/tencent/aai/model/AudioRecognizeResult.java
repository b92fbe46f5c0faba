/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;
    private final String voiceId;
    private final int sliceType;

    public AudioRecognizeResult(String text, String voiceId, int sliceType) {
        this.text = text;
        this.voiceId = voiceId;
        this.sliceType = sliceType;
    }

    public String getText() {
        return text;
    }

    public String getVoiceId() {
        return voiceId;
    }

    /** 0 sentence start, 1 middle, 2 sentence end. */
    public int getSliceType() {
        return sliceType;
    }
}
