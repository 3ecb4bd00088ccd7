/*
 * Fetches a URL on its own thread through the shared RequestExecutor and streams a 2xx body to
 * FileSaver.saveStream under dir/fileName. The caller's DownloadListener2 is wrapped in a
 * DownloadListener that turns byte counts into whole percents and forwards each percent only once.
 * Every callback runs on the download thread, so a listener that touches views must move to the
 * main thread itself.
 */
package com.zenvoro.app.library.util;

import android.content.Context;

import com.zenvoro.app.library.http.HttpResponse;
import com.zenvoro.app.library.http.client.RequestExecutor;

import okhttp3.Request;

/**
 * Downloads a URL into dir/fileName on a background thread, reporting progress in percent.
 */
public class DownloadTask {
    private final String url;
    private final String dir;
    private final String fileName;

    public DownloadTask(Context context, String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    /**
     * Returns at once; the thread is named after the file, and nothing joins or stops it once
     * started.
     */
    public void execute(final DownloadListener2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download-" + fileName).start();
    }

    private void download(final DownloadListener2 listener) {
        final HttpResponse response;
        try {
            // OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed URL,
            // which is reported as a failed download instead of ending the thread with an
            // exception.
            response = new HttpResponse(RequestExecutor.getInstance().execute(new Request.Builder().url(url).build()));
        } catch (IllegalArgumentException badUrl) {
            listener.onDownFailed();
            return;
        }
        // Anything outside 200 to 299 is a failure, redirects included; the response is closed
        // before reporting because its body is never read.
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            response.close2();
            listener.onDownFailed();
            return;
        }
        try {
            FileSaver.saveStream(dir, fileName, response.getStream(), new DownloadListener() {
                // Starts at -1 so the first report is always forwarded, even when it is 0%.
                private long lastPercent = -1;

                @Override
                public void onDownFailed() {
                    listener.onDownFailed();
                }

                @Override
                public int onDownProgress(long bytesWritten) {
                    // Integer percent of contentLength, e.g. 512 of 2048 bytes gives 25; without a
                    // positive length every report is 0.
                    long percent = response.contentLength > 0 ? bytesWritten * 100 / response.contentLength : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownProgress(percent);
                    }
                    // The same percent goes back to saveStream as the return value.
                    return (int) percent;
                }

                @Override
                public void onDownSuccess(String path) {
                    listener.onDownSuccess(path);
                }
            });
        } catch (Exception e) {
            // Any exception from saving is logged and reported as onDownFailed.
            LogUtil.logException(e);
            listener.onDownFailed();
        }
    }

    /**
     * Progress in bytes written so far.
     */
    public interface DownloadListener {
        void onDownFailed();

        int onDownProgress(long bytesWritten);

        void onDownSuccess(String path);
    }

    /**
     * Progress in percent, 0 to 100.
     */
    public interface DownloadListener2 {
        void onDownFailed();

        int onDownProgress(long percent);

        void onDownSuccess(String path);
    }
}
