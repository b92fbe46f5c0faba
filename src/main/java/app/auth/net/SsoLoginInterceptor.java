/*
 * Recovers from an expired bridge session on the SSO login-user endpoint. When that endpoint
 * answers successfully and a state is stored, the body is parsed. On either of two error codes,
 * the stored state is exchanged for a uid through the bridge login API and the request is sent
 * once more. If no uid comes back, the manager logs out and a logout event is posted. The recovery
 * runs under the class lock, so concurrent recoveries happen one at a time.
 */
package app.auth.net;

import android.text.TextUtils;

import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.module.network.DGRetrofitClient;

import app.auth.AuthManager;
import app.auth.api.LoginApi;

import data.convert.CompositeConverterFactory;
import data.convert.Converter;
import common.util.HashUtils;

import json.JsonObject2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 过期后重新登录获取uid
 */
public class SsoLoginInterceptor implements Interceptor {

    public final Map<String, Object> fetchBridgeUser(String state) {
        // The gateway headers carry a timestamp in seconds, a 16-character lowercase hex nonce
        // taken from a dashless UUID, the paas id, and an upper-cased hash of the text built
        // below.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> headerMap = new HashMap<>(4);
        String nonce = UUID.randomUUID().toString().replace("-", "").toLowerCase().substring(0, 16);
        String paasid = "";
        if (!TextUtils.isEmpty("YOUR_PAAS_ID")) {
            paasid = "YOUR_PAAS_ID";
        }
        // 网关签名：时间戳 + 密钥 + 随机串 + 时间戳
        String plainText = timestamp + "YOUR_PAAS_SECRET" + nonce + timestamp;
        String signature = HashUtils.hash(plainText).toUpperCase();
        headerMap.put("x-tif-signature", signature);
        headerMap.put("x-tif-timestamp", timestamp);
        headerMap.put("x-tif-nonce", nonce);
        headerMap.put("x-tif-paasid", paasid);
        Map<String, Object> body = new HashMap<>();
        body.put("state", state);
        try {
            // This is a synchronous call on the interceptor's thread. Any exception, an
            // unsuccessful status, an empty body or a missing uid yields null.
            Response<Map<String, Object>> response = DGRetrofitClient.INSTANCE
                    .getBridgeRetrofit()
                    .create(LoginApi.class)
                    .login(body, headerMap)
                    .execute();
            Map<String, Object> resp = response.body();
            if (response.isSuccessful() && resp != null && resp.get("uid") != null) {
                return resp;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.url().toString().endsWith("_tif_sso_loginuser_get/")) {
            okhttp3.Response response = chain.proceed(request);
            if (response.isSuccessful() && response.body() != null) {
                // Checked once outside the lock as a quick exit, then again inside it, because
                // another thread may have cleared the state in the meantime.
                if (TextUtils.isEmpty(AuthManager.getInstance().getState())) {
                    return response;
                }
                synchronized (SsoLoginInterceptor.class) {
                    String state = AuthManager.getInstance().getState();
                    if (TextUtils.isEmpty(state)) {
                        return response;
                    }
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // body.string() reads and closes the body, so this response can no
                            // longer be returned; every path after this point sends a new call
                            // instead.
                            String result = body.string();
                            Converter<String, JsonObject2> responseConverter = CompositeConverterFactory.getDefault().createResponseConverter();
                            JsonObject2 jsonObject = null;
                            if (responseConverter != null) {
                                jsonObject = responseConverter.convert(result);
                            }
                            if (jsonObject != null) {
                                int errCode = jsonObject.getInt("errcode");
                                if (errCode == 4023 || errCode == 4021) {
                                    // state失效，重新获取uid
                                    Map<String, Object> userMap = fetchBridgeUser(state);
                                    Object uid = userMap != null ? userMap.get("uid") : null;
                                    if (uid != null) {
                                        String uidStr = uid.toString();
                                        // The login event is posted only when no uid is held in
                                        // memory, and this method does not store the new uid
                                        // itself.
                                        if (AuthManager.getInstance().isUidEmpty()) {
                                            LiveEventBus.get("bridge_auth_login").post(uidStr);
                                        }
                                        // 重试一次
                                        return chain.proceed(response.request().newBuilder().build());
                                    } else {
                                        // 登录过期
                                        AuthManager.getInstance().logout();
                                        LiveEventBus.get("bridge_auth_logout").post(true);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                        // Any failure while parsing or recovering sends the original request
                        // again.
                        return chain.proceed(request);
                    }
                }
            } else {
                return response;
            }
        }
        // Requests to other endpoints, and handled requests that did not return above, are sent on
        // through the chain.
        return chain.proceed(request);
    }

}
