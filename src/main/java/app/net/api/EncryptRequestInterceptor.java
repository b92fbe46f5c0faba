/*
 * Rewrites outgoing request bodies sent to the auth API. Apart from the early exits below, the
 * body text is passed through JManager.a and Base64-encoded without line wraps. The result then
 * replaces the body under the same media type before the request proceeds.
 */
package app.net.api;

import android.text.TextUtils;
import android.util.Base64;

import okhttp3.MediaType;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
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

public class EncryptRequestInterceptor implements Interceptor {
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Interceptor.Chain realChain=chain;

		Request request = realChain.request();

		Charset UTF8 = StandardCharsets.UTF_8;

		// The method is lower-cased and trimmed so the checks below can compare it against
		// lowercase literals.
		String method = request.method().toLowerCase().trim();

		HttpUrl mUrl = request.url();
		String mUrlStr = new StringBuilder().append(mUrl.scheme())
				.append("://").append(mUrl.host()).append(mUrl.encodedPath().trim()).toString();

		// Only request bodies sent to the auth API are encrypted
		if (!mUrlStr.contains(ApiUrls.BASE_URL)) {
			return realChain.proceed(request);
		}

		// Requests carrying the keyPreEncode header are passed through unchanged
		if (!TextUtils.isEmpty(request.headers().get("keyPreEncode"))) {
			return realChain.proceed(request);
		}

		if (method.equals("get") || method.equals("delete")) {
			return realChain.proceed(request);
		}

		RequestBody requestBody = request.body();

		if (requestBody == null) {
			return realChain.proceed(request);
		}

		MediaType mediaType = requestBody.contentType();

		if (mediaType != null) {
			// The body is read with the Content-Type charset when one is named, and the UTF-8
			// default is kept when none is. Multipart bodies are always sent as they are.
			UTF8 = mediaType.charset(UTF8);
			if (mediaType.type().toLowerCase().equals("multipart")) {
				return realChain.proceed(request);
			}
		}

		try {
			Buffer buffer = new Buffer();

			requestBody.writeTo(buffer);

			if (UTF8 == null)
				UTF8 = StandardCharsets.UTF_8;
			String requestContent = buffer.readString(UTF8).trim();

			requestContent = URLDecoder.decode(URLEncoder.encode(requestContent, "utf-8"),"utf-8");

			byte[] encryptBytes = JManager.getInstance().a(requestContent.getBytes());

			byte[] encodeBase64=Base64.encode(encryptBytes,Base64.NO_WRAP);
			// When JManager.a gives back nothing, the original request is sent without its body
			// being replaced.
			if (encryptBytes == null || encryptBytes.length == 0) {
				return realChain.proceed(request);
			}

			requestBody = RequestBody.create(mediaType, encodeBase64);

			Request.Builder requestBuilder = request.newBuilder();

			// Only POST and PUT get the new body. For another method with a body, such as PATCH,
			// the rebuilt request keeps the original body.
			if ("post".equals(method)) { 
				requestBuilder.method("POST", requestBody);
			}else if ("put".equals(method)) {
				requestBuilder.method("PUT", requestBody);
			}
			request = requestBuilder.build();
		} catch (Exception e) {
			return realChain.proceed(request);
		}

		return realChain.proceed(request);
	}
}
