/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves it): a sign-in answer (type 100). */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendAuth {
    public static final int TYPE = 100;

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
