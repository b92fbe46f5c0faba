package app.net.api;

import android.util.Base64;

import cn.obdavio.framework.okhttp3.MediaType;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import wdoa.wdoa.wdoa.wdoa.wconsta;
import wdoa.wdoa.wdoa.wdoa.wfinala;
import wdoa.wdoa.wdoa.wdoa.wimporta;
import wdoa.wdoa.wdoa.wdoa.wpublica;
import wdoa.wdoa.wdoa.wdoa.wswitcha.wbytea.wtrya;
import wdoa.wdoa.wdoa.wdoa.wwhilea;
import wdoa.wdoa.wdoa.wifa.wbytea;
import wdoa.wdoa.wdoa.wifa.wnewa;

public class DecryptResponseInterceptor implements wfinala {

	@Override
	public wimporta wdoa(wfinala.wdoa_2 chain){

		wtrya realChain=(wtrya)chain;

		wwhilea request = realChain.wtrya;

		wconsta mUrl = request.wdoa_4;
		String mUrlStr = new StringBuilder().append(mUrl.wdoa_4)
				.append("://").append(mUrl.winta).append(mUrl.wifa().trim()).toString();

		wimporta response = realChain.wdoa(request, realChain.wifa, realChain.wfora, realChain.winta);

		// Only responses from the auth API carry an encrypted body
		if (!mUrlStr.contains(ApiUrls.BASE_URL)) {
			return response;
		}

		int rspCode = response.wfora_2;

		boolean isSuccess = (rspCode >= 200 && rspCode < 300);

		if (isSuccess) {
			wpublica mResponseBody = response.wbytea;
			if (mResponseBody != null) {
				try {
					wpublica responseBody = mResponseBody;
					wbytea source = responseBody.wgotoa();
					source.wtrya(Long.MAX_VALUE);
					wnewa buffer = source.wdoa();
					Charset UTF8 = StandardCharsets.UTF_8;
					MediaType mediaType = responseBody.welsea();
					if (mediaType!=null){
						UTF8=mediaType.charset(UTF8);
					}
					if (UTF8 == null)
						UTF8 = StandardCharsets.UTF_8;
					String responseContent=buffer.clone().wdoa(UTF8);
                    byte[] content = JManager.getInstance().b(Base64.decode(responseContent,
                            Base64.NO_WRAP));
                    String decryptBytes = new String(content, StandardCharsets.UTF_8);
					decryptBytes = decryptBytes.trim();
					responseBody = wpublica.wdoa(mediaType, decryptBytes);
					wimporta.wdoa_2 responseBuilder = new wimporta.wdoa_2(response);
					responseBuilder.wbytea = responseBody;
					response = responseBuilder.wdoa();

				} catch (Exception e) {
					return response;
				}
			}
		}

		return response;
	}
}
