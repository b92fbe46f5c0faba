/*
 * Builds an OkHttpClient whose interceptors run in order: EncryptRequestInterceptor,
 * DecryptResponseInterceptor, then a lambda that acts as the server. The lambda captures the
 * outgoing body in sent and returns a fixed JSON answer. For urls under ApiUrls.BASE_URL it passes
 * that answer through JManager's a and Base64 before returning it; for other urls the answer stays
 * plain. Each post returns the body the caller finally sees.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import cn.obdavio.sdk.wiiauth.util.JManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The SDK's body cipher on the way out and in: a POST to the auth API leaves encrypted and its
 * answer comes back decrypted; a POST elsewhere passes untouched. The last interceptor stands in
 * for the server (no network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoInterceptorsTest {

    /**
     * A one-slot array, so the lambda can store the body it received; the test reads it after each
     * post.
     */
    private final String[] sent = new String[1];

    private String post(String url) throws Exception {
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new EncryptRequestInterceptor())
                .addInterceptor(new DecryptResponseInterceptor())
                .addInterceptor(chain -> {
                    Buffer body = new Buffer();
                    chain.request().body().writeTo(body);
                    sent[0] = body.readUtf8();
                    String answer = "{\"retCode\":0}";
                    // The same BASE_URL prefix check decides whether the reply is encoded, so only
                    // auth urls get an answer that the response interceptor must turn back into
                    // the plain JSON.
                    if (url.startsWith(ApiUrls.BASE_URL)) {
                        answer = Base64.encodeToString(JManager.getInstance().a(answer.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(json, answer)).build();
                }).build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, "{\"idNum\":\"1\"}")).build();
        // try-with-resources closes the response; string() reads the body as
        // DecryptResponseInterceptor left it.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void authApiBodiesAreEncryptedAndAnswersDecrypted() throws Exception {
        // BASE_URL is a static field, so it is set before any post; the first url falls under it
        // and the second does not.
        ApiUrls.BASE_URL = "http://auth.test/enc/apiauth/";

        assertEquals("{\"retCode\":0}", post("http://auth.test/enc/apiauth/sdkauth"));
        // sent holds the Base64 text that left the encrypt interceptor; decoding it and passing it
        // through JManager's b must give back the original request body.
        assertEquals("{\"idNum\":\"1\"}", new String(JManager.getInstance().b(Base64.decode(sent[0], Base64.NO_WRAP)), StandardCharsets.UTF_8));

        assertEquals("{\"retCode\":0}", post("http://other.test/api"));
        // For a url outside BASE_URL the request body reaches the lambda byte for byte as written.
        assertEquals("{\"idNum\":\"1\"}", sent[0]);
    }
}
