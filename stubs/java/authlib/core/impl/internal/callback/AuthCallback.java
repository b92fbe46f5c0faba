/*
 * Stand-in for the identity SDK's answer handler of the photo path (Auth66PhotoActivity): the
 * server's code and message become the screen's, code 0 marks the face as captured, and the result
 * page is shown with the confirm listener; a failed request marks the flow finished (10004) and
 * shows the network error.
 */
package authlib.core.impl.internal.callback;

import app.net.api.handler.ResponseHandler;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.Auth66PhotoActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import okhttp3.Call;

public class AuthCallback extends ResponseHandler<IDAuthDataResp> {

    public final Auth66PhotoActivity activity;

    public AuthCallback(Auth66PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(IDAuthDataResp data, String raw, int code) {
        Auth66PhotoActivity.dismissLoading(activity);
        activity.failCode = code;
        activity.failReason = data != null ? data.getRetMessage() : null;
        Auth66PhotoActivity.setFaceCaptured(activity, code == 0);
        AuthResultPage page = new AuthResultPage(activity);
        page.setAuth66Result(data != null ? data.getResStr() : null);
        if (code != 0) {
            page.setAuthFailReason(activity.failReason);
        }
        page.setBtnListener(activity.confirmClickListener);
        activity.switchPage(page, false);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Auth66PhotoActivity.setAuthFinished(activity, true);
        activity.onFailure(activity.getString(R.string.wa_network_error));
    }
}
