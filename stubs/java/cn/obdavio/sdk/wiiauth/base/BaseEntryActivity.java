/*
 * Stand-in for the identity SDK's invisible entry screen base: keeps the request (auth or
 * liveness-only), a main-thread handler, runs handleIntent() once on create, and checks the camera
 * permission before a liveness step (10008 to the listener and finish when it is missing).
 */
package cn.obdavio.sdk.wiiauth.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;

import jalvotra.internal.http.core.util.AuthUtils;

public abstract class BaseEntryActivity extends AppCompatActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public AuthRequestContent requestContent;
    public LvdtRequestContent lvdtRequestContent;

    public abstract void handleIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    public boolean canStartLiveness(AuthRequestContent content) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        app.ui.dialog.LoadingDialog.dismiss();
        AuthUtils.sendResult(content.getCertToken(), 10008);
        finish();
        return false;
    }
}
