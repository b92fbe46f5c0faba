/*
 * Sends one HTTP request per call over HttpURLConnection on the calling thread, reports it through
 * a ResponseCallback, and sorts the device's current network into a short label. A single shared
 * instance is created on the first getInstance call, and its headers map is applied to every
 * request before the per-call headerMap. The callback sees onStart, then processResponse, with
 * onFailure for any IOException, then onFinish once the connection is closed. getNetworkType reads
 * system services from context, so setContext must be called before it.
 */
package http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.yunxin.artemis.Network.HttpRequestMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClient {

	public static HttpClient instance;
	public Context context;

	public final Map<String, String> headers;

	public HttpClient() {
		headers = new LinkedHashMap<>();
	}

	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void setContext(final Context context) {
		this.context = context;
	}

	public void request(final String url, final HttpRequestMethod method,
			RequestParams params, final ResponseCallback callback,
			HashMap<String, String> headerMap) {
		if (params == null) {
			params = new RequestParams();
		}
		String newUrl = url;
		// For any method other than POST and PUT, non-empty params become a query string; e.g. GET
		// with {q: "a b"} turns url into url?q=a+b. Pairs follow HashMap order, not insertion
		// order.
		if (method != HttpRequestMethod.POST
				&& method != HttpRequestMethod.PUT && params.params.size() > 0) {
			String query;
			try {
				final StringBuilder builder = new StringBuilder();
				for (final Map.Entry<String, String> entry : params.params.entrySet()) {
					if (builder.length() > 0) {
						builder.append("&");
					}
					builder.append(URLEncoder.encode(entry.getKey(), params.charset.name()));
					builder.append("=");
					builder.append(URLEncoder.encode(entry.getValue(), params.charset.name()));
				}
				query = builder.toString();
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
				query = "";
			}
			newUrl = url + "?" + query;
		}

		HttpURLConnection connection = null;
		try {
			final URL u = new URL(newUrl);
			connection = (HttpURLConnection) u.openConnection();
			// The connect and read phases each give up after 20 seconds, and the timeout reaches
			// onFailure as an IOException.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod(method.toString());
			connection.setDoInput(true);

			for (final Map.Entry<String, String> entry : headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			// onStart runs after the shared headers are set but before headerMap, so a headerMap
			// entry replaces a header of the same key set by either of them.
			callback.onStart(connection);

			if (headerMap != null) {
				for (final Map.Entry<String, String> entry : headerMap
						.entrySet()) {
					connection.setRequestProperty(entry.getKey(),
							entry.getValue());
				}
			}
			// POST and PUT send the params as a JSON body. The fixed length is the byte count of the
			// encoded body, not its character count.
			if (method == HttpRequestMethod.POST || method == HttpRequestMethod.PUT) {
				connection.setDoOutput(true);
				final byte[] bytes = params.buildBody().getBytes();
				connection.setRequestProperty("Content-Type",
						"application/json");
				connection.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			// processResponse runs with the connection still open; it is disconnected only
			// afterwards, in the finally block.
			callback.processResponse(connection);
		} catch (final IOException e) {
			callback.onFailure(e);
		} finally {
			// If new URL or openConnection throws, connection is still null, so onFailure is
			// called but onFinish is not.
			if (connection != null) {
				connection.disconnect();
				callback.onFinish();
			}
		}
	}

	public String getNetworkType() {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "NONETWORK";
		}
		final NetworkInfo network = cm.getActiveNetworkInfo();
		// When there is no active network or it is unavailable, the result is NONETWORK before
		// Wi-Fi or mobile types are checked.
		if (network == null || !network.isAvailable()) {
			return "NONETWORK";
		}
		final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			final NetworkInfo.State state = info.getState();
			// A Wi-Fi link that is still connecting already counts as WIFI.
			if (state != null
					&& (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
				return "WIFI";
			}
		}
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "NONETWORK";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without the READ_PHONE_STATE grant the mobile type is not queried, and NONETWORK is
			// returned instead.
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return "NONETWORK";
			}
		} else {
			// the mobile network type is only reported from Android M on
			return "NONETWORK";
		}

		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "3G";
		case 19: // LTE carrier aggregation, hidden in the SDK
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		// Any type not listed, including unknown ones, is reported as NONETWORK even though a
		// network is active.
		default:
			return "NONETWORK";
		}
	}

}
