/*
 * Base class for the per-channel share senders; subclasses implement isInstalled and share. The
 * base class keeps the application context given to onCreate, one ShareConfig per handler, and a
 * weak link to the screen recorded by setActivity. It also supplies a shared no-op callback and a
 * default check for whether there is content to share.
 */
package app.core.lib.share.api.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareCallback;
import app.core.library.social.share.ShareError;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.config.ShareConfig;
import lib.app.social.share.core.media.ShareContext;

/**
 * One channel's sender. The share manager creates it once per channel and calls onCreate with the
 * channel's settings.
 */
public abstract class ShareHandler {
    /**
     * One stateless instance is shared by all handlers, so share code can invoke callbacks without
     * null checks.
     */
    private static final ShareCallback NO_CALLBACK = new ShareCallback() {
        @Override
        public void onStart(ShareChannel channel) {
        }

        @Override
        public void onSuccess(ShareChannel channel) {
        }

        @Override
        public void onError(ShareChannel channel, ShareError error) {
        }

        @Override
        public void onCancel(ShareChannel channel) {
        }
    };

    private Context context;
    private final ShareConfig shareConfig = new ShareConfig();
    /** The screen the current share was started from (QQ shares open from it). */
    public WeakReference<Activity> mWeakAct;

    public void onCreate(Context appContext, ShareSdk.Options options) {
        // Only the context is kept; the base class does not read the options.
        this.context = appContext;
    }

    public void setActivity(Activity activity) {
        // Held weakly so that a handler kept per channel does not keep a closed screen in memory;
        // passing null clears it.
        mWeakAct = activity == null ? null : new WeakReference<>(activity);
    }

    /** The answer of a screen the share opened for a result; handlers that await one read it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return context;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /** The given callback, or one that does nothing. */
    public ShareCallback getShareListener(ShareCallback callback) {
        return callback != null ? callback : NO_CALLBACK;
    }

    /** True when there is text or media to send. */
    public boolean isAbleToShare(ShareContext request, ShareChannel channel) {
        // For example, text "" with no media gives false, while text made only of spaces gives
        // true.
        return request.media != null || (request.text != null && !request.text.isEmpty());
    }

    public abstract boolean isInstalled();

    public abstract boolean share(ShareContext request, ShareCallback callback);
}
