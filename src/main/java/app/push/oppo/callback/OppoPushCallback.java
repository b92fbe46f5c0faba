/*
 * Receives asynchronous results from the Heytap push SDK after OppoPushBusiness.init registers. It
 * forwards only the register outcome to the OppoPushBusiness singleton, tagged with dataFrom 2;
 * the other callbacks do nothing.
 */
package app.push.oppo.callback;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import app.push.sdk.core.log.PushLogger;
import app.push.oppo.OppoPushBusiness;

public class OppoPushCallback implements ICallBackResultService {

    /**
     * Context given at registration, used for every report this callback sends.
     */
    public final Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        // A non-zero SDK response code is passed through as mCode with result 3004. An empty ID
        // with code 0 is reported the same way with mCode 0, and only a non-empty ID reaches
        // reportToken.
        if (responseCode != 0) {
            OppoPushBusiness.getInstance().reportResult(context, 3004, responseCode, 3900, 2);
            return;
        }

        if (TextUtils.isEmpty(registerId)) {
            PushLogger.debug("JOppoCallback", "onTokenFailed:onRegister token is empty");
            OppoPushBusiness.getInstance().reportResult(context, 3004, 0, 3900, 2);
            return;
        }

        PushLogger.debug("JOppoCallback", "onTokenSuccess:onRegister token is " + registerId);
        OppoPushBusiness.getInstance().reportToken(context, registerId, 2);
    }

    @Override
    public void onUnRegister(int responseCode) {

    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {

    }
}
