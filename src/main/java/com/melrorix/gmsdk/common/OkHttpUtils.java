/*
 * Each builder() call gives a fresh builder with its own url, parameters and headers, but all
 * builders share one lazily built OkHttpClient. The call order is url, then any addParam or
 * addHeader, then post, then sync or zsync. post builds and stores the request, and the sync
 * methods execute it on the calling thread and return text instead of throwing.
 */
package com.melrorix.gmsdk.common;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builder for the seal server's HTTP calls: url, parameters and headers, then a POST (JSON body or
 * form) or a GET, run synchronously.
 */
public class OkHttpUtils {
    /**
     * Volatile, with double-checked locking, so exactly one client is built and other threads see
     * it fully constructed.
     */
    private static volatile OkHttpClient okHttpClient;

    private String url;
    /**
     * Insertion order is kept for JSON and form fields, and adding the same key again overwrites
     * the earlier value.
     */
    private final Map<String, Object> paramMap = new LinkedHashMap<>();
    private final Map<String, String> headerMap = new LinkedHashMap<>();
    private Request request;

    private OkHttpUtils() {
        if (okHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils addParam(String key, Object value) {
        paramMap.put(key, value);
        return this;
    }

    public OkHttpUtils addHeader(String key, Object value) {
        // Values are stored as strings, so null becomes "null".
        headerMap.put(key, String.valueOf(value));
        return this;
    }

    public OkHttpUtils post(boolean isJsonPost) {
        RequestBody body;
        if (isJsonPost) {
            // fastjson turns the parameter map into one JSON object, e.g. {"a":1}.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(paramMap));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : paramMap.entrySet()) {
                // String.valueOf turns a null value into the text "null".
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> e : headerMap.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        // sync and zsync run this stored request, so post must come first.
        request = builder.build();
        return this;
    }

    /**
     * Runs the request; the body text, or the failure text when the call fails.
     */
    public String sync() {
        // execute blocks until the reply arrives or a timeout ends it, after 15 s to connect or 30
        // s to read; try-with-resources closes the response.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // Any status, including errors, returns its body text; only an IOException yields the
            // failure prefix plus its message.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            return "请求失败：" + e.getMessage();
        }
    }

    /**
     * Like sync, but answers "404" when the server has no such resource.
     */
    public String zsync() {
        try (Response response = okHttpClient.newCall(request).execute()) {
            // A 404 is answered with the text "404" before the body is read.
            if (response.code() == 404) {
                return "404";
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            return "请求失败：" + e.getMessage();
        }
    }
}
