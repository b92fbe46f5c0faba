/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): a web page link content. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDWebpageMessage implements IMediaObject {
    public String mUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_dd_webpage_url", mUrl);
    }
}
