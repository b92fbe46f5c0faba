/*
 * Entry screen of the auth SDK: it runs environment, device, asset, library and logo checks, then
 * parses the caller's request from the intent extras and picks one of three flows. A
 * business-token request is checked remotely and then handed to DecodeActivity. An nia or id
 * request is applied for through ApiClient, the live-detection license is fetched, and the
 * response is forwarded as JSON to a mode-specific activity. Every path ends by reporting a
 * failure through AuthArgs or by starting the next screen, and then finishing this activity. The
 * parsed request lives in authRequest, which the later callbacks read back.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zaltalor.security.EnvironmentChecker;
import cn.zaltalor.security.IntegrityChecker;
import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.consts.LicenseConsts;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.SdkVerifyInfoBean;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.ConfigStore;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.util.RawResourceReader;
import cn.zaltalor.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 授权入口
 */
public class AuthEntryActivity extends Activity {

    /**
     * Parsed caller request, set by parseRequestContent in onCreate; the network callbacks and the
     * start methods read it later to fill in mode, scene, identity fields and cert tokens.
     */
    private AuthRequestContent authRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The checks run in a fixed order and the first that fails ends onCreate. Debug mode skips
        // only the first environment check; the device, context, asset, library and logo checks
        // always run.
        super.onCreate(savedInstanceState);

        // 检测运行环境安全性
        if (!cn.zaltalor.sdk.wiiauth.WiiAuthConfig.isDebugMode()
                && EnvironmentChecker.isEnvironmentUnsafe(WiiAuth.getContext())) {
            // The request has not been parsed yet, so the kind of caller is unknown; both the id
            // and the nia failure listeners are told, with the same code 110 and message.
            AuthArgs.notifyIdAuthFailed("", 110, "不安全的环境（0x15）");
            AuthArgs.notifyNiaAuthFailed("", 110, "不安全的环境（0x15）");
            finish();
            return;
        }

        // 检测设备安全性
        if (EnvironmentChecker.isDeviceUnsafe()) {
            AuthArgs.notifyIdAuthFailed("", 110, "不安全的设备（0x12）");
            AuthArgs.notifyNiaAuthFailed("", 110, "不安全的设备（0x12）");
            finish();
            return;
        }

        // 检测设备安全性
        if (EnvironmentChecker.isDeviceAbnormal()) {
            AuthArgs.notifyIdAuthFailed("", 110, "不安全的设备（0x13）");
            AuthArgs.notifyNiaAuthFailed("", 110, "不安全的设备（0x13）");
            finish();
            return;
        }

        // 检测Context的安全性
        if (EnvironmentChecker.isContextUnsafe(WiiAuth.getContext(), null)) {
            AuthArgs.notifyIdAuthFailed("", 110, "不安全的设备（0x14）");
            AuthArgs.notifyNiaAuthFailed("", 110, "不安全的设备（0x14）");
            finish();
            return;
        }

        // 检测关键资源文件有效性
        boolean isSenseTimeAssertsFileValid = IntegrityChecker.getInstance().isPrimaryAssetsTampered(WiiAuth.getContext(), null);
        // Despite the "Valid" names, each flag holds the checker's tampered result, so true means
        // a failed check and any single true rejects the request.
        boolean isBankStarAssertsFileValid = IntegrityChecker.getInstance().isSecondaryAssetsTampered(WiiAuth.getContext(), null);
        boolean isSenseTimeSoFileValid = IntegrityChecker.getInstance().isPrimaryLibraryTampered(null);
        boolean isBankStarSoFileValid = IntegrityChecker.getInstance().isSecondaryLibraryTampered(null);

        // 资源校验失败，返回固定错误码
        if (isSenseTimeAssertsFileValid || isBankStarAssertsFileValid
                || isSenseTimeSoFileValid || isBankStarSoFileValid) {
            AuthArgs.notifyIdAuthFailed("", 110, "资源校验失败（0x11）");
            AuthArgs.notifyNiaAuthFailed("", 110, "资源校验失败（0x11）");
            finish();
            return;
        }

        // 检测资源Logo有效性
        if (!checkLogoIntegrity()) {
            // A logo mismatch reports code 110 through the two-argument notify calls, so no
            // message is passed, unlike the other checks.
            AuthArgs.notifyIdAuthFailed("", 110);
            AuthArgs.notifyNiaAuthFailed("", 110);
            finish();
            return;
        }

        // 提取并解析用户输入的授权请求参数
        Bundle extras = getIntent().getExtras();
        // A non-empty business token together with decode mode takes priority over the nia/id
        // choice; otherwise AuthArgs.isNiaRequest picks nia, and every other valid request goes
        // the id way.
        if (parseRequestContent(extras)) {
            if (!TextUtils.isEmpty(authRequest.getBusinessToken()) && authRequest.isDecodeModeEnable()) {
                // 校验businessToken
                checkBusToken(extras);
                return;
            } else if (AuthArgs.isNiaRequest(authRequest)) {
                // 请求接口类型为nia认证
                requestNiaAuth(authRequest);
                return;
            } else {
                // 请求接口类型为id认证
                requestIdAuth(authRequest);
                return;
            }
        } else {
            // 授权请求参数不合法
            AuthArgs.notifyIdAuthFailed(authRequest != null ? authRequest.getCertToken() : null, 10006);
            AuthArgs.notifyNiaAuthFailed(authRequest != null ? authRequest.getCertToken() : null, 10006);
            finish();
        }
    }

    /**
     * Stores the parsed request in authRequest before validating it, so the field is set even when
     * the request is rejected and onCreate can still read its cert token.
     */
    public boolean parseRequestContent(Bundle bundle) {

        authRequest = AuthArgs.parseRequest(bundle);
        return AuthArgs.isValidRequest(authRequest);
    }

    /**
     * Hashes the bundled raw logo through RawResourceReader and needs an exact, case-sensitive
     * match with the fixed uppercase hex digest; any other result, including null, fails the
     * check.
     */
    private boolean checkLogoIntegrity() {

        String logoFileContent = RawResourceReader.getMd5(this, R.raw.wiiauth_logo);
        return "8272FFDEBD579A73FCE2FE38D33B58B1".equals(logoFileContent);
    }

    /**
     * Verifies the business token with the server while a loading dialog is shown. Nothing further
     * happens when NetworkUtil reports no network.
     */
    private void checkBusToken(final Bundle extras) {

        if (!NetworkUtil.isNetworkAvailable(this)) return;

        LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_init)).show();

        CheckBusTokenRequestBean bean = new CheckBusTokenRequestBean();
        bean.setBusinessToken(authRequest.getBusinessToken());
        // The verify info is sent with the platform tag in SUCCESS_RESULT_TYPE and the device info
        // that AuthArgs collects from the SDK context.
        bean.setSdkVerifyInfo(new SdkVerifyInfoBean(SUCCESS_RESULT_TYPE, AuthArgs.getVerifyInfo(WiiAuth.getContext())));
        ApiClient.checkBusinessToken(this, bean, new ResponseCallback<IDInfoCheckResp>() {
            @Override
            public void onResponse(IDInfoCheckResp resp, String errStatus, int errCode) {
                LoadingDialog.dismiss();
                if (errCode == 0) {
                    // On success the original extras bundle is passed on unchanged under "data",
                    // so DecodeActivity gets the same request that was parsed here.
                    startActivity(new Intent(AuthEntryActivity.this, DecodeActivity.class).putExtra("data", extras));
                    finish();
                } else {
                    AuthArgs.notifyBusTokenFailed(errCode, resp.getRetMessage(), null);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                AuthArgs.notifyBusTokenFailed(10004, null, null);
                finish();
            }
        });
    }

    /**
     * First step of the nia flow. The loading dialog shown here stays up on success and is
     * dismissed only later, in the license callback of fetchLicenseForNia.
     */
    public void requestNiaAuth(final AuthRequestContent request) {

        if (!NetworkUtil.isNetworkAvailable(this)) return;

        LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_init)).show();
        ApiClient.applyNiaAuth(this, request,
                new ResponseCallback<NiaAuthApplResp>() {

                    @Override
                    public void onResponse(NiaAuthApplResp resp, String errStatus, int errCode) {

                        LogUtil.debug(errStatus);
                        if (errCode != 0) {
                            LoadingDialog.dismiss();
                            AuthArgs.notifyNiaAuthFailed(request != null ? request.getCertToken() : null, errCode, resp.getRetMessage());
                            finish();
                        } else {
                            // The signature comes from the caller's request, not from the server,
                            // and is placed on the response before it travels on to the license
                            // fetch and the next screen.
                            resp.getAuthorizInfo().setCertTokenSignature(request.getCertTokenSignature());
                            dispatchNiaAuthResp(AuthEntryActivity.this, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                        LoadingDialog.dismiss();
                        AuthArgs.notifyNiaAuthFailed(request.getCertToken(), 10004);
                        finish();
                    }
                });
    }

    /**
     * First step of the id flow, mirroring requestNiaAuth: the dialog stays open on success until
     * fetchLicenseForId's callback, and transport failures report 10004.
     */
    public void requestIdAuth(final AuthRequestContent request) {

        if (!NetworkUtil.isNetworkAvailable(this)) return;

        LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_init)).show();
        ApiClient.applyIdAuth(this, request, new ResponseCallback<IDAuthApplResp>() {

            @Override
            public void onResponse(IDAuthApplResp resp, String errStatus, int errCode) {

                LogUtil.debug(errStatus);
                if (errCode != 0) {
                    LoadingDialog.dismiss();
                    AuthArgs.notifyIdAuthFailed(request != null ? request.getCertToken() : null, errCode, resp.getRetMessage());
                    finish();
                } else {
                    resp.getAuthorizInfo().setCertTokenSignature(request.getCertTokenSignature());
                    dispatchIdAuthResp(AuthEntryActivity.this, resp);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

                LoadingDialog.dismiss();
                AuthArgs.notifyIdAuthFailed(request.getCertToken(), 10004);
                finish();
            }
        });
    }

    /**
     * Second step of the nia flow: fetches the live-detection license, stores it where the
     * configured live type expects it, then calls startNiaAuth. Code 10011 covers a server error
     * and a missing or empty license, and 10004 a transport failure.
     */
    private void fetchLicenseForNia(final NiaAuthApplResp resp) {

        if (!NetworkUtil.isNetworkAvailable(this)) return;

        String liveType = cn.zaltalor.sdk.wiiauth.WiiAuthConfig.getLiveType();
        // The first live-type constant is sent to fetchLicense as an empty string, and any other
        // configured type is sent as its own name.
        ApiClient.fetchLicense(this, TextUtils.equals(LIVE_TYPE_SENSE_TIME, liveType)
                ? "" : liveType, new ResponseCallback<LicenseResp>() {

            @Override
            public void onResponse(LicenseResp obj, String errStatus, int errCode) {

                LogUtil.debug(errStatus);
                LoadingDialog.dismiss();
                if (errCode != 0) {
                    AuthArgs.notifyNiaAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                            10011);
                    finish();
                } else {
                    if (obj.getLicense() == null || TextUtils.isEmpty(obj.getLicense().getLicenseStr())) {
                        AuthArgs.notifyNiaAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                                10011);
                        finish();
                        return;
                    }
                    // The live type is read again in the callback. The first type keeps the
                    // license in ConfigStore under LICENSE_KEY, the second in LicenseConsts, and
                    // any other type fails with 10006 without starting authentication.
                    String currentLiveType = cn.zaltalor.sdk.wiiauth.WiiAuthConfig.getLiveType();
                    switch (currentLiveType) {
                        case LIVE_TYPE_SENSE_TIME:
                            ConfigStore.getInstance().putString(LICENSE_KEY, obj.getLicense().getLicenseStr());
                            break;
                        case LIVE_TYPE_CLOUD_WALK:
                            LicenseConsts.setLicense(obj.getLicense().getLicenseStr());
                            break;
                        default:
                            AuthArgs.notifyNiaAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                                    10006, "不支持的活体检测类型");
                            finish();
                            return;
                    }
                    LogUtil.info("文件下载成功" + obj.getLicense().getLicenseStr());
                    startNiaAuth(resp);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

                LoadingDialog.dismiss();
                AuthArgs.notifyNiaAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(), 10004);
                finish();
            }
        });
    }

    /**
     * Chooses the nia screen from the response's auth mode and passes the whole response on as
     * JSON under "niaAuthAppResp".
     */
    public void startNiaAuth(NiaAuthApplResp mNiaAuthApplResp) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A mode of 0 from the server is replaced by the mode of the caller's request, so the
        // request decides when the response leaves it unset.
        if (mNiaAuthApplResp.getAuthData().getAuthMode() == 0) {
            mNiaAuthApplResp.getAuthData().setAuthMode(authRequest.getMode());
        }
        LoadingDialog.dismiss();
        // Example: response mode 0 and request mode 146 gives mode 146, which opens
        // AuthNiaActivity; 144, 160 and 192 open NiaSimpleAuthActivity, and any other mode reports
        // 4102.
        switch (mNiaAuthApplResp.getAuthData().getAuthMode()) {
            case 144:
            case 160:
            case 192:
            {
                // 透传修改的再认证信息json数据
                bundle.putString("niaAuthAppResp", new Gson().toJson(mNiaAuthApplResp));
                intent.setClass(this, NiaSimpleAuthActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            default:
            {
                AuthArgs.notifyNiaAuthFailed(mNiaAuthApplResp.getAuthorizInfo().getCertToken(),
                        4102);
                finish();
            }
            break;
            case 146:
            case 162:
            case 194:
            {
                // 透传修改的再认证信息json数据
                bundle.putString("niaAuthAppResp", new Gson().toJson(mNiaAuthApplResp));
                intent.setClass(this, AuthNiaActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
        }
    }

    /**
     * Same license step as fetchLicenseForNia, with the same codes and storage rules, but failures
     * go to the id listener and success calls startIdAuth.
     */
    private void fetchLicenseForId(final IDAuthApplResp authResp) {

        if (!NetworkUtil.isNetworkAvailable(this)) return;

        String liveType = cn.zaltalor.sdk.wiiauth.WiiAuthConfig.getLiveType();
        ApiClient.fetchLicense(this, TextUtils.equals(LIVE_TYPE_SENSE_TIME, liveType)
                ? "" : liveType, new ResponseCallback<LicenseResp>() {

            @Override
            public void onResponse(LicenseResp obj, String errStatus, int errCode) {

                LogUtil.debug(errStatus);
                LoadingDialog.dismiss();
                if (errCode != 0) {
                    AuthArgs.notifyIdAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                            10011);
                    finish();
                } else {
                    if (obj.getLicense() == null || TextUtils.isEmpty(obj.getLicense().getLicenseStr())) {
                        AuthArgs.notifyIdAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                                10011);
                        finish();
                        return;
                    }
                    String currentLiveType = cn.zaltalor.sdk.wiiauth.WiiAuthConfig.getLiveType();
                    switch (currentLiveType) {
                        case LIVE_TYPE_SENSE_TIME:
                            ConfigStore.getInstance().putString(LICENSE_KEY, obj.getLicense().getLicenseStr());
                            break;
                        case LIVE_TYPE_CLOUD_WALK:
                            LicenseConsts.setLicense(obj.getLicense().getLicenseStr());
                            break;
                        default:
                            AuthArgs.notifyIdAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(),
                                    10006, "不支持的活体检测类型");
                            finish();
                            return;
                    }
                    LogUtil.info("文件下载成功" + obj.getLicense().getLicenseStr());
                    startIdAuth(authResp);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

                LoadingDialog.dismiss();
                AuthArgs.notifyIdAuthFailed(getAuthRequest(AuthEntryActivity.this).getCertToken(), 10004);
                finish();
            }
        });
    }

    /**
     * Fills the id response with the request's data, then opens the screen for its mode and scene,
     * passing the response as JSON under "idAuthAppResp".
     */
    public void startIdAuth(IDAuthApplResp idAuthApplResp) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (idAuthApplResp.getAuthData().getMode() == 0) {
            idAuthApplResp.getAuthData().setMode(authRequest.getMode());
        }
        // The scene is always overwritten with the request's operation type, so whatever scene the
        // server sent never picks the screen.
        idAuthApplResp.getAuthData().setAuthScene(authRequest.getOperationType());
        if (idAuthApplResp.getAuthorizInfo() == null) {
            idAuthApplResp.setAuthData(new IDAuthApplResp.AuthDataBean());
        }
        // Without server identity info, a new record is built entirely from the request's name, id
        // number and validity dates.
        if (idAuthApplResp.getIdInfo() == null) {
            IdInfoBean temp = new IdInfoBean();
            temp.setFullName(authRequest.getFullName());
            temp.setIdNum(authRequest.getIdNum());
            temp.setIdStartDate(authRequest.getIdStartDate());
            temp.setIdEndDate(authRequest.getIdEndDate());
            idAuthApplResp.setIdInfo(temp);
        } else {
            // Field by field, an empty server value is filled from the request while a non-empty
            // one is kept; an empty server id number with a request id number ends up with the
            // request's.
            String fullNameResp = idAuthApplResp.getIdInfo().getFullName();
            String idNumResp = idAuthApplResp.getIdInfo().getIdNum();
            String idStartDateResp = idAuthApplResp.getIdInfo().getIdStartDate();
            String idEndDateResp = idAuthApplResp.getIdInfo().getIdEndDate();
            idAuthApplResp.getIdInfo().setFullName(TextUtils.isEmpty(fullNameResp)
                    ? authRequest.getFullName() : fullNameResp);
            idAuthApplResp.getIdInfo().setIdNum(TextUtils.isEmpty(idNumResp)
                    ? authRequest.getIdNum() : idNumResp);
            idAuthApplResp.getIdInfo().setIdStartDate(TextUtils.isEmpty(idStartDateResp)
                    ? authRequest.getIdStartDate() : idStartDateResp);
            idAuthApplResp.getIdInfo().setIdEndDate(TextUtils.isEmpty(idEndDateResp)
                    ? authRequest.getIdEndDate() : idEndDateResp);
        }
        LoadingDialog.dismiss();
        // Mode 18 always opens Auth66Activity; mode 66 picks the screen by scene; every other mode
        // reports 4102.
        switch (idAuthApplResp.getAuthData().getMode()) {
            case IDCARD_MODE_SIMPLE:
            {
                // 透传修改的ID信息json数据
                bundle.putString("idAuthAppResp", new Gson().toJson(idAuthApplResp));
                intent.setClass(this, Auth66Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            case IDCARD_MODE_STANDARD:
            {
                // 透传修改的标准ID信息json数据
                bundle.putString("idAuthAppResp", new Gson().toJson(idAuthApplResp));
                // An empty scene is treated like the liveness operation. The take-photo scenes
                // choose their own screens, and an unknown scene reports 4102 and leaves the
                // switch without starting anything.
                if (TextUtils.isEmpty(idAuthApplResp.getAuthData().getAuthScene())
                        || OPERATION_INPUT_LIVENESS.equals(idAuthApplResp.getAuthData().getAuthScene())) {
                    intent.setClass(this, Auth66Activity.class);
                } else if (OPERATION_INPUT_TAKE_PHOTO.equals(idAuthApplResp.getAuthData().getAuthScene())) {
                    intent.setClass(this, Auth66PhotoActivity.class);
                } else if (OPERATION_DECODE_TAKE_PHOTO.equals(idAuthApplResp.getAuthData().getAuthScene())) {
                    intent.setClass(this, Auth66DecAndPhotoActivity.class);
                } else {
                    AuthArgs.notifyIdAuthFailed(authRequest.getCertToken(), 4102);
                    finish();
                    break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            default: {
                AuthArgs.notifyIdAuthFailed(idAuthApplResp.getAuthorizInfo().getCertToken(),
                        4102);
                finish();
            }
            break;
        }
    }

    /**
     * Lets the anonymous network callbacks read the parsed request of the activity they belong to.
     */
    public static AuthRequestContent getAuthRequest(AuthEntryActivity activity) {

        return activity.authRequest;
    }

    /**
     * Routes a successful nia application to the license step; the callback in requestNiaAuth
     * calls it with AuthEntryActivity.this.
     */
    public static void dispatchNiaAuthResp(AuthEntryActivity activity, NiaAuthApplResp resp) {

        activity.fetchLicenseForNia(resp);
    }

    /**
     * Routes a successful id application to the license step, as dispatchNiaAuthResp does for nia.
     */
    public static void dispatchIdAuthResp(AuthEntryActivity activity, IDAuthApplResp resp) {

        activity.fetchLicenseForId(resp);
    }

    /**
     * Id auth modes compared in startIdAuth after a response mode of 0 has been replaced by the
     * request's mode.
     */
    private static final int
            IDCARD_MODE_SIMPLE = 18, IDCARD_MODE_STANDARD = 66;

    /**
     * Operation types the standard id mode matches against the request's operation type to pick a
     * screen.
     */
    private static final String
            OPERATION_INPUT_LIVENESS = "OPERATION_INPUT_LIVENESS",
            OPERATION_INPUT_TAKE_PHOTO = "OPERATION_INPUT_TAKE_PHOTO",
            OPERATION_DECODE_TAKE_PHOTO = "OPERATION_DECODE_TAKE_PHOTO";

    //活体检测方式
    private static final String LIVE_TYPE_SENSE_TIME = "senseTime", LIVE_TYPE_CLOUD_WALK = "cloudWalk";

    /**
     * ConfigStore key under which the first live type's license string is saved.
     */
    private static final String LICENSE_KEY = "LicenseStr";

    /**
     * Result type sent in SdkVerifyInfoBean during the business-token check.
     */
    private static final String SUCCESS_RESULT_TYPE = "android";
}
