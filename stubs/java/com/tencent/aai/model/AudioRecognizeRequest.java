/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int requestId = IDS.incrementAndGet();
    public AudioRecordDataSource dataSource;
    public String engineModelType = "16k_zh";
    public int filterDirty;
    public int filterModal;
    public int filterPunc;
    public int convertNumMode = 1;
    public int vadSilenceTime;
    public String hotWordId;
    public int wordInfo;
    public int needvad;

    public int getRequestId() {
        return requestId;
    }

    public static class Builder {
        private final AudioRecognizeRequest r = new AudioRecognizeRequest();

        public Builder pcmAudioDataSource(AudioRecordDataSource source) {
            r.dataSource = source;
            return this;
        }

        public Builder setEngineModelType(String type) {
            r.engineModelType = type;
            return this;
        }

        public Builder setFilterDirty(int v) {
            r.filterDirty = v;
            return this;
        }

        public Builder setFilterModal(int v) {
            r.filterModal = v;
            return this;
        }

        public Builder setFilterPunc(int v) {
            r.filterPunc = v;
            return this;
        }

        public Builder setConvert_num_mode(int v) {
            r.convertNumMode = v;
            return this;
        }

        public Builder setVadSilenceTime(int v) {
            r.vadSilenceTime = v;
            return this;
        }

        public Builder setHotWordId(String id) {
            r.hotWordId = id;
            return this;
        }

        public Builder setWordInfo(int v) {
            r.wordInfo = v;
            return this;
        }

        public Builder setNeedvad(int v) {
            r.needvad = v;
            return this;
        }

        public AudioRecognizeRequest build() {
            return r;
        }
    }
}
