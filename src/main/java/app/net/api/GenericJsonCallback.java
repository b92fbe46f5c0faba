/*
 * Handles GA auth responses whose data field sits inside a signed envelope. The raw text is parsed
 * as BaseGaAuthResp. When its code is 0, the envelope fields are joined into one string and
 * passed, with the Base64-decoded sign, to JManager.e. Only a return of 1 lets data be
 * AES-decrypted with key and parsed into clazz. The handler gets exactly one onResult with the
 * parsed object or null, the raw text, and the envelope code, set to 10003 when the check or
 * decryption fails or the envelope does not parse.
 */
package app.net.api;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonParseException;
import okhttp3.Call;
import cn.obdavio.framework.okhttpUtils.callback.StringCallback;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.net.api.handler.ResponseHandler;
import app.util.JsonCodec;

import okhttp3.Request;

public class GenericJsonCallback<T> extends StringCallback {

	public final ResponseHandler<T> callback;
	public final Class<T> clazz;
	public final String key;

	/**
	 * key supplies the raw AES key bytes, so its byte length must be a valid AES key size such as
	 * 16, 24 or 32.
	 */
	public GenericJsonCallback(String key, Class<T> clazz, ResponseHandler<T> callback) {
		this.callback = callback;
		this.key = key;
		this.clazz = clazz;
	}

	@Override
	public void onAfter(int id) {
		super.onAfter(id);
	}

	@Override
	public void onBefore(Request request, int id) {
		super.onBefore(request, id);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		callback.onFailure(call, e);
	}

	@Override
	public void onResponse(Object responseObj, int id) {
		String raw = (String) responseObj;

		StringBuilder sb = new StringBuilder();
		String json = null;
		BaseGaAuthResp resp = null;

		try {
			resp = JsonCodec.getInstance().fromJson(raw, BaseGaAuthResp.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		if (resp != null && resp.getCode() == 0) {

			// The signature covers the response fields joined in this order
			sb.append("code").append("=").append(resp.getCode()).append("&");
			sb.append("data").append("=").append(resp.getData()).append("&");
			sb.append("msg").append("=").append(resp.getMsg()).append("&");
			sb.append("requestId").append("=").append(resp.getRequestId()).append("&");
			sb.append("timestamp").append("=").append(resp.getTimestamp()).append("&");

			// This drops the trailing '&', giving for example
			// code=0&data=abc&msg=ok&requestId=r1&timestamp=123.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}

			int verify = JManager.getInstance()
					.e(sb.toString().getBytes(), Base64.decode(resp.getSign(), Base64.NO_WRAP));

			if (verify == 1) {
				try {
					String curKey = this.key;
					String encrypted = resp.getData();
					String value = null;

					if (encrypted != null) {
						// With ECB and PKCS5 padding, the Base64 data must decode to a multiple of
						// 16 bytes; otherwise doFinal throws and the code becomes 10003.
						Key aesKey = new SecretKeySpec(curKey.getBytes(), "AES");
						Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
						cipher.init(Cipher.DECRYPT_MODE, aesKey);
						byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
						value = new String(plain, StandardCharsets.UTF_8);
					}

					json = value;

				} catch (Exception e) {
					e.printStackTrace();

					if (resp != null) {
						resp.setCode(10003);
					}
				}

			} else if (resp != null) {
				resp.setCode(10003);
			}
		}

        T data = null;
		// A null or empty decrypted payload leaves data null while the envelope code is still
		// reported, so code 0 can arrive with null data.
		if (!TextUtils.isEmpty(json)) {
            data = JsonCodec.getInstance().fromJson(json, clazz);
		}

        callback.onResult(data, raw, resp != null ? resp.getCode() : 10003);

		if (sb.length() > 0)
			sb.delete(0, sb.length());
	}
}
