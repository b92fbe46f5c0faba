/*
 * Runs Zaltalor identity flows as ordered step lists executed by InterceptorChain against a fixed
 * auth base URL. The constructor registers a header interceptor, and an optional auth server
 * interceptor, on the shared DGOkHttpManager for that URL, then builds the API. verifyZaltalor is
 * the listener-based face check reached through verifyWithCameraPermission, and it ends in a
 * third-party account result. loginWithZaltalorFlow is the callback-based login reached from
 * handle; it turns its final JWT context into a session through the inherited requestLogin.
 */
package app.auth.verify;

import android.Manifest;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;
import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;
import com.bratetia.module.network.DGOkHttpManager;
import com.bratetia.module.network.DGRetrofitClient;

import app.auth.ZaltalorRequests;
import app.auth.api.ZaltalorAuthApi;
import app.auth.login.step.AccessTokenStep;
import app.auth.login.step.AuthAccountStatusStep;
import app.auth.login.step.AuthStep;
import app.auth.login.step.CertCodeStep;
import app.auth.login.step.CheckSdkHistStep;
import app.auth.login.step.FaceAuthStep;
import app.auth.login.step.FaceRecognitionStep;
import app.auth.login.step.GetCertCodeStep;
import app.auth.login.step.IdentitySignStep;
import app.auth.login.step.InterceptorChain;
import app.auth.login.step.MobileLoginCodeStep;
import app.auth.login.step.ThirdPartyAccountStep;
import app.auth.login.step.ThirdPartyUserCheckStep;
import app.auth.login.step.UserNameConfirmStep;
import app.auth.login.step.UsernameUpdateStep;
import app.auth.login.step.VerifyIdentityStep;
import app.auth.login.step.YrzAccessTokenStep;
import app.auth.net.AuthServerInterceptor;
import app.auth.net.HeaderInterceptor;
import app.module.common.log.Logger2;
import app.core.common.permission.PermissionListener;
import app.core.library.permission.PermissionRequest;
import app.common.utils.AppInfo;
import common.util.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Zaltalor flows built as AuthStep lists. List order is the order handed to InterceptorChain, so
 * insertions must keep it.
 */
public class ZaltalorAuthHandler extends BaseAuthHandler {
    /**
     * Built in the constructor and used by verifyZaltalor, while loginWithZaltalorFlow builds its
     * own instance.
     */
    public final ZaltalorAuthApi authApi;
    /**
     * When the store code is empty, the login flow copies the store code and process from the
     * content and keeps them on this instance.
     */
    public String storeCode;
    public String process;

    /**
     * Used by the listener-based verification, which ignores store code and process.
     */
    public ZaltalorAuthHandler(androidx.appcompat.app.AppCompatActivity activity) {
        this(activity, null, null);
    }

    public ZaltalorAuthHandler(androidx.appcompat.app.AppCompatActivity activity, String storeCode, String process) {
        super(activity);
        DGOkHttpManager httpManager = DGOkHttpManager.INSTANCE;
        String baseUrl = "https://tyrz.gd.gov.cn/";
        // Interceptors are added only while none exist for the base URL, so later instances do not
        // stack duplicate headers.
        if (httpManager.getInterceptorList(baseUrl).isEmpty()) {
            String ua = WebSettings.getDefaultUserAgent(activity);
            // For example, with name "demo" and version "2.1", the default web user agent gets "
            // demo/2.1" appended, plus the device extra when extended.
            ua = ua + " " + AppInfo.getName() + "/" + AppInfo.getVersion();
            if (DeviceInfo2.isExtended()) {
                ua += DeviceInfo2.getExtra();
            }
            httpManager.addInterceptor(baseUrl, new HeaderInterceptor(ua));
            // A run against the auth server stand-in names it in the setting "auth.server".
            AuthServerInterceptor toAuthServer = AuthServerInterceptor.fromSetting();
            // Added only when the setting yields an interceptor.
            if (toAuthServer != null) {
                httpManager.addInterceptor(baseUrl, toAuthServer);
            }
        }
        this.authApi = DGRetrofitClient.INSTANCE.build("https://tyrz.gd.gov.cn/").create(ZaltalorAuthApi.class);
        this.storeCode = storeCode;
        this.process = process;
    }

    @Override
    public boolean canHandle(DGAuthContent content) {
        // Accepts face info convertible to the Zaltalor form, or a token; the token case never
        // reaches handle because authenticate logs in by token first.
        return content.getFaceInfoAsZaltalorFaceInfo() != null || !TextUtils.isEmpty(content.getToken());
    }

    @Override
    public void handle(DGAuthContent content) {
        // If the activity is gone, the flow fails with 10005 before any step runs; FaceAuthStep
        // and the name confirmation step both receive the activity.
        String error = checkActivityAlive();
        if (!TextUtils.isEmpty(error)) {
            notifyFail(callback, 10005, error, null);
            return;
        }

        loginWithZaltalorFlow(content);
    }

    public void verifyWithCameraPermission(final DGAuthContent content, final AuthResultListener listener) {
        // A null listener gets nothing, not even a permission prompt.
        if (listener == null) return;

        String error = checkActivityAlive();
        if (!TextUtils.isEmpty(error)) {
            listener.onResult(false, 10005, error, null);
            return;
        }
        PermissionRequest.with(getActivity())
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        verifyWithCallback(ZaltalorAuthHandler.this, content, listener);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean containsPermanentlyDenied) {
                        Logger2.log("------>大白核验失败，获取相机权限失败");
                        listener.onResult(false, 10003, "相机授权失败", null);
                    }
                });
    }

    /**
     * Static entry that only runs verifyZaltalor on the given handler.
     */
    public static void verifyWithCallback(ZaltalorAuthHandler handler, DGAuthContent content, final AuthResultListener listener) {
        handler.verifyZaltalor(content, listener);
    }

    public final void verifyZaltalor(DGAuthContent content, final AuthResultListener listener) {
        // Steps run in this order: sign identity, fetch the cert code, face recognition, verify
        // identity, then fetch the third-party account; the chain starts from the content's ticket
        // data.
        List<AuthStep> interceptors = new ArrayList<>();
        ZaltalorCertCodeReq certCodeReq = ZaltalorRequests.buildCertCodeReq(content);
        interceptors.add(new IdentitySignStep(authApi));
        interceptors.add(new CertCodeStep(authApi, certCodeReq));
        interceptors.add(new FaceRecognitionStep(getActivity(), authApi, content));
        interceptors.add(new VerifyIdentityStep(authApi));
        interceptors.add(new ThirdPartyAccountStep(authApi));
        ZaltalorAuthReq.TicketData ticketData = new ZaltalorAuthReq.TicketData(content.getTicketData());
        InterceptorChain chain = new InterceptorChain(interceptors, ticketData);
        chain.proceed(chain.getContext(), new AuthStep.Callback() {
            @Override
            public void onError(int errorCode, String errorMsg, Object data) {
                Logger2.logf("------>大白核验失败：code:%s, msg:%s, data:%s", errorCode, errorMsg, data);
                listener.onResult(false, errorCode, errorMsg, data);
            }

            @Override
            public void onSuccess(AuthStep.Context context) {
                Logger2.logf("------>大白核验成功：%s", context);
                // Only a ThirdPartyAccount final context counts as success, carrying its own code
                // and message; any other context fails with 10005 and is attached as data.
                if (context instanceof ZaltalorAuthResp.ThirdPartyAccount) {
                    ZaltalorAuthResp.ThirdPartyAccount account = (ZaltalorAuthResp.ThirdPartyAccount) context;
                    listener.onResult(true, account.errCode, account.errMsg, account.getData());
                } else {
                    listener.onResult(false, 10005, "获取核验结果失败", context);
                }
            }
        });
    }

    /**
     * Returns null while the activity is alive and an error message otherwise; callers test the
     * result with isEmpty.
     */
    public final String checkActivityAlive() {
        if (getActivity() == null) {
            return "内部错误，页面 activity 不存在";
        }
        return null;
    }

    public final void loginWithZaltalorFlow(DGAuthContent content) {
        // A fresh API instance for the same base URL rather than the authApi field.
        ZaltalorAuthApi authApi = DGRetrofitClient.INSTANCE
                .build("https://tyrz.gd.gov.cn/")
                .create(ZaltalorAuthApi.class);
        List<AuthStep> interceptors = new ArrayList<>();
        AuthStep.Context startContext;
        // A store code and process given to the constructor win; they are taken from the content
        // only when the constructor's store code is empty.
        if (TextUtils.isEmpty(storeCode)) {
            storeCode = content.getStoreCode();
            process = content.getProcess();
        }
        // With no store code, the full face login starts from the cert code request, nine steps in
        // all with the common tail.
        if (TextUtils.isEmpty(storeCode)) {
            ZaltalorCertCodeReq certCodeReq = ZaltalorRequests.buildCertCodeReq(content);
            startContext = certCodeReq;
            interceptors.add(new GetCertCodeStep(authApi));
            interceptors.add(new FaceAuthStep(getActivity(), authApi, content));
            interceptors.add(new CheckSdkHistStep(authApi));
            interceptors.add(new ThirdPartyUserCheckStep(new UserNameConfirmStep(getActivity()), authApi));
            interceptors.add(new UsernameUpdateStep(authApi));
            interceptors.add(new AuthAccountStatusStep(authApi));
        } else {
            // With a store code, the face steps are skipped; for example, process "create" gives
            // four steps (account status plus the three below), and any other process gives three.
            startContext = new ZaltalorLoginReq.StoreCode(storeCode);
            if (TextUtils.equals("create", process)) {
                interceptors.add(new AuthAccountStatusStep(authApi));
            }
        }
        // Common tail for both branches, always last and in this order.
        interceptors.add(new MobileLoginCodeStep(authApi));
        interceptors.add(new AccessTokenStep(authApi));
        interceptors.add(new YrzAccessTokenStep(authApi));
        InterceptorChain chain = new InterceptorChain(interceptors, startContext);
        chain.proceed(chain.getContext(), new AuthStep.Callback() {

            @Override
            public void onError(int errorCode, String errorMsg, Object context) {
                // Failures go to the callback stored by authenticate, with the failing context as
                // data.
                notifyFail(callback, errorCode, errorMsg, context);
                Logger2.logf("----->执行失败:code:%s ,msg:%s, data:%s", errorCode, errorMsg, context);
            }

            @Override
            public void onSuccess(final AuthStep.Context context) {
                String yrzAccessToken = null;
                String tyrzSid = null;
                String tyrzSidStateToken = null;
                // Only a TifJwtToken final context supplies the tokens; any other type leaves them
                // null and fails with -2.
                if (context instanceof ZaltalorLgoinResp.TifJwtToken) {
                    ZaltalorLgoinResp.TifJwtToken tifJwtToken = (ZaltalorLgoinResp.TifJwtToken) context;
                    yrzAccessToken = tifJwtToken.getYrzAccessToken();
                    tyrzSid = tifJwtToken.getTyrzSid();
                    tyrzSidStateToken = tifJwtToken.getTyrzSidStateToken();
                }
                if (TextUtils.isEmpty(yrzAccessToken)) {
                    notifyFail(callback, -2, "认证TifJwtToken不存在", context);
                } else {
                    // The yrz access token is exchanged for a session; tyrzSid and its state token
                    // are added to the response body only if the server omits them.
                    requestLogin(yrzAccessToken, tyrzSid, tyrzSidStateToken);
                }
            }
        });
    }


}
