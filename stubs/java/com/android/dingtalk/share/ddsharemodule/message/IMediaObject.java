/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): the content of a message. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);
}
