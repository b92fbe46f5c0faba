/*
 * Callback contract for a share on a ShareChannel: onStart, then one of onSuccess, onError or
 * onCancel.
 */
package app.core.library.social.share;

import app.core.common.social.share.ShareChannel;

/**
 * What a share reports: its start, then one of success, error or cancel.
 */
public interface ShareCallback {
    void onStart(ShareChannel channel);

    void onSuccess(ShareChannel channel);

    void onError(ShareChannel channel, ShareError error);

    void onCancel(ShareChannel channel);
}
