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
 * (host:port) set, every request goes to that server instead, path and query kept.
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
        String server = System.getProperty("zenvoro.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl url = request.url();
            String query = url.encodedQuery();
            request = request.newBuilder()
                    .url("http://" + server + url.encodedPath() + (query == null ? "" : "?" + query))
                    .build();
        }
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
