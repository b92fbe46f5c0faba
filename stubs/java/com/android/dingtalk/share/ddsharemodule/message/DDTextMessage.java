/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): a text content. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDTextMessage implements IMediaObject {
    public String mText;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_dd_text", mText);
    }
}
