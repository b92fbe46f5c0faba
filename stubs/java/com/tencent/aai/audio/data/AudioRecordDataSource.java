/*
 * Stand-in for the Tencent ASR SDK (com.tencent.aai): the audio source. Reads 16 kHz 16-bit mono
 * PCM from the audio file the run supplies (setSourceFile; a .wav header is skipped), or else from
 * the microphone (AudioRecord). Called members only.
 */
package com.tencent.aai.audio.data;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioRecordDataSource {
    public static final int SAMPLE_RATE = 16000;
    private static volatile File sourceFile;

    private final boolean isSetSaveAudioRecordFiles;
    private InputStream in;
    private AudioRecord record;

    public AudioRecordDataSource(boolean isSetSaveAudioRecordFiles) {
        this.isSetSaveAudioRecordFiles = isSetSaveAudioRecordFiles;
    }

    /** The audio file the next recognitions read instead of the microphone (null: microphone). */
    public static void setSourceFile(File file) {
        sourceFile = file;
    }

    public static File getSourceFile() {
        return sourceFile;
    }

    @SuppressLint("MissingPermission")
    public void start() throws IOException {
        File file = sourceFile;
        if (file != null) {
            in = new FileInputStream(file);
            if (file.getName().toLowerCase().endsWith(".wav")) {
                long skipped = in.skip(44);
                if (skipped < 44) throw new IOException("bad wav file");
            }
            return;
        }
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200));
        record.startRecording();
    }

    /** Fills the buffer; returns the number of samples read, or -1 at the end of the audio. */
    public int read(short[] buffer) throws IOException {
        if (in != null) {
            byte[] bytes = new byte[buffer.length * 2];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            if (n == 0) return -1;
            int samples = n / 2;
            for (int i = 0; i < samples; i++) {
                buffer[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
            }
            return samples;
        }
        if (record == null) return -1;
        int r = record.read(buffer, 0, buffer.length);
        return r <= 0 ? -1 : r;
    }

    public void stop() {
        try {
            if (in != null) in.close();
        } catch (IOException ignored) {
        }
        in = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            record = null;
        }
    }

    /** The transcript supplied with the audio file (same name + ".txt"), or null. */
    public String transcript() {
        File file = sourceFile;
        if (file == null) return null;
        File txt = new File(file.getPath() + ".txt");
        if (!txt.isFile()) return null;
        try (InputStream is = new FileInputStream(txt)) {
            byte[] all = new byte[(int) txt.length()];
            int n = 0;
            while (n < all.length) {
                int r = is.read(all, n, all.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(all, 0, n, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
