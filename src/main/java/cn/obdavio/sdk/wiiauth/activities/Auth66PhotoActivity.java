/*
 * Runs the face-photo step of an ID authentication flow. launch serializes the application
 * response into the intent extras and closes the caller, and restoreState parses it back and takes
 * the cert token from it. showTips shows a tips page whose button uses PhotoClickListener. The
 * PhotoTaker callbacks then either send the photo JSON to AuthFlowManager.requestAuth or show an
 * error dialog. Every exit path reports finishAuth with the cert token and a code chosen from the
 * faceCaptured and authFinished flags, which the static setters update.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.base.BaseActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;

import java.util.Objects;

import authflow.core.session.manager.AuthFlowManager;
import authlib.core.impl.internal.callback.AuthCallback;
import app.auth.ui.PhotoClickListener;
import app.util.JsonCodec;
import app.face.capture.PhotoTaker;
import app.ui.dialog.LoadingDialog;

public class Auth66PhotoActivity extends BasePageActivity implements PhotoTaker.PhotoCallback {
    public IDAuthApplResp idAuthApplResp;
    /**
     * Copied from the response's authorization info in restoreState; every finishAuth call here
     * passes it, so it stays null until restoreState succeeds.
     */
    public String certToken;
    public TakePictureTipsPage tipsPage;
    public PhotoTaker photoTaker;
    /**
     * These two flags pick the result code in the click listeners; they change only through
     * setFaceCaptured and setAuthFinished.
     */
    public boolean faceCaptured = false;
    public boolean authFinished = false;

    @Override
    public void onRelease() {
        super.onRelease();
        PhotoTaker photoTaker = this.photoTaker;
        if (photoTaker != null) {
            photoTaker.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoTaker photoTaker = this.photoTaker;
        if (photoTaker != null) {
            photoTaker.onActivityResult(requestCode, resultCode, data);
        } else {
            // With no PhotoTaker to route the result to, the flow is ended with result code 10003.
            AuthFlowManager.INSTANCE.finishAuth(certToken, 10003);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it goes through the exit dialog.
        showExitDialog();
    }

    public final void showExitDialog() {
        // exitClickListener is passed to the dialog, so confirming it reports the result and
        // finishes.
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, exitClickListener, null, true, true);
    }

    @Override
    public void onFailure(String retMessage) {
        // Closes the loading dialog opened by onSuccess before the error dialog is posted through
        // the handler.
        LoadingDialog.dismiss();
        handler.post(new BaseActivity.ErrorDialogTask(this, retMessage, null, null, null, null, true, false));
    }

    @Override
    public void showTips() {
        // The tips page is built once and reused on later calls.
        if (tipsPage == null) {
            tipsPage = new TakePictureTipsPage(this);
            tipsPage.setBtnClickListener(new PhotoClickListener(this));
        }
        switchPage(tipsPage, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Lite mode hides the title bar; otherwise it starts in states (10, 11), which
        // onPageAttached swaps when the result page is attached.
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitleResources(R.string.wa_get_face, R.string.wa_label_auth_result);
            titleBar.setStates(10, 11);
        }
        // The confirm button leads to the same exit dialog as the back key.
        confirmButton.setOnClickListener(v -> requestExit(this));
    }

    @Override
    public void onSuccess(String photoJsonStr) {

        // This dialog stays up until dismissLoading or onFailure closes it.
        LoadingDialog loadingDialog = (LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_default));

        loadingDialog.show();

        AuthFlowManager.INSTANCE.requestAuth(Auth66PhotoActivity.this, idAuthApplResp,
                photoJsonStr, null, null, null, new AuthCallback(Auth66PhotoActivity.this));
    }

    @Override
    public boolean restoreState(Bundle args) {
        // Returns false when no response can be parsed, leaving certToken unset.
        idAuthApplResp = AuthFlowManager.INSTANCE.parseAuthApplResp(args);
        if (idAuthApplResp != null) {
            certToken = idAuthApplResp.getAuthorizInfo().getCertToken();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onPageAttached(BasePage page) {
        // In lite mode the bar is hidden, so its states are left alone; page types other than
        // these two also leave them unchanged.
        if (WiiAuthConfig.isLiteMode()) return;
        if (page instanceof TakePictureTipsPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);
        }
    }

    public static void requestExit(Auth66PhotoActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Both setters return the value they just wrote.
     */
    public static boolean setAuthFinished(Auth66PhotoActivity activity, boolean authFinished) {
        activity.authFinished = authFinished;
        return authFinished;
    }

    public static boolean setFaceCaptured(Auth66PhotoActivity activity, boolean faceCaptured) {
        activity.faceCaptured = faceCaptured;
        return faceCaptured;
    }

    public static void dismissLoading(Auth66PhotoActivity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

    public static void launch(Activity activity, IDAuthApplResp idAuthApplResp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The response is stored as a JSON string under "idAuthAppResp".
        bundle.putString("idAuthAppResp", JsonCodec.getInstance().toJson(idAuthApplResp));
        intent.setClass(activity, Auth66PhotoActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The calling activity is closed, and overridePendingTransition(0, 0) suppresses the
        // transition animation.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // faceCaptured is checked first, so when both flags are true the code is 10000, not
            // 10004.
            if (faceCaptured) {
                AuthFlowManager.INSTANCE.finishAuth(certToken, 10000);
            } else if (authFinished) {
                AuthFlowManager.INSTANCE.finishAuth(certToken, 10004);
            } else {
                AuthFlowManager.INSTANCE.finishAuth(certToken, failCode, failReason);
            }
            finish();
        }
    };

    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a captured face, exit always reports 10005, whatever authFinished holds.
            if (faceCaptured) {
                AuthFlowManager.INSTANCE.finishAuth(certToken, 10000);
            } else {
                AuthFlowManager.INSTANCE.finishAuth(certToken, 10005);
            }
            finish();
        }
    };
}
