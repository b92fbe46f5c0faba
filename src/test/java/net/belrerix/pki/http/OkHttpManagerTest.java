/*
 * Checks the cookie jar of the OkHttp client built by OkHttpManager. A later response for the same
 * host must replace a cookie of the same name and keep the earlier session cookie. Both go out on
 * another path of that host.
 */
package net.belrerix.pki.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** The client's cookie jar keeps the cookies of a host across responses. */
public class OkHttpManagerTest {

    @Test
    public void aLaterCookieKeepsTheSessionCookieOfTheHost() {
        // The client field is read directly, so this test must stay in the same package.
        CookieJar jar = new OkHttpManager().client.cookieJar();
        HttpUrl url = HttpUrl.get("http://ca.example/login");
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "SESSION=s1"), Cookie.parse(url, "lang=zh")));
        // The second response sets only lang, so SESSION must survive and lang must become en.
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "lang=en")));

        List<Cookie> sent = jar.loadForRequest(HttpUrl.get("http://ca.example/sign"));
        // Exactly two cookies, SESSION first, then the replaced lang.
        assertEquals(2, sent.size());
        assertEquals("SESSION=s1", sent.get(0).name() + "=" + sent.get(0).value());
        assertEquals("lang=en", sent.get(1).name() + "=" + sent.get(1).value());
    }
}
