/*
 * Rewrites successful response bodies from the auth API after the request has proceeded. For a 2xx
 * response whose URL contains ApiUrls.BASE_URL, the body text is Base64-decoded and passed through
 * JManager.b. The body is then replaced with the trimmed UTF-8 result under the original media
 * type. Any other response, or any exception during the rewrite, is returned as received.
 */
package app.net.api;

import android.util.Base64;

import okhttp3.MediaType;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class DecryptResponseInterceptor implements Interceptor {

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Interceptor.Chain realChain=chain;

		Request request = realChain.request();

		HttpUrl mUrl = request.url();
		// Only scheme, host and path are kept, so ports and query strings never take part in the
		// BASE_URL match.
		String mUrlStr = new StringBuilder().append(mUrl.scheme())
				.append("://").append(mUrl.host()).append(mUrl.encodedPath().trim()).toString();

		Response response = realChain.proceed(request);

		// Only responses from the auth API carry an encrypted body
		if (!mUrlStr.contains(ApiUrls.BASE_URL)) {
			return response;
		}

		int rspCode = response.code();

		boolean isSuccess = (rspCode >= 200 && rspCode < 300);

		if (isSuccess) {
			ResponseBody mResponseBody = response.body();
			if (mResponseBody != null) {
				try {
					ResponseBody responseBody = mResponseBody;
					BufferedSource source = responseBody.source();
					// Buffers the whole body. Reading goes through buffer.clone(), so the original
					// body stays readable when a failure returns the response unchanged.
					source.request(Long.MAX_VALUE);
					Buffer buffer = source.buffer();
					Charset UTF8 = StandardCharsets.UTF_8;
					MediaType mediaType = responseBody.contentType();
					if (mediaType!=null){
						// The charset named in Content-Type, or UTF-8 if none is named, is used
						// only to read the Base64 text. The bytes from JManager.b are always read
						// as UTF-8.
						UTF8=mediaType.charset(UTF8);
					}
					if (UTF8 == null)
						UTF8 = StandardCharsets.UTF_8;
					String responseContent=buffer.clone().readString(UTF8);
                    byte[] content = JManager.getInstance().b(Base64.decode(responseContent,
                            Base64.NO_WRAP));
                    String decryptBytes = new String(content, StandardCharsets.UTF_8);
					decryptBytes = decryptBytes.trim();
					responseBody = ResponseBody.create(mediaType, decryptBytes);
					Response.Builder responseBuilder = response.newBuilder();
					responseBuilder.body(responseBody);
					response = responseBuilder.build();

				} catch (Exception e) {
					return response;
				}
			}
		}

		return response;
	}
}
