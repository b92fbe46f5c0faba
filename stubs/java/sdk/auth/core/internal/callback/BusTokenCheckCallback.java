/*
 * Stand-in for the identity SDK's business-token check callback of the entry screen: a valid
 * token gives the identity it stands for, which fills the request before the ID flow starts; a
 * refused token or failed request ends the flow with the server's code / 10004.
 */
package sdk.auth.core.internal.callback;

import android.os.Bundle;

import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import jalvotra.internal.http.core.util.AuthUtils;
import okhttp3.Call;

public class BusTokenCheckCallback extends ResponseHandler<IDInfoCheckResp> {

    public final AuthEntryActivity activity;
    public final Bundle bundle;

    public BusTokenCheckCallback(AuthEntryActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onResult(IDInfoCheckResp data, String raw, int code) {
        if (code == 0 && data != null && data.getIdInfo() != null) {
            activity.requestContent.setFullName(data.getIdInfo().getFullName());
            activity.requestContent.setIdNum(data.getIdInfo().getIdNum());
            activity.requestContent.setIdStartDate(data.getIdInfo().getIdStartDate());
            activity.requestContent.setIdEndDate(data.getIdInfo().getIdEndDate());
            activity.startIdFlow(activity.requestContent);
        } else {
            LoadingDialog.dismiss();
            AuthUtils.sendResult(activity.requestContent.getBusinessToken(), code, data != null ? data.getRetMessage() : null);
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        LoadingDialog.dismiss();
        AuthUtils.sendResult(activity.requestContent.getBusinessToken(), 10004);
        activity.finish();
    }
}
