/*
 * An OkHttp interceptor that changes only the scheme, host and port of matching requests to those
 * of one fixed server. Method, headers, body, path and query are carried over through newBuilder.
 * A request matches when no paths were given, or when its encoded path starts with any of the
 * given prefixes.
 */
package app.auth.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request (or, with paths, each request under one of them) to the auth server that the
 * setting "auth.server" names (a system property: a run against the auth server stand-in gives its
 * loopback url), keeping path and query. Without the setting there is no such interceptor and the
 * app calls its own hosts.
 */
public class AuthServerInterceptor implements Interceptor {
    public final HttpUrl server;
    public final String[] paths;

    public AuthServerInterceptor(HttpUrl server, String... paths) {
        this.server = server;
        this.paths = paths;
    }

    /** The interceptor for the setting, or null when none is given. */
    public static AuthServerInterceptor fromSetting(String... paths) {
        // An unset property and a value that HttpUrl.parse rejects both give null, so callers
        // check the result before adding it to a client.
        String url = System.getProperty("auth.server");
        HttpUrl server = url == null ? null : HttpUrl.parse(url);
        return server == null ? null : new AuthServerInterceptor(server, paths);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // No paths means every request matches. Otherwise this is a plain string prefix test: with
        // paths ["/auth"], both "/auth/token" and "/authx" match.
        boolean under = paths.length == 0;
        for (String path : paths) {
            under |= request.url().encodedPath().startsWith(path);
        }
        if (!under) {
            return chain.proceed(request);
        }
        // A request to an https host on port 443, sent with an http server on port 8080, goes out
        // as http to that server's host on port 8080 with its path and query unchanged.
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
