/*
 * Stand-in for Mp4Composer-android (com.daasuu.mp4compose): there is no video codec here, so the
 * "composed" output is the source video copied to the destination (size, bitrate and filter are
 * kept but not applied). Runs on a worker thread and reports like the library: progress, then
 * completed, or failed. Called members only.
 */
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private int bitrate;
    private int width;
    private int height;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(this::run, "mp4-composer").start();
        return this;
    }

    private void run() {
        File src = new File(srcPath);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            long total = Math.max(1, src.length());
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) listener.onProgress(done / (double) total);
            }
        } catch (IOException e) {
            if (listener != null) listener.onFailed(e);
            return;
        }
        // onCurrentWrittenVideoTime is never called in this stub, unlike Mp4Composer, which
        // reports the written video time as encoding goes on.
        if (listener != null) listener.onCompleted();
    }
}
