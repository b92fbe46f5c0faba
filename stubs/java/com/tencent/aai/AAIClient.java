/*
 * Stand-in for the Tencent ASR SDK (com.tencent.aai): the recognition client. There is no
 * recognition engine: the audio of the data source is read in slices (sliceTime ms each), the
 * volume of each slice is measured, and the transcript supplied beside the audio file (one
 * sentence a line) is handed out over the voiced slices as the SDK's slice / segment / final
 * callbacks. Callbacks arrive on the main thread. Called members only.
 */
package com.tencent.aai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AAIClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int appId;
    private volatile Thread worker;
    private volatile boolean stopped;
    private volatile boolean cancelled;

    /**
     * Only appId is kept; the credentials and project id are ignored, whereas the Tencent client
     * uses them to authenticate its requests to the cloud speech service.
     */
    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     String token, LocalCredentialProvider provider) {
        this.appId = appId;
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeConfiguration config) {
        if (worker != null) return;
        stopped = false;
        cancelled = false;
        Thread t = new Thread(() -> run(request, resultListener, stateListener, config), "aai-recognize");
        worker = t;
        t.start();
    }

    public void stopAudioRecognize() {
        stopped = true;
    }

    public void cancelAudioRecognize() {
        cancelled = true;
        stopped = true;
    }

    public void release() {
        cancelAudioRecognize();
        worker = null;
    }

    private void post(Runnable r) {
        if (!cancelled) main.post(r);
    }

    private void run(AudioRecognizeRequest request, AudioRecognizeResultListener rl,
                     AudioRecognizeStateListener sl, AudioRecognizeConfiguration config) {
        // The request's engine, filter, punctuation, hot-word and VAD options are never read, so
        // they change nothing here, unlike the Tencent client, which sends them to the recognition
        // service.
        AudioRecordDataSource source = request.dataSource;
        String voiceId = "voice-" + appId + "-" + request.getRequestId();
        try {
            if (source == null) throw new IOException("no audio data source");
            source.start();
        } catch (IOException e) {
            post(() -> rl.onFailure(request, new ClientException(-1, e.getMessage()), null, null));
            worker = null;
            return;
        }
        post(() -> sl.onStartRecord(request));
        String transcript = source.transcript();
        List<String> sentences = new ArrayList<>();
        if (transcript != null) {
            for (String line : transcript.split("\n")) {
                if (!line.trim().isEmpty()) sentences.add(line.trim());
            }
        }
        int sliceSamples = Math.max(1, AudioRecordDataSource.SAMPLE_RATE * Math.max(config.sliceTime, 10) / 1000);
        short[] buf = new short[sliceSamples];
        List<Integer> volumes = new ArrayList<>();
        long lastVolume = -config.minVolumeCallbackTime;
        long audioMs = 0;
        long silentMs = 0;
        try {
            int n;
            while (!stopped && (n = source.read(buf)) > 0) {
                short[] data = java.util.Arrays.copyOf(buf, n);
                final int len = n;
                post(() -> sl.onNextAudioData(data, len));
                double sum = 0;
                for (int i = 0; i < n; i++) sum += (double) data[i] * data[i];
                double rms = Math.sqrt(sum / n);
                int volume = rms < 1 ? 0 : (int) Math.min(100, Math.max(0, 20 * Math.log10(rms)));
                volumes.add(volume);
                audioMs += (long) n * 1000 / AudioRecordDataSource.SAMPLE_RATE;
                if (audioMs - lastVolume >= config.minVolumeCallbackTime) {
                    lastVolume = audioMs;
                    post(() -> sl.onVoiceVolume(request, volume));
                }
                silentMs = volume < 30 ? silentMs + (long) n * 1000 / AudioRecordDataSource.SAMPLE_RATE : 0;
                if (config.silentDetectTimeOut && silentMs >= config.audioFlowSilenceTimeOut) {
                    post(sl::onSilentDetectTimeOut);
                    if (config.silentDetectTimeOutAutoStop) break;
                    silentMs = 0;
                }
            }
        } catch (IOException e) {
            post(() -> rl.onFailure(request, new ClientException(-2, e.getMessage()), null, null));
        } finally {
            source.stop();
        }
        post(() -> sl.onStopRecord(request));
        // Hand the transcript out over the slices read, one sentence after the other.
        StringBuilder all = new StringBuilder();
        int slices = volumes.size();
        int per = sentences.isEmpty() ? 0 : Math.max(1, slices / sentences.size());
        for (int s = 0; s < sentences.size() && slices > 0; s++) {
            String sentence = sentences.get(s);
            int count = Math.min(per, sentence.length());
            final int index = s;
            for (int k = 1; k <= count; k++) {
                String part = sentence.substring(0, sentence.length() * k / count);
                int type = k == count ? 2 : (k == 1 ? 0 : 1);
                AudioRecognizeResult r = new AudioRecognizeResult(part, voiceId, type);
                post(() -> rl.onSliceSuccess(request, r, index));
            }
            AudioRecognizeResult seg = new AudioRecognizeResult(sentence, voiceId, 2);
            post(() -> rl.onSegmentSuccess(request, seg, index));
            all.append(sentence);
        }
        String text = all.toString();
        post(() -> rl.onSuccess(request, text));
        worker = null;
    }
}
