/*
 * Holds request parameters as string pairs, plus the charset HttpClient uses to encode them into a
 * query; buildBody turns them into a JSON object string.
 */
package http;

import json.JsonObject2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	public HashMap<String, String> params;
	public Charset charset;

	public RequestParams() {
		params = new HashMap<>();
		charset = DEFAULT_CHARSET;
	}

	public String buildBody() {
		String body = "";
		try {
			final JsonObject2 jsonObject = new JsonObject2();
			for (final Map.Entry<String, String> p : params.entrySet()) {
				jsonObject.put(p.getKey(), p.getValue());
			}
			body = jsonObject.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return body;
	}

}
