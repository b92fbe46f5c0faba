/*
 * Routes vivo push action codes to the VivoPushBusiness singleton. isSupportedAction accepts 3101,
 * 3102 and 3103, which handleAction maps to init then resume, resume alone, and stop.
 * dispatchAction sends to the single name that getActionNames returns, so the two strings must
 * stay in step.
 */
package app.push.sdk.thirdparty.vendor.vivo;

import android.content.Context;
import android.os.Bundle;

import app.push.sdk.core.action.PushMessageSender;
import app.push.sdk.core.platform.PushPlatform;
import app.push.vivo.VivoPushBusiness;

public class VivoPushPlatform extends PushPlatform {

    @Override
    public void dispatchAction(Context c, int code, Bundle extra) {
        PushMessageSender.dispatchTo(c, "JIGUANG-PRIVATES-PLATFORM", code, extra);
    }

    @Override
    public String[] getActionNames() {
        return new String[]{"JIGUANG-PRIVATES-PLATFORM"};
    }

    @Override
    public void handleAction(Context context, int code, Bundle extra) {
        switch (code) {
            case 3101:
                VivoPushBusiness.getInstance().init(context);
                // no break: after init, push is turned on as well
            case 3102:
                VivoPushBusiness.getInstance().resumePush(context);
                break;
            case 3103:
                VivoPushBusiness.getInstance().stopPush(context);
                break;
            // Any other code is ignored here, matching isSupportedAction returning false for it.
            default:
                break;
        }
    }

    @Override
    public boolean isSupportedAction(int code) {
        switch (code) {
            case 3101:
            case 3102:
            case 3103:
                return true;
            default:
                return false;
        }
    }
}
