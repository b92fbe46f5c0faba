/*
 * Fills the Cookie header of outgoing OkHttp requests from the X5 cookie store, looked up by the
 * full request URL. A Cookie header the caller has set always wins, and the store is not read in
 * that case.
 */
package app.core.feature.x5.interceptor;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * With the X5 web kit: sends the X5 CookieManager's cookies of the request URL as the Cookie
 * header, unless the caller set one.
 */
public class X5CookieAddInterceptor implements Interceptor {

    private static final String COOKIE = "Cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(COOKIE) != null) {
            return chain.proceed(request);
        }
        String cookie = null;
        try {
            cookie = CookieManager.getInstance().getCookie(request.url().toString());
        } catch (Exception ignored) {
            // no X5 cookie store: the request goes without cookies
        }
        // A null or empty cookie string leaves the request unchanged, so no empty Cookie header is
        // sent.
        if (TextUtils.isEmpty(cookie)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(COOKIE, cookie).build());
    }
}
