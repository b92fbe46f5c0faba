/*
 * Stand-in for the identity SDK's entry screen of the GA (public-security network ID) flow. The
 * GA flow's own screens and server are not part of this build: the stand-in answers the cert
 * token with 4102 (unsupported mode) on the ID-auth listener and closes.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jalvotra.internal.http.core.util.AuthUtils;

public class AuthEntryGaAuthActivity extends Activity {

    public static void start(Context context, String certToken) {
        Intent intent = new Intent(context, AuthEntryGaAuthActivity.class);
        intent.putExtra("certToken", certToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthUtils.sendResult(getIntent().getStringExtra("certToken"), 4102);
        finish();
    }
}
