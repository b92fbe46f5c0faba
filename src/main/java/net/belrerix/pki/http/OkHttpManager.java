/*
 * Implements IHttp over OkHttp for the PKI code's GET, JSON, OCSP and raw POST calls. One shared
 * OkHttpClient holds an in-memory cookie jar keyed by host and 30-second timeouts. Each request
 * method builds a request and runs it synchronously on the calling thread. A 2xx response returns
 * its body; any other status throws NetworkException carrying the code, and an IOException is
 * logged and rethrown as NetworkException. The response is always closed in finally. getData and
 * postData also record the response media type in respContentType, which getRespContentType
 * returns, so it reflects whichever of those two calls last succeeded.
 */
package net.belrerix.pki.http;

import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.IoUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.crypto.android.exceptions.NetworkException;
import net.belrerix.pki.encoding.asn1.pki.IHttp;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpManager implements IHttp {

    private static final String TAG = "OkHttpManager";

    /**
     * All request methods use this one client, so they share its cookie jar, timeouts and
     * connection pool.
     */
    public OkHttpClient client;
    /**
     * Written only by getData and postData after a 2xx response. A failed call leaves the previous
     * value in place.
     */
    public String respContentType;

    public OkHttpManager() {
        // With a 30-second limit on each of connect, read and write, a stalled exchange ends in an
        // IOException, which the request methods report as NetworkException.
        client = new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 按主机名在内存中保存Cookie
     */
    public static class MemoryCookieJar implements CookieJar {
        /**
         * Keyed by host name only. The cookie domain, path and expiry are not consulted when
         * loading, and the map is not synchronized.
         */
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

        private MemoryCookieJar() {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = this.cookieStore.get(url.host());
            // Returns the stored list itself when the host has one, otherwise a fresh empty list,
            // so callers never get null.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // A cookie from a newer response replaces the stored one of the same name; the host's
            // other cookies stay.
            List<Cookie> stored = new ArrayList<Cookie>(loadForRequest(url));
            // Example: stored [a=1, b=2] and a response setting [b=3] leaves [a=1, b=3]. Within
            // one response, a later cookie with the same name replaces an earlier one.
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                    if (it.next().name().equals(cookie.name()))
                        it.remove();
                }
                stored.add(cookie);
            }
            this.cookieStore.put(url.host(), stored);
        }
    }




    /**
     * Plain GET that returns the body as text. A non-2xx status becomes NetworkException carrying
     * the status code.
     */
    public String get2(String url) throws PkiException {
        Response response = null;
        try {
            PkiLog.logVerbose(TAG, "get: url: " + url);
            Request request = new Request.Builder().url(url).get().build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and decodes it with the charset from
                // the response Content-Type.
                return response.body().string();
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
           PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            // Runs on every path, including after the return value has been read, so the
            // connection is released whether the call succeeds or fails.
            IoUtils.closeQuietly(response);
        }
    }

    /**
     * Posts paramJson as a UTF-8 JSON body and returns the response text. Both the request and the
     * response are written to the debug log.
     */
    public String postJson(String url, String paramJson) throws PkiException {
        Response response = null;
        try {
            PkiLog.logDebug(TAG, "postJson: url: " + url);
            PkiLog.logDebug(TAG, "postJson: paramJson: " + paramJson);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, paramJson)).build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                PkiLog.logDebug(TAG, "response: " + result);
                return result;
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            IoUtils.closeQuietly(response);
        }
    }

    public String postJsonToFile(String url, String paramJson, String localFilePath) throws PkiException {
        Response response = null;
        try {
            PkiLog.logDebug(TAG, "postJsonToDownloadFile: url: " + url);
            PkiLog.logDebug(TAG, "postJsonToDownloadFile: paramJson: " + paramJson);
            PkiLog.logDebug(TAG, "postJsonToDownloadFile: localFilePath: " + localFilePath);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, paramJson)).build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // The body is streamed straight to the file before finally closes the response, so
                // large downloads are not held in memory.
                FileUtils.copyStreamToFile(responseBody.byteStream(), localFilePath);
                MediaType contentType = responseBody.contentType();
                // Returns the full header value, parameters included. For example,
                // "application/pdf; charset=binary" comes back unchanged, unlike getData, which
                // strips parameters. The result is null when the response has no Content-Type.
                return contentType != null ? contentType.toString() : null;
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            IoUtils.closeQuietly(response);
        }
    }

    /**
     * Sends a DER-encoded OCSP request and returns the raw response bytes for the caller to parse.
     */
    public byte[] postOcspRequest(String url, byte[] ocspRequest) throws PkiException {
        Response response = null;
        try {
            PkiLog.logVerbose(TAG, "postOCSPRequest: url: " + url);
            if (ocspRequest != null && ocspRequest.length > 0) {
                // Base64 is used only for the log line, and only when the request is non-empty.
                // The bytes sent are the original array.
                PkiLog.logVerbose(TAG, "postOCSPRequest: ocspRequest: " + Base64.encodeToString(ocspRequest, Base64.NO_WRAP));
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/ocsp-request"), ocspRequest);
            // The Accept header asks the responder for an OCSP response media type. Success is
            // judged by HTTP status alone.
            Request request = new Request.Builder().url(url).post(requestBody).header("Accept", "application/ocsp-response").build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().bytes();
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            IoUtils.closeQuietly(response);
        }
    }

    @Override
    public byte[] getData(String strReqUrl) throws PkiException, IOException {
        Response response = null;
        try {
            PkiLog.logDebug(TAG, "getData: url: " + strReqUrl);
            Request request = new Request.Builder().url(strReqUrl).get().build();
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                MediaType contentType = response.body().contentType();
                // Keeps only type/subtype. For example, "text/html; charset=utf-8" is stored as
                // "text/html".
                respContentType = contentType != null ? contentType.type() + "/" + contentType.subtype() : null;
                return response.body().bytes();
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            IoUtils.closeQuietly(response);
        }
    }

    @Override
    public String getRespContentType() throws PkiException {
        return respContentType;
    }

    @Override
    public byte[] postData(String strReqUrl, String strReqContentType, byte[] uReqData, int uReqOffset, int uReqDataLen) throws PkiException, IOException {
        Response response = null;

        try {
            PkiLog.logDebug(TAG, "postData: url: " + strReqUrl);
            PkiLog.logDebug(TAG, "postData: reqContentType: " + strReqContentType);
            if (uReqData != null && uReqData.length > 0) {
                // Logs the whole array, not just the slice, decoded with the platform default
                // charset.
                PkiLog.logDebug(TAG, "postData: req: " + new String(uReqData));
            }
            PkiLog.logDebug(TAG, "postData: offset: " + uReqOffset);
            PkiLog.logDebug(TAG, "postData: length: " + uReqDataLen);

            // Example: offset 4 and length 10 send bytes 4 through 13. Per Arrays.copyOfRange, a
            // range past the array end is zero-padded, an offset beyond the length throws
            // ArrayIndexOutOfBoundsException, and a negative length throws
            // IllegalArgumentException.
            byte[] req = Arrays.copyOfRange(uReqData, uReqOffset, uReqOffset + uReqDataLen);
            RequestBody requestBody = RequestBody.create(MediaType.parse(strReqContentType), req);
            Request request = new Request.Builder().url(strReqUrl).post(requestBody).build();
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                MediaType contentType = response.body().contentType();
                respContentType = contentType != null ? contentType.type() + "/" + contentType.subtype() : null;
                return response.body().bytes();
            } else {
                throw new NetworkException("服务器错误:状态码" + response.code());
            }
        } catch (IOException e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            throw new NetworkException("网络错误");
        } finally {
            IoUtils.closeQuietly(response);
        }

    }
}
