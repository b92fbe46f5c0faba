/*
 * An OkHttp interceptor that adds app, device and network headers to every outgoing request before
 * passing it on. It reads the device id, network type and carrier on each call, so each request
 * carries the values current at that moment. It adds the user agent given at construction only
 * when the request has none.
 */
package app.auth.net;

import android.os.Build;
import android.text.TextUtils;

import app.common.utils.AppInfo;
import common.util.DeviceInfo2;
import common.util.NetworkUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public final String userAgent;

    public HeaderInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Returns an empty string for null or empty input and also when encoding throws, so the result
     * is never null.
     */
    public final String urlEncode(final String value) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(value)) {
                result = URLEncoder.encode(value, "UTF-8");
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        Set<String> names = headers.names();
        String deviceId = DeviceInfo2.getDeviceId();
        // Any network type that is not listed below keeps "unknown".
        String networkType = "unknown";
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_2G:
                networkType = "2g";
                break;
            case NETWORK_3G:
                networkType = "3g";
                break;
            case NETWORK_4G:
                networkType = "4g";
                break;
            case NETWORK_5G:
                networkType = "5g";
                break;
            case NETWORK_WIFI:
                networkType = "wifi";
                break;
            case NETWORK_NO:
                networkType = "none";
                break;
        }
        // Seconds since the epoch. The same value fills the timestamp header and starts the
        // request ID, which takes the form "<seconds>-" followed by the first 12 hex characters of
        // a dashless random UUID.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // addHeader appends rather than replaces, so a request that already carries any of these
        // names ends up with both values.
        Request.Builder builder = request.newBuilder()
                .addHeader("DG-App-Id", AppInfo.getAppId())
                .addHeader("DG-App-Version", AppInfo.getAppVersion())
                .addHeader("DG-DeviceID", deviceId)
                .addHeader("deviceId", deviceId)
                .addHeader("clientId", "YOUR_CLIENT_ID")
                .addHeader("channel", "SG-YST-WJSDK")
                .addHeader("DG-OSVersion", DeviceInfo2.getOsVersion())
                .addHeader("DG-NetworkType", urlEncode(networkType))
                .addHeader("DG-Carrier", urlEncode(NetworkUtils.getNetworkOperatorName()))
                .addHeader("DG-DeviceBrand", urlEncode(Build.BRAND))
                .addHeader("DG-DeviceModel", urlEncode(Build.MODEL))
                .addHeader("DG-App-Timestamp", timestamp)
                .addHeader("X-Request-ID", timestamp.concat("-").concat(UUID.randomUUID().toString().replace("-", "").substring(0, 12)));

        // names was taken from the original request, so a User-Agent set by the caller is kept and
        // the default is added only when none is present.
        if (!names.contains("User-Agent")) {
            builder.addHeader("User-Agent", userAgent);
        }
        return chain.proceed(builder.build());
    }
}
