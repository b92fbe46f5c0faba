/*
 * Stand-in for the identity SDK's licence callback of the entry screen: a granted licence is
 * handed to the entry screen (a per-vendor licence list first, else the single licence); a refused
 * or failed request ends the flow with 10011 (liveness licence not granted) / 10004 (network), on
 * the liveness channel for a liveness-only request.
 */
package sdk.auth.core.internal.callback;

import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NewLicenseResp;
import jalvotra.internal.http.core.util.AuthUtils;
import okhttp3.Call;

public class LicenseCallback extends ResponseHandler<NewLicenseResp> {

    public final AuthEntryActivity activity;

    public LicenseCallback(AuthEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NewLicenseResp data, String raw, int code) {
        if (code == 0 && data != null && data.getLicenseList() != null) {
            AuthEntryActivity.applyLicenseList(activity, WiiAuthConfig.getLiveType(), data.getLicenseList());
        } else if (code == 0 && data != null && data.getLicense() != null) {
            AuthEntryActivity.applyLicense(activity, data.getLicense());
        } else {
            end(10011);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        end(10004);
    }

    private void end(int code) {
        LoadingDialog.dismiss();
        // A liveness-only request is answered on the liveness channel, an authentication on its own.
        if ("lvdt".equals(activity.type)) {
            AuthUtils.sendLvdtResult(activity.lvdtRequestContent.getCertToken(), code, null);
        } else {
            AuthUtils.sendResult(activity.requestContent.getCertToken(), code);
        }
        activity.finish();
    }
}
