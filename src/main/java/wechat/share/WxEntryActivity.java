/*
 * Abstract activity that receives the SDK's callback intents and passes them to the DGWXHandler
 * registered in ShareManager for WX_SESSION. On create and on each new intent it fetches that
 * handler and initializes it with the application context and the channel config. It then lets the
 * handler's SDK instance parse the intent, with this activity as the event handler. The SDK calls
 * onReq or onResp here, which forward to the handler's own event handler and close the screen.
 */
package wechat.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratetia.library.share.wechat.DGWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.ShareManager;
import lib.app.social.share.core.util.ShareLogger;

public abstract class WxEntryActivity extends Activity implements IWXAPIEventHandler {

    public final String TAG = WxEntryActivity.class.getSimpleName();
    public DGWXHandler wxHandler = null;

    /**
     * 处理启动请求
     */
    public void handleIntent2(Intent intent) {
        // Needs wxHandler to be set. handleIntent makes the SDK call back onReq or onResp on this
        // activity.
        wxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The handler is looked up on every create. If none is registered, the intent is not
            // handled and the screen closes. A handler of another type fails the cast, is logged
            // and closes the screen too.
            wxHandler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
            if (wxHandler != null) {
                wxHandler.onCreate(
                        getApplicationContext(),
                        ShareSdk.getConfig(ShareChannel.WX_SESSION)
                );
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
        // Replacing the stored intent makes later getIntent calls see the newest intent rather
        // than the one that created the activity.
        setIntent(intent);
        try {
            // Unlike onCreate, a missing handler or a failure here does not finish the activity;
            // the error is only logged and the screen stays open.
            wxHandler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
            if (wxHandler != null) {
                wxHandler.onCreate(
                        getApplicationContext(),
                        ShareSdk.getConfig(ShareChannel.WX_SESSION)
                );
                handleIntent2(intent);
            }
        } catch (Exception e) {
            ShareLogger.logException(e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        try {
            if (wxHandler != null) {
                wxHandler.getWXEventHandler().onReq(req);
            }
            // The screen closes even when no handler is set. Because finish sits inside the try,
            // an exception from forwarding skips it.
            finish();
        } catch (Exception e) {
            ShareLogger.logException(e);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response is not forwarded, but the screen still closes. A forwarding exception is
        // logged, and finish runs afterwards in either case.
        if (wxHandler != null && resp != null) {
            try {
                wxHandler.getWXEventHandler().onResp(resp);
            } catch (Exception ex) {
                ShareLogger.logException(ex);
            }
        }
        finish();
    }
}
