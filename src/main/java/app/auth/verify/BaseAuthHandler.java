/*
 * Shared base for auth handlers. authenticate checks the content with the subclass's canHandle and
 * stores the content and callback on the instance. It then either logs in with the content's token
 * or hands the content to the subclass's handle. Token login posts the token to a bridge endpoint
 * that exchanges it for a session, and the response body decides success or failure. Every outcome
 * goes to the callback stored by authenticate, so loginByToken and requestLogin report to no one
 * until authenticate has run. The activity is held weakly and may be gone by the time a subclass
 * asks for it.
 */
package app.auth.verify;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.network.DGRetrofitClient;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.auth.api.ZaltalorAuthApi;
import app.common.thread.MainThreadExecutor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseAuthHandler implements AuthStrategy {

    /**
     * Holds the last content and callback passed to authenticate; asynchronous results later
     * arriving from requests or sub-flows are delivered to this callback.
     */
    public DGAuthContent content;
    public AuthCallback callback;
    /**
     * Weak, so a pending request does not keep the activity alive; read it through getActivity.
     */
    public WeakReference<androidx.appcompat.app.AppCompatActivity> activityRef;

    public BaseAuthHandler(androidx.appcompat.app.AppCompatActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Null-safe forwarders: with a null callback the result is silently dropped.
     */
    public static void notifyFail(AuthCallback callback, int code, String msg, Object data) {
        if (callback != null) {
            callback.onFail(code, msg, data);
        }
    }

    public static void notifySuccess(AuthCallback callback, JsonObject result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void authenticate(DGAuthContent content, AuthCallback callback) {
        // Null content, or content the subclass rejects, fails with 10001 before any state is
        // stored.
        if (content != null && canHandle(content)) {
            this.content = content;
            this.callback = callback;
            // A non-empty token takes priority over handle, so even a subclass with its own flow
            // then only performs the token-to-session login.
            if (!TextUtils.isEmpty(content.getToken())) {
                // The token login is handed to MainThreadExecutor rather than run inline, while
                // handle in the other branch is called directly.
                MainThreadExecutor.post(() -> loginByContentToken(content));
            } else {
                handle(content);
            }
        } else {
            if (callback != null) {
                callback.onFail(10001, "参数错误", null);
            }
        }
    }

    private void loginByContentToken(DGAuthContent content) {
        loginByToken(content.getToken());
    }

    public abstract boolean canHandle(DGAuthContent content);

    public abstract void handle(DGAuthContent content);

    public androidx.appcompat.app.AppCompatActivity getActivity() {
        // Returns null when no reference exists or the activity has been collected.
        return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
    }

    public void loginByToken(String token) {
        requestLogin(token, null, null);
    }

    public void requestLogin(String token, String tyrzSid, String tyrzSidStateToken) {
        // Only the token is sent; the two session values are used solely to fill gaps in the
        // response body.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        ZaltalorAuthApi api = DGRetrofitClient.INSTANCE.getBridgeRetrofit().create(ZaltalorAuthApi.class);
        api.tokenToSession(params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network or conversion failure reports code -1 with the Throwable as
                        // data.
                        notifyFail(callback, -1, t.getMessage(), t);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        if (body != null) {
                            // Missing fields default to a null state and errcode -1, and either of
                            // these leads to failure.
                            String state = body.get("state") != null ? body.get("state").getAsString() : null;
                            int errorCode = body.get("errcode") != null ? body.get("errcode").getAsInt() : -1;
                            String errorMsg = body.get("errmsg") != null ? body.get("errmsg").getAsString() : null;
                            // 响应中缺少会话信息时，补充调用方传入的值
                            if (!body.has("tyrzSid") && tyrzSid != null) {
                                body.addProperty("tyrzSid", tyrzSid);
                            }
                            if (!body.has("tyrzSidStateToken") && tyrzSidStateToken != null) {
                                body.addProperty("tyrzSidStateToken", tyrzSidStateToken);
                            }
                            // Success needs a non-empty state and errcode 0. For example,
                            // {"state":"x","errcode":0} succeeds, while the same body without
                            // errcode gets -1 and fails with the body attached.
                            if (!TextUtils.isEmpty(state) && errorCode == 0) {
                                notifySuccess(callback, body);
                            } else {
                                notifyFail(callback, errorCode, errorMsg, body);
                            }
                        } else {
                            // With no parsable body, the failure carries the HTTP status code and
                            // message.
                            notifyFail(callback, response.code(), response.message(), null);
                        }
                    }
                });
    }
}
