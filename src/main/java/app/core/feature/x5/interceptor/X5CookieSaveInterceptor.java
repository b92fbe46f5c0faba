/*
 * Runs after the network call: the response is obtained first, then each Set-Cookie and
 * Set-Cookie2 value is written to the X5 cookie store under the request's full URL. Failures from
 * proceed still propagate, because only the cookie store work sits inside the try.
 */
package app.core.feature.x5.interceptor;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * With the X5 web kit: copies each Set-Cookie of a response into the X5 CookieManager under the
 * request's URL, so X5 pages see the cookies of native requests.
 */
public class X5CookieSaveInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            CookieManager manager = CookieManager.getInstance();
            for (String name : response.headers().names()) {
                if ("Set-Cookie".equalsIgnoreCase(name) || "Set-Cookie2".equalsIgnoreCase(name)) {
                    for (String cookie : response.headers(name)) {
                        if (!TextUtils.isEmpty(cookie)) {
                            manager.setCookie(request.url().toString(), cookie);
                        }
                    }
                }
            }
            // flush runs once after the loop, and also when no cookie was found.
            manager.flush();
        } catch (Exception ignored) {
            // no X5 cookie store: the response is passed on unchanged
        }
        return response;
    }
}
