/*
 * Thin adapter for the shaded okhttputils PostStringBuilder: collects url, tag, headers, string
 * content and media type for one POST (real OkHttp underneath).
 */
package cn.obdavio.framework.okhttpUtils.builder;

import java.util.Map;

import cn.obdavio.framework.okhttpUtils.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private String url;
    private Object tag;
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private Map<String, String> headers;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag)
                .post(RequestBody.create(mediaType, content));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(builder.build());
    }
}
