/*
 * Stand-in for the identity SDK's liveness-only screen (LvdtActivity3): a BaseOnlyLvdtAuthActivity
 * for the cert token (the safety check, the CloudWalk liveness stand-in, the safety check before
 * upload), which sends the liveness result for the cert token to the service's liveness listener.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseOnlyLvdtAuthActivity;
import jalvotra.internal.http.core.util.AuthUtils;

public class LvdtActivity3 extends BaseOnlyLvdtAuthActivity {

    public static void start(Context context, String certToken, String certTokenSignature) {
        Intent intent = new Intent(context, LvdtActivity3.class);
        intent.putExtra("certToken", certToken);
        intent.putExtra("certTokenSignature", certTokenSignature);
        context.startActivity(intent);
    }

    @Override
    public boolean restoreState(Bundle args) {
        sessionToken = args.getString("certToken", "");
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wa_activity_base_page;
    }

    @Override
    public void checkPermissionAndStart() {
        checkCameraPermission();
    }

    @Override
    public void onAuthData(byte[] result, String code, String token, String extra) {
        onAuthDataLegacy(result, result, token);
    }

    @Override
    public void onAuthDataLegacy(byte[] result, byte[] cloudResult, String token) {
        AuthUtils.sendLvdtResult(sessionToken, 0, getString(R.string.wa_lvdt_succ));
        finish();
    }
}
