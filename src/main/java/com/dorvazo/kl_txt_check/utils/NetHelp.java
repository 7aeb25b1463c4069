/*
 * Blocking HTTP helper over one shared OkHttpClient: get adds query parameters to the URL, post
 * sends a form body, and both return the response body as a string. The calls block, so they must
 * run off the main thread.
 */
package com.dorvazo.kl_txt_check.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 请求，返回响应内容
 */
public class NetHelp {

    // 识别图片较慢，超时放宽
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static String get(String url, Map<String, String> params) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes keys and values, so callers pass raw text.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).get().build());
    }

    public static String post(String url, FormBody body) throws IOException {
        return execute(new Request.Builder().url(url).post(body).build());
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body text is returned whatever the status code, so a 4xx or 5xx reply still
            // yields its text. Only transport failures throw IOException.
            return response.body().string();
        }
    }
}
