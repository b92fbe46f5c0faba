/*
 * Copies cookies from responses passing through this OkHttp interceptor into the Android WebView
 * CookieManager, so web pages see the same cookies as native requests. After the request proceeds,
 * each Set-Cookie or Set-Cookie2 value is stored under every domain it declares and under the
 * request host, then flushed, and the response is returned unchanged.
 */
package app.net.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import app.module.common.log.Logger2;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieSaveInterceptor2 implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
         Request request = chain.request();
         Response response = chain.proceed(request);
         for (String key : response.headers().names()) {
             if (key == null) {
                 continue;
             }
             if (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie")) {
                 List<String> values = response.headers().values(key);
                 try {
                     for (String cookie : values) {
                         if (TextUtils.isEmpty(cookie)) {
                             continue;
                         }
                         try {
                             // The raw header string, not the parsed cookie, is stored under each
                             // declared Domain attribute; a value that fails to parse is only
                             // logged.
                             List<HttpCookie> cookieInfoList = HttpCookie.parse(cookie);
                             for (HttpCookie cookieInfo : cookieInfoList) {
                                 if(!TextUtils.isEmpty(cookieInfo.getDomain())){
                                     CookieManager.getInstance().setCookie(cookieInfo.getDomain(),cookie);
                                 }
                             }
                         } catch (IllegalArgumentException e) {
                             // cookie不规范：不允许设置的某些字符
                             Logger2.error("------>处理Set-Cookie异常 cookie不规范:%s", e);
                         } catch (Exception e) {
                             // cookie为空
                             Logger2.error("------>处理Set-Cookie异常 cookie为空:%s", e);
                         }
                         // Runs even when parsing failed, so every non-empty value is at least
                         // stored for the request host.
                         CookieManager.getInstance().setCookie(request.url().host(), cookie);
                     }
                     // Flushes once per header name, after all of its values are set, so they are
                     // persisted.
                     CookieManager.getInstance().flush();
                 }catch (Exception e){

                 }
             }
         }
         return response;
    }
}
