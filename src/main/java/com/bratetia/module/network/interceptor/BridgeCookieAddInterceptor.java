/*
 * Fills in a Cookie header from the shared java.net cookie store for requests that carry none, and
 * leaves requests with an explicit Cookie header untouched. getCookie joins the cookies stored for
 * the request URI into name=value pairs split by semicolons. intercept sends the request unchanged
 * when that lookup fails or finds nothing.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGOkHttpManager;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BridgeCookieAddInterceptor implements Interceptor {
    private static final String COOKIE = "Cookie";

    private String getCookie(URI uri) {
        List<HttpCookie> cookies = DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(uri);
        StringBuilder cookie = new StringBuilder();
        if (cookies != null && !cookies.isEmpty()) {
            Set<String> repeatKeys = new HashSet<>();
            for (HttpCookie item : cookies) {
                // Cookies with an empty name or value are dropped, and only the first cookie of
                // each name is kept; e.g. a=1, a=2, b=3 gives "a=1;b=3;".
                if (!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getValue()) && !repeatKeys.contains(item.getName()) && !(";" + cookie.toString()).contains(";" + item.getName() + "=")) {
                    repeatKeys.add(item.getName());
                    cookie.append(item.getName()).append("=").append(item.getValue()).append(";");
                }
            }
        }
        // Strips only a trailing separator, so "a=1;b=3;" becomes "a=1;b=3".
        if (cookie.lastIndexOf(";") != -1 && cookie.length() - 1 == cookie.lastIndexOf(";")) {
            cookie.deleteCharAt(cookie.lastIndexOf(";"));
        }
        return cookie.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Set<String> names = request.headers().names();
        if (names.contains(COOKIE)) {
            return chain.proceed(request);
        }
        try {
            URI urlUri = request.url().uri();
            String cookie = getCookie(urlUri);
            if (!TextUtils.isEmpty(cookie)) {
                builder.header(COOKIE, cookie);
            }
        } catch (Exception e) {
        }
        return chain.proceed(builder.build());
    }
}
