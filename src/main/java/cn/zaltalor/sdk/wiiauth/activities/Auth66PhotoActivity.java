/*
 * Runs a photo-based verification. loadData shows a tips page whose button requests camera and
 * storage permission and launches the system camera under cameraRequestCode. photoTask processes
 * the returned bitmap on a background thread: it rotates, prepares and validates it through the
 * AuthSession in cameraState. It then either signals uiHandler to ask for a retake or schedules
 * the upload on the main thread after retryDelay milliseconds. The upload response sets
 * authSuccess, resultCode and retMessage and leads to showBadgeResult, while network problems set
 * networkError and offer the retry dialog; the photo field is shared by all these steps and
 * recycled in onDestroy.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.TakePictureTipsPage;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.AuthSession;
import cn.zaltalor.sdk.wiiauth.util.DialogUtil;
import cn.zaltalor.sdk.wiiauth.util.ImageUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;

import okhttp3.Call;

public class Auth66PhotoActivity extends BasePageActivity {

    private IDAuthApplResp authResp;
    /**
     * Created once and reused on every later display, so the click listener is attached only once.
     */
    private TakePictureTipsPage mTakePictureTipsPage;
    /**
     * Written on the main thread when the camera returns, replaced by photoTask on a worker
     * thread, and read again by the upload runnable on the main thread; set to null when no face
     * is found.
     */
    private Bitmap photo;
    private String certToken;
    /**
     * Created in onCreate with live checking turned off; photoTask depends on it for prepareBitmap
     * and isPhotoValid.
     */
    private AuthSession cameraState;
    private boolean authSuccess = false;
    private int cameraRequestCode = 10086;
    private boolean networkError = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled; a non-OK result code does nothing and leaves the
        // tips page in place.
        if (requestCode == this.cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picture is taken from the "data" extra as a Bitmap; a missing bitmap or
                    // a missing Intent shows a toast asking for another capture and stops there.
                    this.photo = (Bitmap) data.getExtras().get("data");
                    if (this.photo == null) {
                        LogUtil.d(new Object[]{" bitmap null"});
                        Toast.makeText(this, "人像采集失败，请重新采集。", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Hidden again only by the no-face message, the no-network branch or the
                        // upload callbacks.
                        showLoading((String) null);
                        // Image processing runs off the main thread; photoTask hands UI work back
                        // through uiHandler.
                        new Thread(photoTask).start();
                    }
                } else {
                    Toast.makeText(this, "人像采集失败，请重新采集。", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cameraState = new AuthSession();
        this.cameraState.setLiveCheck(false);
    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixel memory when the activity goes away, unless it is already
        // recycled or cleared.
        if (this.photo != null && !this.photo.isRecycled()) {
            this.photo.recycle();
            this.photo = null;
        }
        super.onDestroy();
    }

    private void showTakePictureTips() {
        if (this.mTakePictureTipsPage == null) {
            this.mTakePictureTipsPage = new TakePictureTipsPage(this);
            this.mTakePictureTipsPage.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both permissions must be granted before the camera opens; if the check does
                    // not return true, nothing happens until the next tap.
                    if (requestPermissionsIfNeeded(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openCamera();
                    }
                }
            });
        }
        switchPage(this.mTakePictureTipsPage, false);
    }

    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imgUri = ImageUtil.createImageUri(this);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        intent.putExtra("android.intent.extra.showActionIcons", imgUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The result comes back in onActivityResult, matched by cameraRequestCode.
        startActivityForResult(intent, cameraRequestCode);
    }

    private void showExitConfirm() {
        // Confirming runs exitListener, which reports the result and finishes.
        this.showDialog("是否退出认证流程？", null, this.exitListener);
    }

    @Override
    public void loadData() {
        super.loadData();
        this.showTakePictureTips();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        super.handleIntent(bundle);
        authResp = AuthArgs.parse(bundle);
        certToken = authResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void onPageAttached(BasePage page) {
        if (page instanceof TakePictureTipsPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar.setTitleResources(R.string.wa_get_face, R.string.wa_label_auth_result);
        titleBar.setStates(10, 11);
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
    }

    private void showBadgeResult(final IDAuthBadgeResp resp, int status) {
        // Lite mode skips the page and reports with the same precedence as confirmListener, then
        // closes.
        if (WiiAuthConfig.isLiteMode()) {
            if (authSuccess) {
                AuthArgs.setResult(certToken, 10000);
            } else if (networkError) {
                AuthArgs.setResult(certToken, 10004);
            } else {
                AuthArgs.setResult(certToken, resultCode, retMessage);
            }
            finish();
            return;
        }
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth66InputAndPicture(resp.getResStr());
        // This button reports from the response itself rather than the flags: retCode 0 gives
        // 10000, and any other retCode is passed through with its message.
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resp.getRetCode() == 0) {
                    AuthArgs.setResult(certToken, 10000);
                } else {
                    AuthArgs.setResult(certToken, resp.getRetCode(), resp.getRetMessage());
                }
                finish();
            }
        });
        switchPage(page, true);
    }

    /**
     * Delay in milliseconds before the upload runnable is posted to the main thread.
     */
    public final int retryDelay = 400;

    /**
     * Given to the retry dialogs; precedence is success (10000), then network error (10004), then
     * the stored server status and message.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (authSuccess) {
                AuthArgs.setResult(certToken, 10000);
            } else if (networkError) {
                AuthArgs.setResult(certToken, 10004);
            } else {
                AuthArgs.setResult(certToken, resultCode, retMessage);
            }
            finish();
        }
    };
    /**
     * A completed success is still reported as 10000; any other state, including a network error,
     * is reported as 10005.
     */
    public View.OnClickListener exitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (authSuccess) {
                AuthArgs.setResult(certToken, 10000);
            } else {
                AuthArgs.setResult(certToken, 10005);
            }
            finish();
        }
    };

    public Runnable photoTask = new Runnable() {

        @Override
        public void run() {
            // On Android 7.0 and later, the rotation read by ImageUtil is applied first; for
            // example, 90 replaces photo with rotateBitmap(90, photo), while 0 leaves it
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int degree = ImageUtil.getRotation(photo);
                if (degree != 0) {
                    photo = ImageUtil.rotateBitmap(degree, photo);
                }
            }

            // The bitmap is passed through the session before isPhotoValid is asked, so the
            // validity check reflects this prepared image.
            photo = cameraState.prepareBitmap(photo);

            if (!cameraState.isPhotoValid()) {
                // Message 1 makes uiHandler drop the photo and offer a retake on the main thread.
                uiHandler.sendEmptyMessage(1);
            } else {
                // Scaled only after it passes the check, so the uploaded image is the scaled,
                // prepared one.
                photo = ImageUtil.scaleBitmap(photo);
                // upload on the main thread after a short delay
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Network availability is checked at send time, after the delay, not when
                        // the photo arrived.
                        if (!NetworkUtil.isNetworkAvailable(Auth66PhotoActivity.this)) {
                            networkError = true;
                            hideLoading();
                            DialogUtil.showRetryDialog(Auth66PhotoActivity.this, confirmListener);
                            return;
                        }
                        // The whole application response is sent together with the processed
                        // photo.
                        ApiClient.submit(this, authResp, photo, new ResponseCallback<IDAuthBadgeResp>() {

                            @Override
                            public void onSuccess(IDAuthBadgeResp res, String rawData, int status) {
                                // Stored for every response so confirmListener and lite mode can
                                // report the server status when it is not 0.
                                resultCode = status;
                                retMessage = res.getRetMessage();
                                if (status == 0) {
                                    authSuccess = true;
                                }
                                LogUtil.i(rawData);
                                hideLoading();
                                showBadgeResult(res, status);
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                // A transport failure sets networkError, so confirming the retry
                                // dialog reports 10004.
                                networkError = true;
                                LogUtil.d(e.getMessage());
                                hideLoading();
                                DialogUtil.showRetryDialog(Auth66PhotoActivity.this, confirmListener);
                            }
                        });
                    }
                }, retryDelay);
            }
        }
    };
    /**
     * Bound to the main looper so messages from photoTask run on the UI thread; only what == 1 is
     * handled.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                photo = null;
                hideLoading();
                showDialog("无法识别出人脸，请重新拍照", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming reopens the camera directly, without a new permission check.
                        openCamera();
                    }
                });
            }
        }

    };
}
