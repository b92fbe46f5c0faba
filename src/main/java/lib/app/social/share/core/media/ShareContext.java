/*
 * Holds the mutable state of one share, filled by ShareBuilder and read by the handlers. Each
 * context gets its own ShareConfig with default values.
 */
package lib.app.social.share.core.media;

import android.app.Activity;

import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.config.ShareConfig;

/**
 * One share request: what is shared (text or media), where to and from which screen.
 */
public class ShareContext {
    public final ShareConfig config = new ShareConfig();
    public final Activity activity;
    public ShareChannel channel;
    public String text;
    public ShareMedia media;
    /**
     * transactionId has no setter here and stays null unless assigned directly.
     */
    public String transactionId;

    public ShareContext(Activity activity) {
        this.activity = activity;
    }

    /** The media's share type, 1 for plain text. */
    public int getShareType() {
        return media != null ? media.getShareType() : 1;
    }
}
