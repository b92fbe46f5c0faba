/*
 * Drives the final step of the Ga authentication flow for its subclasses. It restores the
 * cert-token response and ID data handed over by the input activity, runs live detection, and on a
 * captured face shows a success page and posts an auth request to the sdkauth endpoint. The
 * response handler records authRes, authMsg and authSuccess, while onFailure sets networkError.
 * The exit and result listeners read these fields later to choose the code sent through
 * AuthUtils.sendResult before finishing. In lite mode the title bar is hidden, and the result is
 * reported and the activity finished at once instead of showing AuthResultPage.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.base.BaseActivity;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtActivity;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthRequestAuthBean;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.util.controller.FaceDetectController;
import jalvotra.internal.http.core.util.AuthUtils;

import java.util.Locale;
import java.util.Objects;

import lib.shared.core.kit.action.GpsSettingsClickListener;
import app.net.api.ApiUrls;
import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;
import app.util.JsonCodec;

/**
 * Ga认证流程基类
 */
public abstract class GaAuthBaseActivity extends BaseLvdtActivity {
    /**
     * Created by the first failure display and then reused, with its tips reset before each new
     * message; its button always carries retryListener.
     */
    public LvdtFailPage failPage;
    public View.OnClickListener exitListener;
    public View.OnClickListener resultListener;
    public View.OnClickListener retryListener;
    /**
     * Both come from the launch extras in restoreState or from saved instance state; onData,
     * submitAuthRequest and the response handler dereference them, so they must be set before
     * detection succeeds.
     */
    public GaAuthCheckCertTokenResp certTokenResp;
    public GaAuthDataBean dataBean;

    /**
     * 认证结束标记
     */
    public boolean authSuccess = false;

    /**
     * 网络错误标记
     */
    public boolean networkError = false;

    /**
     * Stays empty until restoreState or onRestoreInstanceState copies the token from
     * certTokenResp; the listeners pass this field to every sendResult call they make.
     */
    public String certToken = "";

    /**
     * Filled only by the auth response handler: authRes is the response's auth result, or -1 when
     * the body did not map to a response object, and authMsg is the msg field read from the raw
     * JSON.
     */
    public int authRes;
    public String authMsg;

    @Override
    public void initViews() {
        super.initViews();
        // Lite mode hides the title bar, matching the response handler, which then reports and
        // finishes without a result page.
        if (WiiAuthConfig.isLiteMode()) {
            super.titleBar.setVisibility(View.GONE);
        }
        // Chooses a code, then finishes: 10000 when a response came back with wiiErrorCode 0 and
        // authRes 0, the non-zero authRes itself (for example 7) after such a response, 10004
        // after a request failure, otherwise 10005.
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (authSuccess) {
                    //流程中成功
                    if (authRes == 0) {
                        AuthUtils.sendResult(certToken, 10000);
                    } else {
                        AuthUtils.sendResult(certToken, authRes);
                    }
                } else if (networkError) {
                    //网络异常
                    AuthUtils.sendResult(certToken, 10004);
                } else {
                    AuthUtils.sendResult(certToken, 10005);
                }
                GaAuthBaseActivity.this.finish();
            }
        };

        // Makes the same choice as exitListener but has no network branch, so after a failed
        // request this listener reports 10005 rather than 10004.
        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    //流程中成功
                    if (authRes == 0) {
                        AuthUtils.sendResult(certToken, 10000);
                    } else {
                        AuthUtils.sendResult(certToken, authRes);
                    }
                } else {
                    AuthUtils.sendResult(certToken, 10005);
                }
                GaAuthBaseActivity.this.finish();
            }
        };

        // Restarts live detection only when the camera permission is granted; otherwise the fail
        // page shows a permission hint, with this same listener on its button.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions(new String[]{"android.permission.CAMERA"})) {
                    startLiveDetection();
                } else {
                    //权限未开启，引导用户开启相机权限
                    showFailTips(getString(R.string.wa_init_sdk_fail_need_permission));
                }
            }
        };
        // The back button and the hardware back key both go through showExitConfirm, so leaving
        // asks first and then reports through exitListener.
        View.OnClickListener backClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaAuthBaseActivity.this.showExitConfirm();
            }
        };
        backButton.setOnClickListener(backClick);
        // The more button is hidden and its listener removed, so this flow has no extra action
        // there.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(null);
    }

    public void showExitConfirm() {
        // Passes exitListener to the dialog, so the exit action reports the current outcome code
        // before finishing.
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, this.exitListener, null, true, true);
    }

    @Override
    public void onBackPressed() {
        this.showExitConfirm();
    }

    public void showFailTips(String tips) {
        // The existing page is reset rather than rebuilt, so an earlier message does not carry
        // over into the new one.
        if (null == failPage) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }
        failPage.setFailTips(tips);
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public boolean restoreState(Bundle bundle) {
        // Requires both the cert-token and ID-data extras, the keys that
        // GaAuthInputDataActivity.onInfoSubmit puts into its intent. It returns false if the
        // bundle is null or either extra is missing, and in that case none of the three fields is
        // changed.
        if (null == bundle ||
                bundle.getParcelable("GaAuthCertTokenExtra") == null) {
            return false;
        }
        if (null != bundle.getParcelable("GaAuthIdInfoExtra")) {
            this.dataBean = bundle.getParcelable("GaAuthIdInfoExtra");
            this.certTokenResp = bundle.getParcelable("GaAuthCertTokenExtra");
            this.certToken = certTokenResp != null ? certTokenResp.getCertToken() : null;
            return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads with the keys that onSaveInstanceState writes, not the launch extras, so a
        // recreated activity gets back the same cert token and ID data.
        super.onRestoreInstanceState(savedInstanceState);
        this.certTokenResp = savedInstanceState.getParcelable("saveGaAuthCertTokenData");
        this.dataBean = savedInstanceState.getParcelable("saveGaAuthIdInfoData");
        this.certToken = certTokenResp.getCertToken();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both parcelables are put into the bundle before the superclass saves its own state.
        outState.putParcelable("saveGaAuthCertTokenData", this.certTokenResp);
        outState.putParcelable("saveGaAuthIdInfoData", this.dataBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onData(byte[] source_image, String token, String sign, String message) {
        // Shows the captured face, then submits it with the detection token; the submit reads
        // certTokenResp, so restoreState must have succeeded first.
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(source_image);
        showPage(lvdtSuccPage);
        submitAuthRequest(this.dataBean, source_image, this.certTokenResp.getCertToken(), token);
    }

    @Override
    public void onDataLegacy(byte[] source_image, byte[] crop_image, String token) {
        // The legacy callback follows the same path as onData, using the source image and the
        // token.
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(source_image);
        showPage(lvdtSuccPage);
        submitAuthRequest(this.dataBean, source_image, this.certTokenResp.getCertToken(), token);
    }

    @Override
    public void onError(int error, String msg) {
        if (null == failPage) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }

        // The tip joins message and code; for example, msg "timeout" with error 3 gives
        // "timeout(3)". The page button retries through retryListener.
        failPage.setFailTips(String.format(Locale.CHINA, "%s(%d)", msg, error));
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public void onCode(int errorCode, int retCode, String validateToken) {
        if (null == failPage) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }
        // Here validateToken is shown as the tip text, and retCode is set on the page title.
        failPage.setFailTips(validateToken);
        failPage.setTitleRetCode(retCode);
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public void showTips() {
        // On API 23 and above, a disabled GPS provider posts an error dialog whose button opens
        // settings through GpsSettingsClickListener. A missing location service counts as
        // disabled, and nothing is shown when GPS is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) AuthUtils.requireContext().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                GpsSettingsClickListener openGpsListener = new GpsSettingsClickListener(this);
                handler.post(new BaseActivity.ErrorDialogTask(this, "当前操作需要开启GPS权限，请手动开启GPS功能", "去开启", "已开启", openGpsListener, null, true, true));
            }
        }
    }

    public void submitAuthRequest(GaAuthDataBean gaAuthData, byte[] source_image, String certToken, String validateToken) {
        String liveType = FaceDetectController.getInstance().getLivenessType();
        // The detection token goes into the hack parameter only when FaceDetectController reports
        // the liveness type checked here and the token is non-null; otherwise that field of
        // gaAuthData keeps its earlier value.
        if (liveType != null && !liveType.isEmpty() && "cloudWalk".equals(liveType)) {
            if (null != validateToken) {
                gaAuthData.setHackParam(validateToken);
            }
        }
        if (source_image != null) {
            // Mutates the shared dataBean passed in: the face is stored as single-line Base64, so
            // a retry overwrites the earlier portrait.
            gaAuthData.setPortrait(Base64.encodeToString(source_image, Base64.NO_WRAP));
        }
        // The loading indicator is dismissed by hideProgressDialog when a response arrives, or by
        // hideLoadingDialog on failure.
        showLoading(null);

        ResponseHandler handle = new ResponseHandler() {
            @Override
            public void onResult(Object response, String src, int wiiErrorCode) {
                GaAuthRequestAuthResp object = (GaAuthRequestAuthResp) response;
                GaAuthBaseActivity.hideProgressDialog(GaAuthBaseActivity.this);
                // The code sent on lite-mode success starts at 10000. It becomes 10003 when the
                // body did not map to GaAuthRequestAuthResp, or takes a non-zero authRes; for
                // example, authRes 5 gives 5.
                int resultCode = 10000;
                // For this code the body is not parsed: 10003 is reported and the activity
                // finishes without a result page.
                if (wiiErrorCode == 10003) {
                    AuthUtils.sendResult(certToken, 10003);
                    GaAuthBaseActivity.this.finish();
                } else {
                    // The raw source is parsed again as BaseGaAuthResp only to read msg, which
                    // feeds the failure reason and the lite-mode report.
                    BaseGaAuthResp baseBean = JsonCodec.getInstance().fromJson(src, BaseGaAuthResp.class);
                    GaAuthBaseActivity.this.authMsg = baseBean.getMsg();
                    GaAuthBaseActivity.this.authRes = object != null ? object.getAuthRes() : -1;
                    // authSuccess follows wiiErrorCode, not authRes, so a response with code 0 and
                    // a failing authRes still counts as success and later reports that authRes.
                    if (wiiErrorCode == 0) {
                        GaAuthBaseActivity.this.authSuccess = true;
                    }
                    if (null == object) {
                        resultCode = 10003;
                    } else if (object.getAuthRes() != 0) {
                        resultCode = object.getAuthRes();
                    }
                    String resStr = null;
                    if (object != null) {
                        resStr = object.getResStr();
                    }

                    int authMode = GaAuthBaseActivity.this.certTokenResp.getMode();
                    // Lite mode reports and finishes at once: resultCode on success, 10004 if an
                    // earlier failure set networkError, otherwise sendLvdtResult with authRes and
                    // authMsg.
                    if (WiiAuthConfig.isLiteMode()) {
                        if (GaAuthBaseActivity.this.authSuccess) {
                            AuthUtils.sendResult(GaAuthBaseActivity.this.certToken, resultCode);
                        } else if (GaAuthBaseActivity.this.networkError) {
                            AuthUtils.sendResult(GaAuthBaseActivity.this.certToken, 10004);
                        } else {
                            AuthUtils.sendLvdtResult(GaAuthBaseActivity.this.certToken, GaAuthBaseActivity.this.authRes, GaAuthBaseActivity.this.authMsg);
                        }
                        GaAuthBaseActivity.this.finish();
                    } else {
                        // 授权结果页
                        AuthResultPage resultPage = new AuthResultPage(GaAuthBaseActivity.this);
                        // Modes pair up on the same setter: 16 and 64 use setAuth64Result, 18 and
                        // 66 use setAuth66Result, 31 and 79 use setAuth79Result, and 22 uses
                        // setAuth22Result. Any other mode shows the page without a result string.
                        switch (authMode) {
                            case 16:
                                resultPage.setAuth64Result(resStr);
                                break;
                            case 18:
                                resultPage.setAuth66Result(resStr);
                                break;
                            case 22:
                                resultPage.setAuth22Result(resStr);
                                break;
                            case 31:
                                resultPage.setAuth79Result(resStr);
                                break;
                            case 64:
                                resultPage.setAuth64Result(resStr);
                                break;
                            case 66:
                                resultPage.setAuth66Result(resStr);
                                break;
                            case 79:
                                resultPage.setAuth79Result(resStr);
                                break;
                        }
                        // 失败原因
                        if (GaAuthBaseActivity.this.authRes != 0) {
                            resultPage.setAuthFailReason(GaAuthBaseActivity.this.authMsg);
                        }
                        // After switching to the result page, the final report is left to
                        // resultListener when its button is pressed.
                        resultPage.setBtnListener(GaAuthBaseActivity.this.resultListener);
                        GaAuthBaseActivity.this.switchPage(resultPage, true);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // networkError is set before the dialog, so exitListener, attached here, reports
                // 10004.
                GaAuthBaseActivity.hideLoadingDialog(GaAuthBaseActivity.this);
                networkError = true;
                showDialog(getString(R.string.wa_network_error), null, null, exitListener, null, false, false);
            }
        };
        // The request body combines the ID data, the cert token, an empty SdkVerifyInfoBean and
        // device collection info.
        GaAuthRequestAuthBean gaAuthRequestAuthBean = new GaAuthRequestAuthBean();
        gaAuthRequestAuthBean.setAuthData(gaAuthData);
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean(certToken);
        gaAuthRequestAuthBean.setAuthorizInfo(authorizInfoBean);

        SdkVerifyInfoBean sdkVerifyInfoBean = new SdkVerifyInfoBean();
        gaAuthRequestAuthBean.setSdkVerifInfo(sdkVerifyInfoBean);

        // 采集信息
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.setPlatform("Android");
        // app info
        CollectionInfo.AppInfoBean appInfoBean = new CollectionInfo.AppInfoBean();
        appInfoBean.setAppName(AuthUtils.getAppName());
        appInfoBean.setWiiauthHost(ApiUrls.BASE_URL);
        // App info uses fixed literals for the build type and the version fields instead of values
        // read at runtime.
        appInfoBean.setBuildType("release");
        appInfoBean.setVersionName("5.9.9");
        appInfoBean.setLvdtVer("1400");
        appInfoBean.setReaderVer("2030");
        appInfoBean.setVersionCode(String.valueOf(40));
        collectionInfo.setAppInfo(appInfoBean);
        //phone info
        CollectionInfo.PhoneInfoBean phoneInfoBean = new CollectionInfo.PhoneInfoBean();
        // The Android ID from secure settings is stored under the imei field; the operator name is
        // null when no TelephonyManager is available.
        phoneInfoBean.setImei(Settings.Secure.getString(AuthUtils.requireContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        phoneInfoBean.setManufacturer(Build.MANUFACTURER);
        TelephonyManager telephonyManager = (TelephonyManager) AuthUtils.requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        phoneInfoBean.setNetworkOperatorName(telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null);
        phoneInfoBean.setNetworkType(AuthUtils.currentNetworkType().name());
        phoneInfoBean.setOsVersion("Android " + Build.VERSION.RELEASE);
        phoneInfoBean.setPhoneModel(Build.MODEL);
        collectionInfo.setPhoneInfo(phoneInfoBean);
        //location info
        String lastKnownLocation = AuthUtils.locationText;
        if (!TextUtils.isEmpty(lastKnownLocation)) {
            collectionInfo.setLatestLocation(lastKnownLocation);
            try {
                String[] split = lastKnownLocation.split(",");
                collectionInfo.setLocationBean(new CollectionInfo.LocationBean(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gaAuthRequestAuthBean.setCollectionInfo(collectionInfo);
        // Posts to BASE_URL plus sdkauth, expecting GaAuthRequestAuthResp, and the handler above
        // receives the outcome.
        AuthUtils.postGaRequest(this, ApiUrls.BASE_URL + "sdkauth", gaAuthRequestAuthBean, GaAuthRequestAuthResp.class, handle);
    }

    /**
     * Throws NullPointerException on a null activity, then closes the loading dialog through
     * LoadingDialog's static dismiss; hideProgressDialog below does the same.
     */
    public static void hideLoadingDialog(GaAuthBaseActivity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

    public static void hideProgressDialog(GaAuthBaseActivity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }
}
