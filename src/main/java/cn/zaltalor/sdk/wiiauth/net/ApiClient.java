/*
 * Sends every SDK call to the auth service through one private post method. The public methods
 * only choose a path, a body and a response class, and say whether the answer is wrapped in the GA
 * envelope. post serializes the body with Gson and enqueues it on the shared OkHttp client. It
 * then unwraps and parses the answer on the network thread and posts the outcome to the
 * main-thread handler. The badge calls send back the cert token and signature from applyIdAuth's
 * response, so they must follow it.
 */
package cn.zaltalor.sdk.wiiauth.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LivenessResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LicenseBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LivenessBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.UploadingIDInfoRequestBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.AuthorizInfo;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthCheckCertTokenBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthRequestAuthBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.util.BitmapUtils;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.util.dkble.IdCardInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's requests to the auth service: each posts a JSON body to WaUtils.getWaHOST() + its path,
 * tagged with the calling screen (cancelled when it is destroyed). The answer is parsed into the
 * response type with its retCode as the code; the GA service wraps its answer as {code, msg, data}
 * and data is parsed. Callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * Every body goes out with this content type, since post always serializes the body with Gson.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Handler on the main looper. Every callback is posted through it, so ResponseCallback methods
     * may touch views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One shared Gson instance writes request bodies and reads answers. A Gson instance can be
     * reused across threads.
     */
    private static final Gson GSON = new Gson();

    private ApiClient() {
    }

    public static void checkBusinessToken(Object tag, CheckBusTokenRequestBean bean, ResponseCallback<IDInfoCheckResp> callback) {
        post(tag, "checkbustoken", bean, IDInfoCheckResp.class, false, callback);
    }

    public static void applyNiaAuth(Object tag, AuthRequestContent request, ResponseCallback<NiaAuthApplResp> callback) {
        post(tag, "niaidauthappl", applBody(request), NiaAuthApplResp.class, false, callback);
    }

    public static void applyIdAuth(Object tag, AuthRequestContent request, ResponseCallback<IDAuthApplResp> callback) {
        post(tag, "idauthappl", applBody(request), IDAuthApplResp.class, false, callback);
    }

    public static void fetchLicense(Object tag, String lvdtType, ResponseCallback<LicenseResp> callback) {
        post(tag, "getlicense", licenseBody(lvdtType), LicenseResp.class, false, callback);
    }

    public static void getLicense(Object tag, String lvdtType, ResponseCallback<GaLicenseResp> callback) {
        post(tag, "ga/getlicense", licenseBody(lvdtType), GaLicenseResp.class, true, callback);
    }

    public static void submit(Object tag, LivenessBean bean, ResponseCallback<LivenessResp> callback) {
        post(tag, "idactivelive", bean, LivenessResp.class, false, callback);
    }

    /**
     * postLiveness and requestLiveness are other names for submit with a LivenessBean and post to
     * the same idactivelive path.
     */
    public static void postLiveness(Object tag, LivenessBean bean, ResponseCallback<LivenessResp> callback) {
        submit(tag, bean, callback);
    }

    public static void requestLiveness(Object tag, LivenessBean bean, ResponseCallback<LivenessResp> callback) {
        submit(tag, bean, callback);
    }

    public static void submit(Object tag, IDAuthDataBean bean, ResponseCallback<IDAuthDataResp> callback) {
        post(tag, "idauthdata", bean, IDAuthDataResp.class, false, callback);
    }

    public static void postNiaAuthData(Object tag, NiaIdAuthDataBean bean, ResponseCallback<NiaAuthDataResp> callback) {
        post(tag, "niasdkauth", bean, NiaAuthDataResp.class, false, callback);
    }

    /** The input-and-photo mode: the identity of the application with the taken portrait. */
    public static void submit(Object tag, IDAuthApplResp applResp, Bitmap portrait, ResponseCallback<IDAuthBadgeResp> callback) {
        // Reuses the identity the server returned in the application response, so applResp must
        // come from applyIdAuth and hold idInfo. No card photo is passed, so readImg stays unset.
        post(tag, "idauthbadge", badgeBody(applResp, applResp.getIdInfo(), portrait, null), IDAuthBadgeResp.class, false, callback);
    }

    /** The read-and-photo mode: the identity read from the card, its photo and the portrait. */
    public static void authBadge(Object tag, IDAuthApplResp applResp, IdCardInfo card, Bitmap portrait, ResponseCallback<IDAuthBadgeResp> callback) {
        // Copies only the name, number and validity dates from the card. The other IdInfoBean
        // fields stay null and, with Gson's default settings, are left out of the JSON.
        IdInfoBean idInfo = new IdInfoBean();
        idInfo.setFullName(card.name);
        idInfo.setIdNum(card.idNum);
        idInfo.setIdStartDate(card.startDate);
        idInfo.setIdEndDate(card.endDate);
        post(tag, "idauthbadge", badgeBody(applResp, idInfo, portrait, card.photo), IDAuthBadgeResp.class, false, callback);
    }

    public static void checkIdInfo(Object tag, UploadingIDInfoRequestBean bean, ResponseCallback<IDInfoCheckResp> callback) {
        post(tag, "readcard", bean, IDInfoCheckResp.class, false, callback);
    }

    public static void checkCertToken(Object tag, String certToken, ResponseCallback<GaAuthCheckCertTokenResp> callback) {
        GaAuthCheckCertTokenBean bean = new GaAuthCheckCertTokenBean();
        bean.setAuthorizInfo(new AuthorizInfo(certToken));
        post(tag, "ga/checkcerttoken", bean, GaAuthCheckCertTokenResp.class, true, callback);
    }

    public static void requestGaAuth(Object tag, GaAuthDataBean authData, String certToken, ResponseCallback<GaAuthRequestAuthResp> callback) {
        GaAuthRequestAuthBean bean = new GaAuthRequestAuthBean();
        bean.setAuthData(authData);
        bean.setAuthorizInfo(new AuthorizInfo(certToken));
        post(tag, "ga/requestauth", bean, GaAuthRequestAuthResp.class, true, callback);
    }

    /**
     * Builds the application body by hand as a JsonObject. authorizInfo carries the token and
     * signature from the caller's request, authData carries only the mode, and clientType and
     * apiVersion are fixed values.
     */
    private static JsonObject applBody(AuthRequestContent request) {
        JsonObject authorizInfo = new JsonObject();
        authorizInfo.addProperty("certToken", request.getCertToken());
        authorizInfo.addProperty("certTokenSignature", request.getCertTokenSignature());
        JsonObject authData = new JsonObject();
        authData.addProperty("mode", request.getMode());
        JsonObject body = new JsonObject();
        body.addProperty("clientType", "sdk");
        body.addProperty("apiVersion", "3.2.0");
        body.add("authorizInfo", authorizInfo);
        body.add("authData", authData);
        return body;
    }

    private static LicenseBean licenseBody(String lvdtType) {
        LicenseBean bean = new LicenseBean();
        // Without a context the app id is sent as an empty string instead of failing.
        bean.setAppId(WiiAuth.getContext() != null ? WiiAuth.getContext().getPackageName() : "");
        bean.setLvdtType(lvdtType);
        bean.setPlatform("android");
        return bean;
    }

    /**
     * Shared by both badge calls. The portrait, and the card photo when one is given, are turned
     * into bytes by BitmapUtils and Base64 encoded with NO_WRAP, so no line breaks end up inside
     * the JSON string.
     */
    private static IDAuthBageDataBean badgeBody(IDAuthApplResp applResp, IdInfoBean idInfo, Bitmap portrait, Bitmap readImg) {
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();
        authData.setIdInfo(idInfo);
        authData.setPortrait(Base64.encodeToString(BitmapUtils.toBytes(portrait), Base64.NO_WRAP));
        if (readImg != null) {
            authData.setReadImg(Base64.encodeToString(BitmapUtils.toBytes(readImg), Base64.NO_WRAP));
        }
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();
        // The token and signature come from the application response, so
        // applResp.getAuthorizInfo() must not be null here.
        authorizInfo.setCertToken(applResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(applResp.getAuthorizInfo().getCertTokenSignature());
        IDAuthBageDataBean bean = new IDAuthBageDataBean();
        bean.setAuthData(authData);
        bean.setAuthorizInfo(authorizInfo);
        return bean;
    }

    /**
     * The URL is built by plain concatenation, so getWaHOST() must end where a path can follow
     * directly. The tag is attached to the request unchanged.
     */
    private static <T> void post(Object tag, String path, Object body, final Class<T> type, final boolean gaEnvelope,
                                 final ResponseCallback<T> callback) {
        Request request = new Request.Builder()
                .url(WaUtils.getWaHOST() + path)
                .tag(tag)
                .post(RequestBody.create(JSON, GSON.toJson(body)))
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads. Both callbacks below run there,
        // which is why each result is handed to MAIN.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Transport errors are passed on unchanged, only moved to the main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String raw;
                final T parsed;
                final int code;
                try {
                    // The body is read fully into a String before finally closes the response. The
                    // posted runnable uses only raw, never the response.
                    raw = response.body() != null ? response.body().string() : "";
                    // A body that is not a JSON object makes getAsJsonObject throw. That lands in
                    // the catch and reaches onFailure instead of onResponse.
                    JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
                    if (gaEnvelope) {
                        // For GA answers the status is the envelope's code field. An answer
                        // without a code field yields 0.
                        code = json.has("code") ? json.get("code").getAsInt() : 0;
                        // A missing or JSON-null data field is parsed from "{}", so the callback
                        // gets an instance with default fields rather than null.
                        parsed = json.has("data") && !json.get("data").isJsonNull()
                                ? GSON.fromJson(json.get("data"), type) : GSON.fromJson("{}", type);
                    } else {
                        // Other answers are parsed whole, and their retCode is also passed as the
                        // code. For example, {"retCode":10000} gives code 10000, and an answer
                        // without retCode yields 0.
                        code = json.has("retCode") ? json.get("retCode").getAsInt() : 0;
                        parsed = GSON.fromJson(json, type);
                    }
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                    // Returning here still runs finally, so the response is closed on the failure
                    // path too.
                    return;
                } finally {
                    response.close();
                }
                // Reached only when parsing succeeded. parsed, raw and code are final locals so
                // the runnable can capture them.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(parsed, raw, code);
                    }
                });
            }
        });
    }
}
