/*
 * Lazily creates and caches one ShareHandler per share channel, loading each handler class by its
 * fully qualified name. A channel therefore works only when that class is on the classpath.
 * getHandler builds and initializes a handler on first request and returns the cached instance
 * afterwards. onActivityResult routes the QQ and QZone SDK request codes to a handler already
 * cached for that channel. Both methods are synchronized on the singleton, so creating and reading
 * the shared map cannot race.
 */
package lib.app.social.share.core;

import android.content.Intent;

import com.tencent.tauth.Tencent;

import java.util.EnumMap;
import java.util.Map;

import app.core.common.social.share.ShareChannel;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.util.ShareInitializer;

/**
 * Creates each channel's handler once, by class name, and keeps it (the WeChat callback screen
 * asks it for the handler that sent the request). A channel whose handler is not in the app has none.
 */
public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();
    private static final Map<ShareChannel, String> HANDLER_CLASSES = new EnumMap<>(ShareChannel.class);

    static {
        // The three WX channels name the same class, yet each channel gets its own instance,
        // because the cache is keyed by channel.
        HANDLER_CLASSES.put(ShareChannel.WX_SESSION, "com.bratetia.library.share.wechat.DGWXHandler");
        HANDLER_CLASSES.put(ShareChannel.WX_TIME_LINE, "com.bratetia.library.share.wechat.DGWXHandler");
        HANDLER_CLASSES.put(ShareChannel.WX_FAVORITE, "com.bratetia.library.share.wechat.DGWXHandler");
        HANDLER_CLASSES.put(ShareChannel.QQ, "com.bratetia.library.share.qq.QQShareHandler");
        HANDLER_CLASSES.put(ShareChannel.QZONE, "com.bratetia.library.share.qq.QZoneShareHandler");
        HANDLER_CLASSES.put(ShareChannel.DT_SESSION, "com.bratetia.library.dingtalk.DingTalkShareHandler");
    }

    private final Map<ShareChannel, ShareHandler> handlers = new EnumMap<>(ShareChannel.class);

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** Hands the sharing screen's result to the channel that awaits it: QQ and QZone answer with their SDK's request codes. */
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SDK's two share request codes map to a channel, so any other request code is
        // ignored.
        ShareChannel channel = requestCode == Tencent.REQUEST_QQ_SHARE ? ShareChannel.QQ
                : requestCode == Tencent.REQUEST_QZONE_SHARE ? ShareChannel.QZONE : null;
        // Only a handler that getHandler has already made receives the result; no handler is
        // created here.
        ShareHandler handler = channel == null ? null : handlers.get(channel);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public synchronized ShareHandler getHandler(ShareChannel channel) {
        ShareHandler handler = handlers.get(channel);
        if (handler == null) {
            try {
                // A channel missing from HANDLER_CLASSES passes null to Class.forName, whose
                // NullPointerException is caught along with the rest. A missing class, a failing
                // constructor or a wrong type likewise returns null and caches nothing, so the
                // next call tries again.
                handler = (ShareHandler) Class.forName(HANDLER_CLASSES.get(channel)).newInstance();
            } catch (Exception | LinkageError e) {
                return null;
            }
            // onCreate runs before the handler is cached, so if it throws, nothing is stored and
            // the exception reaches the caller.
            handler.onCreate(ShareInitializer.getContext(), ShareSdk.getConfig(channel));
            handlers.put(channel, handler);
        }
        return handler;
    }
}
