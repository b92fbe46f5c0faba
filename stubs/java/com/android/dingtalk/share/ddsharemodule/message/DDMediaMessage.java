/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): a message with its title, text, thumb and content. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public byte[] mThumbData;
    public IMediaObject mMediaObject;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("_dd_title", mTitle);
        bundle.putString("_dd_content", mContent);
        bundle.putString("_dd_thumb_url", mThumbUrl);
        bundle.putByteArray("_dd_thumb_data", mThumbData);
        if (mMediaObject != null) {
            mMediaObject.serialize(bundle);
        }
        return bundle;
    }
}
