/*
 * Adds three headers to every request: a millisecond timestamp, a signature and the SDK version.
 * All are computed from the body just before the request goes on.
 */
package cn.zaltalor.sdk.wiiauth.net;

import java.io.IOException;
import java.security.MessageDigest;

import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each request: a timestamp and the SHA-256 (hex) of body + timestamp, with the SDK version.
 */
public class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The body is copied into a buffer so it can be hashed. A request without a body is signed
        // over the timestamp alone.
        Buffer buffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(buffer);
        }
        String sign;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(buffer.readByteArray());
            md.update(timestamp.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte, so the signature is always 64 characters. For
                // example, byte 0x0a gives "0a".
                sb.append(String.format("%02x", b));
            }
            sign = sb.toString();
        } catch (Exception e) {
            // Wrapped as an IOException so OkHttp reports it to the call's onFailure.
            throw new IOException(e);
        }
        return chain.proceed(request.newBuilder()
                .header("X-Wa-Timestamp", timestamp)
                .header("X-Wa-Sign", sign)
                .header("X-Wa-Version", WaUtils.getWaSdkVersion())
                .build());
    }
}
