/*
 * Copies cookies from each response's Set-Cookie and Set-Cookie2 headers into the shared java.net
 * cookie store, keyed by the request URI, after the rest of the chain has run. These are the
 * cookies BridgeCookieAddInterceptor later reads for matching requests. The response itself is
 * passed through unchanged.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGOkHttpManager;

import app.module.common.log.Logger2;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieSaveInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        for (String headerKey : response.headers().names()) {
            if (headerKey == null) {
                continue;
            }
            // Names are compared ignoring case, so "set-cookie" matches as well.
            if (headerKey.equalsIgnoreCase("Set-Cookie2")
                    || headerKey.equalsIgnoreCase("Set-Cookie")) {
                // Every occurrence of the header is parsed separately.
                for (String headerValue : response.headers().values(headerKey)) {
                    if (TextUtils.isEmpty(headerValue)) {
                        continue;
                    }
                    // Starting empty means a value that fails to parse adds nothing and the loop
                    // moves on.
                    List<HttpCookie> cookies = Collections.emptyList();
                    try {
                        // One header value can yield several cookies, each stored below.
                        cookies = HttpCookie.parse(headerValue);
                    } catch (IllegalArgumentException e) {
                        // cookie不规范
                        Logger2.error("------>处理Set-Cookie异常 cookie不规范:%s", e);
                    } catch (NullPointerException e) {
                        // cookie为空
                        Logger2.error("------>处理Set-Cookie异常 cookie为空:%s", e);
                    }
                    for (HttpCookie cookie : cookies) {
                        //noinspection ConstantConditions
                        try {
                            // A failure on one cookie is logged and does not stop the rest.
                            DGOkHttpManager.INSTANCE.getJavaNetCookieStore().add(request.url().uri(), cookie);
                        } catch (RuntimeException e) {
                            Logger2.error("------>处理Set-Cookie异常 uri异常:%s", e);
                        }
                    }
                }

            }
        }
        return response;
    }
}
