/* Stand-in for NetEase Yunxin's network diagnostics library (artemis, not served): the HTTP method names http.HttpClient takes. */
package com.netease.yunxin.artemis;

public final class Network {

    private Network() {
    }

    /** toString() is the HTTP method name handed to HttpURLConnection. */
    public enum HttpRequestMethod {
        GET, POST, PUT
    }
}
