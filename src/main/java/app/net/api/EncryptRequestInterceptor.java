package app.net.api;

import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.framework.okhttp3.MediaType;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import wdoa.wdoa.wdoa.wdoa.wconsta;
import wdoa.wdoa.wdoa.wdoa.wdoublea;
import wdoa.wdoa.wdoa.wdoa.wfinala;
import wdoa.wdoa.wdoa.wdoa.wimporta;
import wdoa.wdoa.wdoa.wdoa.wswitcha.wbytea.wtrya;
import wdoa.wdoa.wdoa.wdoa.wwhilea;
import wdoa.wdoa.wdoa.wifa.wnewa;

public class EncryptRequestInterceptor implements wfinala {
	@Override
	public wimporta wdoa(wfinala.wdoa_2 chain) {

		wtrya realChain=(wtrya)chain;

		wwhilea request = realChain.wtrya;

		Charset UTF8 = StandardCharsets.UTF_8;

		String method = request.wifa.toLowerCase().trim();

		wconsta mUrl = request.wdoa_4;
		String mUrlStr = new StringBuilder().append(mUrl.wdoa_4)
				.append("://").append(mUrl.winta).append(mUrl.wifa().trim()).toString();

		// Only request bodies sent to the auth API are encrypted
		if (!mUrlStr.contains(ApiUrls.BASE_URL)) {
			return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
		}

		// Requests carrying the keyPreEncode header are passed through unchanged
		if (!TextUtils.isEmpty(request.wfora.wdoa("keyPreEncode"))) {
			return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
		}

		if (method.equals("get") || method.equals("delete")) {
			return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
		}

		wdoublea requestBody = request.winta_2;

		if (requestBody == null) {
			return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
		}

		MediaType mediaType = requestBody.contentType();

		if (mediaType != null) {
			UTF8 = mediaType.charset(UTF8);
			if (mediaType.type().toLowerCase().equals("multipart")) {
				return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
			}
		}

		try {
			wnewa buffer = new wnewa();

			requestBody.writeTo(buffer);

			if (UTF8 == null)
				UTF8 = StandardCharsets.UTF_8;
			String requestContent = buffer.wdoa(UTF8).trim();

			requestContent = URLDecoder.decode(URLEncoder.encode(requestContent, "utf-8"),"utf-8");

			byte[] encryptBytes = JManager.getInstance().a(requestContent.getBytes());

			byte[] encodeBase64=Base64.encode(encryptBytes,Base64.NO_WRAP);
			if (encryptBytes == null || encryptBytes.length == 0) {
				return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
			}

			requestBody = wdoublea.create(mediaType, encodeBase64);

			wwhilea.wdoa_2 requestBuilder = new wwhilea.wdoa_2(request);

			if ("post".equals(method)) { 
				requestBuilder.wdoa("POST", requestBody);
			}else if ("put".equals(method)) {
				requestBuilder.wdoa("PUT", requestBody);
			}
			request = requestBuilder.wdoa();
		} catch (Exception e) {
			return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
		}

		return realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);
	}
}
