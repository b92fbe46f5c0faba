/*
 * Stand-in for the AliPlayer SDK (com.aliyun.player): a player without a decoder. It checks the
 * source, reads the duration of local files, and runs the SDK's event sequence (loading, prepared,
 * first frame, position every second, completion) on the main thread. Live streams (no duration)
 * play until stopped. Called members only.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.File;

public class AliPlayer implements IPlayer {
    private static final long TICK = 1000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UrlSource source;
    private Surface surface;
    private boolean autoPlay;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean released;
    private long duration;
    private long position;

    private OnErrorListener onError;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnRenderingStartListener onRenderingStart;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoading;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing || released) return;
            position += TICK;
            if (duration > 0 && position >= duration) {
                position = duration;
                playing = false;
                info(InfoCode.CurrentPosition, position);
                if (onCompletion != null) onCompletion.onCompletion();
                return;
            }
            info(InfoCode.CurrentPosition, position);
            main.postDelayed(this, TICK);
        }
    };

    AliPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The surface is only stored in this stub and nothing is ever drawn on it, whereas the SDK's
     * player renders decoded video frames into it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Does nothing in this stub, whereas the SDK's player uses this call to tell its renderer that
     * the surface changed size or format.
     */
    public void surfaceChanged() {
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
        prepared = false;
        rendered = false;
        position = 0;
    }

    public void prepare() {
        if (released) return;
        String uri = source == null ? null : source.getUri();
        if (onLoading != null) main.post(onLoading::onLoadingBegin);
        main.post(() -> {
            if (TextUtils.isEmpty(uri)) {
                error(ErrorCode.ERROR_DATASOURCE_EMPTYURL, "empty url");
                return;
            }
            String scheme = Uri.parse(uri).getScheme();
            File file = scheme == null ? new File(uri) : "file".equals(scheme) ? new File(Uri.parse(uri).getPath()) : null;
            if (file != null && !file.isFile()) {
                error(ErrorCode.ERROR_LOADING_TIMEOUT, "file not found: " + uri);
                return;
            }
            if (file == null && !uri.matches("(?i)(https?|rtsp|rtmp|artc)://.+")) {
                error(ErrorCode.ERROR_NETWORK_UNSUPPORTED, "unsupported url: " + uri);
                return;
            }
            duration = file != null ? durationOf(file) : 0;
            prepared = true;
            if (onLoading != null) onLoading.onLoadingEnd();
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay && !playing) start();
        });
    }

    public void start() {
        if (!prepared || released || playing) return;
        playing = true;
        if (!rendered) {
            rendered = true;
            if (onRenderingStart != null) onRenderingStart.onRenderingStart();
        }
        main.postDelayed(ticker, TICK);
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(ticker);
    }

    public void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    public void release() {
        stop();
        released = true;
        main.removeCallbacksAndMessages(null);
    }

    /**
     * The seek mode is ignored in this stub and the position jumps straight to the clamped value,
     * whereas the SDK may land an Inaccurate seek on a nearby key frame.
     */
    public void seekTo(long positionMs, SeekMode mode) {
        position = duration > 0 ? Math.min(Math.max(positionMs, 0), duration) : Math.max(positionMs, 0);
        info(InfoCode.CurrentPosition, position);
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStart = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoading = l;
    }

    private void info(InfoCode code, long value) {
        if (onInfo != null) onInfo.onInfo(new InfoBean(code, value));
    }

    private void error(ErrorCode code, String msg) {
        if (onLoading != null) onLoading.onLoadingEnd();
        if (onError != null) onError.onError(new ErrorInfo(code, msg));
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(file.getAbsolutePath());
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
