/*
 * Holds one OkHttpClient with a 15 s connect timeout and 30 s read and write timeouts. Every
 * request runs synchronously through it after its URL passes through serverUrl. An IOException is
 * logged and returned as null, so callers must check for null.
 */
package com.zenvoro.app.library.http.client;

import com.zenvoro.app.library.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs requests on the shared OkHttp client. With the system property zenvoro.server
 * (host:port) set, every request goes to that server instead, path and query kept (serverUrl,
 * which GlideHelper applies to pictures too).
 */
public class RequestExecutor {
    private static final RequestExecutor instance = new RequestExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static RequestExecutor getInstance() {
        return instance;
    }

    /**
     * Returns null when the request fails to complete.
     */
    public Response execute(Request request) {
        // OkHttp requests are immutable, so a copy is built with the new URL; headers and body
        // carry over.
        request = request.newBuilder().url(serverUrl(request.url().toString())).build();
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /** The URL that this one is fetched from: on the zenvoro.server host when it is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("zenvoro.server");
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return "http://" + server + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
