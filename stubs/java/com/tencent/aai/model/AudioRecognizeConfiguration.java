/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.model;

public class AudioRecognizeConfiguration {
    public int sliceTime = 40;
    public int audioFlowSilenceTimeOut = 5000;
    public int minAudioFlowSilenceTime = 2000;
    public int minVolumeCallbackTime = 80;
    public boolean silentDetectTimeOut = true;
    public boolean silentDetectTimeOutAutoStop = true;

    public static class Builder {
        private final AudioRecognizeConfiguration c = new AudioRecognizeConfiguration();

        public Builder sliceTime(int ms) {
            c.sliceTime = ms;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int ms) {
            c.audioFlowSilenceTimeOut = ms;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            c.minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            c.minVolumeCallbackTime = ms;
            return this;
        }

        public Builder setSilentDetectTimeOut(boolean on) {
            c.silentDetectTimeOut = on;
            return this;
        }

        public Builder setSilentDetectTimeOutAutoStop(boolean on) {
            c.silentDetectTimeOutAutoStop = on;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return c;
        }
    }
}
