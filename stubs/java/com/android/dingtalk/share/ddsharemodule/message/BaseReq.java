/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): a request to DingTalk. */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    public String mTransaction;

    public abstract int getType();
}
