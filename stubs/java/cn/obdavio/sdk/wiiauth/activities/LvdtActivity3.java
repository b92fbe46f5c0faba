/*
 * Stand-in for the identity SDK's liveness-only screen (LvdtActivity3): runs the CloudWalk
 * liveness stand-in (app.face.capture.LivenessManager) and sends the liveness result for the cert
 * token to the service's liveness listener.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.face.capture.LivenessManager;
import app.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.R;
import jalvotra.internal.http.core.util.AuthUtils;

public class LvdtActivity3 extends Activity {

    public static void start(Context context, String certToken, String certTokenSignature) {
        Intent intent = new Intent(context, LvdtActivity3.class);
        intent.putExtra("certToken", certToken);
        intent.putExtra("certTokenSignature", certTokenSignature);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String certToken = getIntent().getStringExtra("certToken");
        LivenessManager manager = LivenessManager.getInstance();
        manager.listener = new ResultCallback() {
            @Override
            public void onData(byte[] anpData, String extra) {
                AuthUtils.sendLvdtResult(certToken, 0, getString(R.string.wa_lvdt_succ));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                AuthUtils.sendLvdtResult(certToken, code, msg);
                finish();
            }
        };
        manager.startLiveness(this, true);
    }
}
