/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): an image content, as a url, a path or bytes. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDImageMessage implements IMediaObject {
    public String mImageUrl;
    public String mImagePath;
    public byte[] mImageData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_dd_image_url", mImageUrl);
        bundle.putString("_dd_image_path", mImagePath);
        bundle.putByteArray("_dd_image_data", mImageData);
    }
}
