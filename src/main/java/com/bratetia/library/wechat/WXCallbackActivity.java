/*
 * An abstract Activity that WeChat launches to deliver results. On each launch or new intent it
 * looks up the WX_SESSION handler from ShareManager, runs that handler's onCreate again with the
 * session config, and passes the intent to its IWXAPI. The IWXAPI then calls back onReq or onResp
 * here. Those methods forward the event to the handler's event handler and then finish this
 * activity.
 */
package com.bratetia.library.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratetia.library.share.wechat.DGWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.ShareManager;
import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.util.ShareLogger;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    public DGWXHandler wxHandler = null;

    /**
     * Requires wxHandler to be non-null; both callers check this first.
     */
    public void handleIntent2(Intent intent) {
        wxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A handler of any other type makes the cast throw, and the catch below finishes the
            // activity.
            DGWXHandler wxHandler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
            this.wxHandler = wxHandler;
            if (null != wxHandler) {
                // Running onCreate again rebuilds and registers the IWXAPI before handleIntent2
                // uses it.
                wxHandler.onCreate(getApplicationContext(), ShareSdk.getConfig(ShareChannel.WX_SESSION));
                handleIntent2(getIntent());
            } else {
                finish();
            }
        } catch (Exception e) {
            ShareLogger.logError(e);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent returns the latest delivery.
        setIntent(intent);
        try {
            DGWXHandler wxHandler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
            this.wxHandler = wxHandler;
            if (null != wxHandler) {
                wxHandler.onCreate(getApplicationContext(), ShareSdk.getConfig(ShareChannel.WX_SESSION));
                handleIntent2(intent);
            }
        } catch (Exception e) {
            // Unlike onCreate, a failure here is only logged and the activity stays open.
            ShareLogger.logException(e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        try {
            if (null != wxHandler) {
                wxHandler.getWXEventHandler().onReq(req);
            }
            // Finishes even when there is no handler to forward to.
            finish();
        } catch (Exception e) {
            ShareLogger.logException(e);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response or missing handler skips forwarding. Errors from the share callback are
        // caught, so finish is still reached.
        if (null != wxHandler && null != resp) {
            try {
                wxHandler.getWXEventHandler().onResp(resp);
            } catch (Exception e) {
                ShareLogger.logException(e);
            }
        }
        finish();
    }
}
