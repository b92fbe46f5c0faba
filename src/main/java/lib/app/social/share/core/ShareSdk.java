/*
 * Keeps one app id per share channel in a synchronized enum map. setWechatAppId and setQQAppId
 * fill the entries for their channel groups, and handlers read them back through getConfig. Every
 * method locks on the class, so readers and writers on different threads always see whole updates.
 */
package lib.app.social.share.core;

import java.util.EnumMap;
import java.util.Map;

import app.core.common.social.share.ShareChannel;

/**
 * The share SDK's settings: the app id each channel shares under.
 */
public final class ShareSdk {

    /** What a channel's handler is created with. */
    public static class Options {
    }

    /** Settings of one channel. */
    public static class Config extends Options {
        public final String appId;
        private final ShareChannel channel;

        /**
         * Package-private, so only code in this package creates a Config.
         */
        Config(ShareChannel channel, String appId) {
            this.channel = channel;
            this.appId = appId;
        }

        public ShareChannel getChannel() {
            return channel;
        }

        public String getAppId() {
            return appId;
        }
    }

    private static final Map<ShareChannel, Config> CONFIGS = new EnumMap<>(ShareChannel.class);

    private ShareSdk() {
    }

    /**
     * Never returns null: a channel with no id set gets a fresh Config with a null appId. That
     * Config is not stored, so a later setter still takes effect.
     */
    public static synchronized Config getConfig(ShareChannel channel) {
        Config config = CONFIGS.get(channel);
        return config != null ? config : new Config(channel, null);
    }

    /** The WeChat app id, for the session, timeline and favorite channels. */
    public static synchronized void setWechatAppId(String appId) {
        CONFIGS.put(ShareChannel.WX_SESSION, new Config(ShareChannel.WX_SESSION, appId));
        CONFIGS.put(ShareChannel.WX_TIME_LINE, new Config(ShareChannel.WX_TIME_LINE, appId));
        CONFIGS.put(ShareChannel.WX_FAVORITE, new Config(ShareChannel.WX_FAVORITE, appId));
    }

    /** The QQ app id, for the QQ and QZone channels. */
    public static synchronized void setQQAppId(String appId) {
        CONFIGS.put(ShareChannel.QQ, new Config(ShareChannel.QQ, appId));
        CONFIGS.put(ShareChannel.QZONE, new Config(ShareChannel.QZONE, appId));
    }
}
