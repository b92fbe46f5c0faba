/*
 * Entry screen of an identity-authentication flow. It reads the launch bundle, validates the
 * request and shows a loading dialog. It then takes one of several paths: a server business-token
 * check, a portrait loaded from a URI and run through face recognition, a license fetch followed
 * by face-detector setup, or a safety check. Each path ends by submitting the authentication,
 * starting a follow-up activity, or reporting a result code and finishing. State shared by the
 * asynchronous callbacks lives in fields, and work after the safety check is posted to the
 * inherited handler, which teardown clears.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.base.BaseEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NewLicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NewLicenseBean;
import cn.obdavio.sdk.wiiauth.util.WzFutureResult;
import cn.obdavio.sdk.wiiauth.util.controller.FaceDetectController;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import sdk.auth.core.internal.callback.BusTokenCheckCallback;
import sdk.auth.core.internal.callback.LicenseCallback;
import app.face.capture.PhotoTaker;
import app.face.capture.SafetyChecker;
import app.face.capture.UriBitmapLoader;
import app.net.api.ApiUrls;
import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;

import jalvotra.internal.http.core.util.AuthUtils;

/**
 * Implements PhotoTaker.PhotoCallback, so the outcome of portrait recognition started in
 * handleIntent comes back through onSuccess or onFailure below.
 */
public class AuthEntryActivity extends BaseEntryActivity implements PhotoTaker.PhotoCallback {

    /**
     * Read from the "type" extra in handleIntent; "lvdt" selects the liveness-detection path and
     * any other value the auth path. handleLicenseBean checks it again later.
     */
    public String type;
    /**
     * Built by startNiaFlow. After the safety check succeeds, it is dispatched only when
     * idAuthResp is null.
     */
    public NiaAuthApplResp niaAuthResp;
    /**
     * Built by startIdFlow. The safety-check success handler checks this field first, so it wins
     * if both are set.
     */
    public IDAuthApplResp idAuthResp;
    /**
     * Set by onSuccess from portrait recognition and passed to the submit calls only when the live
     * type is "carryPortrait"; otherwise it may still be null.
     */
    public String bizType;
    /**
     * Created only in the carryPortrait branch of handleIntent. It is released and nulled in
     * onDestroy, or earlier in onPause when finishing; nulling it makes the second cleanup skip
     * it.
     */
    public PhotoTaker photoTaker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (photoTaker != null) { photoTaker.release(); photoTaker = null; }
    }

    @Override
    public void handleIntent() {
        AuthUtils.applyWindowSettings(this);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        if (type.equals("lvdt")) {
            lvdtRequestContent = bundle.getParcelable("lvdtRequestContent");
            // A valid lvdt request needs non-null content with a non-empty cert token and a
            // non-empty signature.
            boolean bParamValid = lvdtRequestContent != null
                    && !TextUtils.isEmpty(lvdtRequestContent.getCertToken())
                    && !TextUtils.isEmpty(lvdtRequestContent.getCertTokenSignature());
            if (!bParamValid) {
                LoadingDialog.dismiss();
                // The token is reported when the content exists, so the caller can match the 10006
                // failure to its request.
                String token = lvdtRequestContent != null ? lvdtRequestContent.getCertToken() : null;
                AuthUtils.sendLvdtResult(token, 10006, AuthUtils.errorMessage(10006));
                finish();
            }
            if (bParamValid) {
                LoadingDialog loadingDialog = (LoadingDialog) LoadingDialog.create(this)
                        .setMessage(getString(R.string.wa_loading_init));
                loadingDialog.show();
                // Uses the configured live type: "liveness" fetches licenses, "carryPortrait"
                // starts the safety check, and any other value does nothing here.
                dispatchLiveType(WiiAuthConfig.getLiveType());
            }
        } else {
            requestContent = bundle.getParcelable("authRequestContent");
            boolean valid = AuthUtils.validateAuthRequest(requestContent);
            if (!valid) {
                LoadingDialog.dismiss();
                finish();
            }
            if (valid) {
                ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_init))).show();
                // In decode mode with a business token, the token is checked on the server first.
                // BusTokenCheckCallback receives the original bundle, so the flow continues from
                // that callback rather than from this method.
                if (requestContent.isDecodeModeEnable() && !TextUtils.isEmpty(requestContent.getBusinessToken())) {
                    CheckBusTokenRequestBean checkBusTokenRequestBean = new CheckBusTokenRequestBean();
                    checkBusTokenRequestBean.setBusinessToken(requestContent.getBusinessToken());
                    SdkVerifyInfoBean sdkVerifyInfoBean = new SdkVerifyInfoBean();
                    checkBusTokenRequestBean.setSdkVerifyInfo(sdkVerifyInfoBean);
                    BusTokenCheckCallback requestCallback = new BusTokenCheckCallback(this, bundle);
                    AuthUtils.postRequest(this,
                            ApiUrls.checkBusTokenUrl,
                            checkBusTokenRequestBean, IDInfoCheckResp.class, requestCallback);
                } else if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
                    // Without a portrait URI, 10006 goes on the auth-result channel and 4102 on
                    // the NIA channel before finishing.
                    if (requestContent.getCarryPortraitUri() == null) {
                        LoadingDialog.dismiss();
                        AuthUtils.sendResult(requestContent.getCertToken(), 10006);
                        AuthUtils.sendNiaResult(requestContent.getCertToken(), 4102);
                        finish();
                    }
                    if (requestContent.getCarryPortraitUri() != null) {
                        photoTaker = new PhotoTaker(this, this);
                        Uri carryPortraitUri = requestContent.getCarryPortraitUri();
                        // load the portrait on the taker's executor and wait at most 5 seconds
                        Future future = photoTaker.executor.submit(new UriBitmapLoader(photoTaker, carryPortraitUri));
                        // A null or empty errorMessage after the try block means the load
                        // succeeded and the bitmap is used.
                        String errorMessage = null;
                        Bitmap bitmap = null;
                        try {
                            // get blocks this thread for up to 5000 ms. If the load runs longer, a
                            // TimeoutException is thrown and the fixed fallback text below is
                            // used.
                            bitmap = (Bitmap) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                            e.printStackTrace();
                            // An ExecutionException takes its message from a WzFutureResult cause;
                            // any other cause gets the fixed text used below.
                            if (e instanceof ExecutionException) {
                                if (e.getCause() instanceof WzFutureResult) {
                                    errorMessage = e.getCause().getMessage();
                                } else {
                                    errorMessage = "\u5b89\u5168\u68c0\u6d4b\u542f\u52a8\u5931\u8d25(0x18)";
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && !(e instanceof TimeoutException)) {
                                String[] parts = e.getMessage().split(": ");
                                errorMessage = parts.length > 1 ? parts[1] : e.getMessage();
                            } else {
                                errorMessage = "\u5b89\u5168\u68c0\u6d4b\u542f\u52a8\u5931\u8d25(0x18)";
                            }
                        }
                        // Failures are reported through the taker's callback and are silently
                        // dropped when no callback is set. On success the bitmap goes to
                        // recognition, whose result arrives asynchronously.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            PhotoTaker.PhotoCallback callback = photoTaker.callback;
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        } else {
                            photoTaker.recognizeFace(bitmap);
                        }
                    }
                } else {
                    // Requests that match neither mode check get 4102 on both result channels.
                    if (AuthUtils.isNiaMode(requestContent)) {
                        startNiaFlow(requestContent);
                    } else if (AuthUtils.isIdAuthMode(requestContent)) {
                        startIdFlow(requestContent);
                    } else {
                        LoadingDialog.dismiss();
                        AuthUtils.sendResult(requestContent.getCertToken(), 4102);
                        AuthUtils.sendNiaResult(requestContent.getCertToken(), 4102);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. The "type" extra
     * "auth" sends handleIntent to the non-lvdt branch.
     */
    public static void startAuthActivity(Context context, AuthRequestContent authRequestContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("authRequestContent", authRequestContent);
        bundle.putString("type", "auth");
        Intent intent = new Intent(context, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same launch as startAuthActivity, but with "type" "lvdt" and the content stored under
     * "lvdtRequestContent", the key handleIntent reads for that branch.
     */
    public static void startLvdtActivity(Context context, LvdtRequestContent lvdtRequestContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("lvdtRequestContent", lvdtRequestContent);
        bundle.putString("type", "lvdt");
        Intent intent = new Intent(context, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * "liveness" posts a license request keyed by the device id and hands the NewLicenseResp to
     * LicenseCallback. "carryPortrait" goes straight to the safety check. Other values leave the
     * screen as is.
     */
    public final void dispatchLiveType(String liveType) {
        switch (liveType) {
            case "liveness":
                LicenseCallback licenseCallback = new LicenseCallback(this);
                NewLicenseBean newLicenseBean = new NewLicenseBean(AuthUtils.getDeviceId());
                AuthUtils.postRequest(this, ApiUrls.BASE_URL + "getAllLicense", newLicenseBean, NewLicenseResp.class, licenseCallback);
                break;
            case "carryPortrait":
                startSafetyCheck();
                break;
        }
    }

    /**
     * The checker is a shared singleton whose callback is overwritten on each call, so only the
     * latest caller receives its result. Both outcomes are posted to the handler, so they run on
     * its thread and are removed by the teardown in onDestroy or onPause.
     */
    public final void startSafetyCheck() {
        SafetyChecker safetyChecker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        safetyChecker.callback = new SafetyChecker.SafetyCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stored application response is dispatched, ID before NIA. If neither
                        // exists, 10001 is reported and the screen finishes.
                        if (idAuthResp != null) {
                            dispatchIdResponse(idAuthResp);
                        } else if (niaAuthResp != null) {
                            dispatchNiaResponse(niaAuthResp);
                        } else {
                            LoadingDialog.dismiss();
                            // A null requestContent means the lvdt path, so the result goes
                            // through the lvdt channel with the lvdt cert token.
                            if (requestContent == null) {
                                AuthUtils.sendLvdtResult(lvdtRequestContent.getCertToken(), 10001, null);
                            } else {
                                AuthUtils.sendResult(requestContent.getCertToken(), 10001);
                                AuthUtils.sendNiaResult(requestContent.getCertToken(), 10001);
                            }
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        // The checker's own code and message are forwarded unchanged; auth
                        // requests get them on both result channels.
                        if (requestContent == null) {
                            AuthUtils.sendLvdtResult(lvdtRequestContent.getCertToken(), code, errorMsg);
                        } else {
                            AuthUtils.sendResult(requestContent.getCertToken(), code, errorMsg);
                            AuthUtils.sendNiaResult(requestContent.getCertToken(), code, errorMsg);
                        }
                        finish();
                    }
                });
            }
        };
        safetyChecker.check();
    }

    /**
     * Static bridge that lets code outside this class reach initLicenseController on a given
     * activity.
     */
    public static void applyLicenseList(AuthEntryActivity activity, String liveType,
                                        NewLicenseResp.LicenseListBean licenseListBean) {
        activity.initLicenseController(liveType, licenseListBean);
    }

    /**
     * Static bridge that forwards a single license bean to handleLicenseBean.
     */
    public static void applyLicense(AuthEntryActivity activity, NewLicenseResp.LicenseBean licenseBean) {
        activity.handleLicenseBean(licenseBean);
    }

    /**
     * All license fields are read before the switch, and each branch uses only the ones it needs.
     * FaceDetectController.resetFlag runs before every init. An unrecognised liveType reports
     * 10006 with the wrong-liveness-type text on both channels and finishes.
     */
    public final void initLicenseController(String liveType, NewLicenseResp.LicenseListBean licenseListBean) {
        String licenseStr = licenseListBean.getLicenseStr();
        String licenseKey = licenseListBean.getLicenseKey();
        String bizId = licenseListBean.getBizId();
        String securityConfig = licenseListBean.getSecurityConfig();
        int retry = licenseListBean.getRetry();
        switch (liveType) {
            case "cloudWalk":
                FaceDetectController.resetFlag();
                FaceDetectController.getInstance().initCloudWalkController(licenseStr, licenseKey, retry);
                break;
            case "drabelio":
                FaceDetectController.resetFlag();
                FaceDetectController.getInstance().initZetaFaceController(licenseStr, bizId, securityConfig, retry);
                break;
            default:
                LoadingDialog.dismiss();
                AuthUtils.sendResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                AuthUtils.sendNiaResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                finish();
                break;
        }
    }

    /**
     * Only the "liveness" live type is accepted, and it initialises the detector with a retry
     * count of Integer.MAX_VALUE.
     */
    public final void handleLicenseBean(NewLicenseResp.LicenseBean licenseBean) {
        String licenseStr = licenseBean.getLicenseStr();
        String licenseKey = licenseBean.getLicenseKey();
        String liveType = WiiAuthConfig.getLiveType();
        // lvdt would force cloudWalk
        if (type.equals("lvdt")) {
            // For lvdt, the detector is set up and LvdtActivity3 is launched with the lvdt token
            // and signature.
            if (liveType.equals("liveness")) {
                FaceDetectController.resetFlag();
                FaceDetectController.getInstance().setLivenessType("cloudWalk")
                        .initCloudWalkController(licenseStr, licenseKey, Integer.MAX_VALUE);
                LoadingDialog.dismiss();
                LvdtActivity3.start(this, lvdtRequestContent.getCertToken(), lvdtRequestContent.getCertTokenSignature());
            } else {
                LoadingDialog.dismiss();
                AuthUtils.sendResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                AuthUtils.sendNiaResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                finish();
            }
        } else { // auth operation
            // For auth, after detector setup the safety check at the end continues the flow by
            // dispatching the stored application response.
            if (liveType.equals("liveness")) {
                FaceDetectController.resetFlag();
                FaceDetectController.getInstance().setLivenessType("cloudWalk")
                        .initCloudWalkController(licenseStr, licenseKey, Integer.MAX_VALUE);
            } else {
                LoadingDialog.dismiss();
                AuthUtils.sendResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                AuthUtils.sendNiaResult(requestContent.getCertToken(), 10006, getString(R.string.wa_wrong_lvdt_type));
                finish();
            }
            startSafetyCheck();
        }
    }

    /**
     * An authMode of 0 is treated as unset and filled from the request mode. Modes 144, 160 and
     * 192 submit directly without a bizType. Modes 146, 162 and 194 submit with the recognition
     * bizType under carryPortrait, otherwise they open AuthNia66Activity. Any other mode reports
     * 4102 on the NIA channel and finishes.
     */
    public final void dispatchNiaResponse(NiaAuthApplResp data) {
        if (data.getAuthData().getAuthMode() == 0) {
            data.getAuthData().setAuthMode(requestContent.getMode());
        }
        switch (data.getAuthData().getAuthMode()) {
            case 144:
            case 160:
            case 192:
                submitNiaAuth(data, null);
                break;
            case 146:
            case 162:
            case 194:
                if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
                    submitNiaAuth(data, bizType);
                } else {
                    LoadingDialog.dismiss();
                    AuthNia66Activity.start(this, data);
                }
                break;
            default:
                LoadingDialog.dismiss();
                AuthUtils.sendNiaResult(data.getAuthorizInfo().getCertToken(), 4102);
                finish();
                break;
        }
    }

    /**
     * Fills gaps in the response from the request before routing on mode. A mode of 0 is replaced
     * and authScene is always overwritten with the request's operation type. A missing
     * authorisation info or ID info object is built from the request.
     */
    public void dispatchIdResponse(IDAuthApplResp data) {
        if (data.getAuthData().getMode() == 0) {
            data.getAuthData().setMode(requestContent.getMode());
        }

        data.getAuthData().setAuthScene(requestContent.getOperationType());

        if (data.getAuthorizInfo() == null) {
            AuthorizInfoBean authorizInfo = new AuthorizInfoBean();
            authorizInfo.setCertToken(requestContent.getCertToken());
            authorizInfo.setCertTokenSignature(requestContent.getCertTokenSignature());
            data.setAuthorizInfo(authorizInfo);
        }

        if (data.getIdInfo() == null) {
            IdInfoEntity idInfo = new IdInfoEntity();
            idInfo.setFullName(requestContent.getFullName());
            idInfo.setIdNum(requestContent.getIdNum());
            idInfo.setIdStartDate(requestContent.getIdStartDate());
            idInfo.setIdEndDate(requestContent.getIdEndDate());
            data.setIdInfo(idInfo);
        } else {
            // Field by field, an empty response value falls back to the request. For example, a
            // response idNum of "" and a request idNum of "X" gives "X", while a non-empty
            // response value is kept.
            String fullName = data.getIdInfo().getFullName();
            String idNum = data.getIdInfo().getIdNum();
            String idStartDate = data.getIdInfo().getIdStartDate();
            String idEndDate = data.getIdInfo().getIdEndDate();
            data.getIdInfo().setFullName(TextUtils.isEmpty(fullName) ? requestContent.getFullName() : fullName);
            data.getIdInfo().setIdNum(TextUtils.isEmpty(idNum) ? requestContent.getIdNum() : idNum);
            data.getIdInfo().setIdStartDate(TextUtils.isEmpty(idStartDate) ? requestContent.getIdStartDate() : idStartDate);
            data.getIdInfo().setIdEndDate(TextUtils.isEmpty(idEndDate) ? requestContent.getIdEndDate() : idEndDate);
        }

        // Modes 16 and 64 submit without a bizType. Mode 18 submits with bizType under
        // carryPortrait, otherwise it opens Auth66Activity. Mode 66 follows the same carryPortrait
        // rule, otherwise it picks a screen from authScene.
        switch (data.getAuthData().getMode()) {
            case 16:
            case 64:
                submitIdAuth(data, null);
                break;
            case 18:
                if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
                    submitIdAuth(data, bizType);
                } else {
                    LoadingDialog.dismiss();
                    Auth66Activity.start(this, data);
                }
                break;
            case 66:
                if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
                    submitIdAuth(data, bizType);
                } else {
                    LoadingDialog.dismiss();
                    // An empty scene or OPERATION_INPUT_LIVENESS opens Auth66Activity, and the two
                    // photo scenes open their own screens. Any other scene reports 4102 without
                    // dismissing any further dialog.
                    if (!TextUtils.isEmpty(data.getAuthData().getAuthScene()) && !("OPERATION_INPUT_LIVENESS".equals(data.getAuthData().getAuthScene()))) {
                        if ("OPERATION_INPUT_TAKE_PHOTO".equals(data.getAuthData().getAuthScene())) {
                            Auth66PhotoActivity.launch(AuthEntryActivity.this, data);
                        } else if ("OPERATION_DECODE_TAKE_PHOTO".equals(data.getAuthData().getAuthScene())) {
                            Auth66DecAndPhotoActivity.start(this, data);
                        } else {
                            AuthUtils.sendResult(data.getAuthorizInfo().getCertToken(), 4102);
                            finish();
                        }
                    } else {
                        Auth66Activity.start(this, data);
                    }
                }
                break;
            default:
                LoadingDialog.dismiss();
                AuthUtils.sendResult(data.getAuthorizInfo().getCertToken(), 4102);
                finish();
                break;
        }
    }

    /**
     * Shows the default loading text while the ID authentication request runs. A response arriving
     * with any retCode goes to finishWithResult. A transport failure reports 10004 on the auth
     * channel only, using the stored request's cert token.
     */
    public final void submitIdAuth(IDAuthApplResp applicationBean, String bizType) {
        ((LoadingDialog) LoadingDialog.create(this)
                .setMessage(getString(R.string.wa_loading_default)))
                .show();
        AuthUtils.requestIdAuth(this, applicationBean, bizType, null, null, null, new ResponseHandler() {
            @Override
            public void onResult(Object requestData, String resultData, int retCode) {
                // dataResp may be null, so the result string and message are passed as null, and
                // finishWithResult still reports the retCode.
                IDAuthDataResp dataResp = (IDAuthDataResp) requestData;
                LoadingDialog.dismiss();
                finishWithResult(AuthEntryActivity.this,
                        dataResp != null ? dataResp.getResStr() : null,
                        retCode,
                        dataResp != null ? dataResp.getRetMessage() : null);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                AuthUtils.sendResult(getRequestContent(AuthEntryActivity.this).getCertToken(), 10004);
                finish();
            }
        });
    }

    /**
     * Same pattern as submitIdAuth for the NIA request. A transport failure reports 10004 on the
     * NIA channel only.
     */
    public final void submitNiaAuth(NiaAuthApplResp applicationBean, String bizType) {
        ((LoadingDialog) LoadingDialog.create(this)
                .setMessage(getString(R.string.wa_loading_default)))
                .show();
        AuthUtils.requestNiaAuth(this, applicationBean, bizType, null, null, null, new ResponseHandler() {
            @Override
            public void onResult(Object requestData, String resultData, int retCode) {
                NiaAuthDataResp dataResp = (NiaAuthDataResp) requestData;
                LoadingDialog.dismiss();
                finishWithResult(AuthEntryActivity.this,
                        dataResp != null ? dataResp.getResStr() : null,
                        retCode,
                        dataResp != null ? dataResp.getRetMessage() : null);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                AuthUtils.sendNiaResult(getRequestContent(AuthEntryActivity.this).getCertToken(), 10004);
                finish();
            }
        });
    }

    /**
     * Without a request, certToken defaults to "" and mode to 0. In lite mode, a retCode of 0
     * becomes 10000 on both channels, and other codes pass through with their message. Otherwise
     * AuthResultActivity shows the outcome. The activity finishes in every case.
     */
    public static void finishWithResult(
            AuthEntryActivity activity,
            String resultData,
            int retCode,
            String retMessage
    ) {
        String certToken = "";
        int mode = 0;
        if (activity.requestContent != null) {
            certToken = activity.requestContent.getCertToken();
            mode = activity.requestContent.getMode();
        }
        if (WiiAuthConfig.isLiteMode()) {
            if (retCode == 0) {
                AuthUtils.sendResult(certToken, 10000);
                AuthUtils.sendNiaResult(certToken, 10000);
            } else {
                AuthUtils.sendResult(certToken, retCode, retMessage);
                AuthUtils.sendNiaResult(certToken, retCode, retMessage);
            }
        } else {
            AuthResultActivity.start(activity, certToken, resultData, retCode, retMessage, mode);
        }
        activity.finish();
    }

    /**
     * Static accessor that the anonymous response handlers use to reach requestContent on the
     * activity.
     */
    public static AuthRequestContent getRequestContent(AuthEntryActivity activity) {
        return activity.requestContent;
    }

    /**
     * Builds a local NIA application response from the request's token, signature and mode. Modes
     * 144, 160 and 192 dispatch immediately. Other modes go through canStartLiveness and then the
     * live-type dispatch; the stored niaAuthResp is dispatched later when the safety check
     * succeeds.
     */
    public void startNiaFlow(AuthRequestContent requestContent) {
        niaAuthResp = new NiaAuthApplResp();
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
        authorizInfoBean.setCertToken(requestContent.getCertToken());
        authorizInfoBean.setCertTokenSignature(requestContent.getCertTokenSignature());
        niaAuthResp.setAuthorizInfo(authorizInfoBean);
        NiaAuthApplResp.AuthDataEntity authDataEntity = new NiaAuthApplResp.AuthDataEntity();
        authDataEntity.setAuthMode(requestContent.getMode());
        niaAuthResp.setAuthData(authDataEntity);
        switch (requestContent.getMode()) {
            case 144:
            case 160:
            case 192:
                dispatchNiaResponse(niaAuthResp);
                break;
            default:
                if (canStartLiveness(requestContent)) {
                    dispatchLiveType(WiiAuthConfig.getLiveType());
                }
                break;
        }
    }

    /**
     * Modes 64 and 16 dispatch immediately. Other modes pass canStartLiveness, and idAuthResp is
     * dispatched after the safety check; dispatchIdResponse fills in the mode when it reads 0 and
     * sets authScene.
     */
    public void startIdFlow(AuthRequestContent requestContent) {
        idAuthResp = new IDAuthApplResp();
        IDAuthApplResp.AuthDataBean authDataBean = new IDAuthApplResp.AuthDataBean();
        authDataBean.setMode(this.requestContent.getMode());
        idAuthResp.setAuthData(new IDAuthApplResp.AuthDataBean());
        switch (requestContent.getMode()) {
            case 64:
            case 16:
                dispatchIdResponse(idAuthResp);
                break;
            default:
                if (canStartLiveness(requestContent)) {
                    String livenessType = WiiAuthConfig.getLiveType();
                    // Mode 66 with a take-photo operation type overrides the configured live type.
                    // For example, mode 66 with OPERATION_DECODE_TAKE_PHOTO becomes
                    // "carryPortrait", which leads to startSafetyCheck.
                    boolean isCarryPortraitEnter = requestContent.getMode() == 66
                            && (requestContent.getOperationType() != null)
                            && (requestContent.getOperationType().equals("OPERATION_INPUT_TAKE_PHOTO")
                            || requestContent.getOperationType().equals("OPERATION_DECODE_TAKE_PHOTO"));
                    if (isCarryPortraitEnter) {
                        livenessType = "carryPortrait";
                    }
                    dispatchLiveType(livenessType);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String _bizType) {
        bizType = _bizType;
        if (AuthUtils.isNiaMode(requestContent)) {
            startNiaFlow(requestContent);
        } else if (AuthUtils.isIdAuthMode(requestContent)) {
            startIdFlow(requestContent);
        } else {
            LoadingDialog.dismiss();
            AuthUtils.sendResult(requestContent.getCertToken(), 4102);
            AuthUtils.sendNiaResult(requestContent.getCertToken(), 4102);
            finish();
        }
    }

    @Override
    public void onFailure(String message) {
        LoadingDialog.dismiss();
        AuthUtils.sendResult(requestContent != null ? requestContent.getCertToken() : "", 10002, message);
        AuthUtils.sendNiaResult(requestContent != null ? requestContent.getCertToken() : "", 10002, message);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (photoTaker != null) { photoTaker.release(); photoTaker = null; }
        }
    }

}
