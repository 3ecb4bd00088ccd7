/*
 * Singleton that fetches version info, downloads a newer APK and checks its MD5. The last stored
 * VersionModel is loaded from MainCommonConfig on creation. checkForUpdate replaces it with the
 * server's answer and starts a download when the version code is above 19, no APK with that code
 * exists and NetworkUtil.isWifiConnected holds. The shared downloadListener posts
 * DownloadProgressEvents on EventBus and deletes a file whose MD5 does not match. On success it
 * persists the model with its savePath and posts it. The downloading flag stops a second download
 * from starting while one is running.
 */
package com.zenvoro.app.main.update;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.MainCommonConfig;
import com.zenvoro.app.common.storage.StoragePaths;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.library.util.DownloadTask;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.DownloadProgressEvent;
import com.zenvoro.app.main.model.VersionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;

public class UpdateChecker {
    private static UpdateChecker instance;
    /**
     * Replaced whole from the request callback; volatile makes the new reference visible to other
     * threads.
     */
    private volatile VersionModel versionModel;
    /**
     * Set true by startDownload and cleared on failure or on a verified success.
     */
    private boolean downloading;

    private UpdateChecker() {
        // Seeds the model from stored JSON so isUpdateAvailable and getVersionModel work before
        // any check.
        this.versionModel = new MainCommonConfig().getVersionModel();
    }

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void checkForUpdate(Context context) {
        ApiRequest apiRequest = new ApiRequest("https://api.learning.example/v1/version/info");
        apiRequest.addParam("type", "3");
        apiRequest.addParam("deviceType", "android");
        // The same 19 is the threshold used in isUpdateAvailable.
        apiRequest.addParam("version", "19");
        apiRequest.setTokenRequired(false);
        HttpClient.getInstance().send(apiRequest, new RequestListener() {
            @Override
            public void onHeader(String apiProtocol, String body) {
                try {
                    // The parsed answer replaces the cached model even when no download follows;
                    // any parse error is swallowed by the catch below.
                    versionModel = JSON.parseObject(body, VersionModel.class);
                    // needsDownload runs only after isUpdateAvailable is true, and it also fills
                    // savePath when that is null.
                    if (isUpdateAvailable() && needsDownload() && NetworkUtil.isWifiConnected(MyApplication.instance)) {
                        startDownload();
                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void onResult(String error) {
            }
        });
    }

    public boolean isUpdateAvailable() {
        // Server code 20 gives true; 19, or a null model, gives false.
        return versionModel == null ? false : versionModel.versionCode > 19;
    }

    public VersionModel getVersionModel() {
        return versionModel;
    }

    /**
     * 开始下载apk
     */
    public void startDownload() {
        // An empty url, or one not starting with http, goes through the failure callback, which
        // clears downloading and posts progress -1.
        if (StringUtil.isEmpty(versionModel.url) || !versionModel.url.startsWith("http")) {
            downloadListener.onDownFailed();
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;
        // The file is named by version code plus .apk, the same name needsDownload looks for.
        DownloadTask downloadTask = new DownloadTask(MyApplication.instance, versionModel.url,
                StoragePaths.getApkDir(MyApplication.instance),
                versionModel.versionCode + ".apk");
        downloadTask.execute(downloadListener);
    }

    /**
     * 是否需要下载
     */
    public boolean needsDownload() {
        // A null model returns true; checkForUpdate never gets here in that case, because
        // isUpdateAvailable is false first.
        if(versionModel == null) {
            return true;
        }
        String savePath = StoragePaths.getApkDir(MyApplication.instance);
        String fileName = versionModel.versionCode + ".apk";
        File file = new File(savePath + File.separator + fileName);
        // Records the expected location only when no savePath is set, so an existing path is kept.
        if(versionModel.savePath == null) {
            versionModel.savePath = savePath + File.separator + fileName;
        }
        // Only the file's presence counts here; its MD5 is not checked again.
        return !file.exists();
    }

    public boolean isDownloading() {
        return downloading;
    }

    private static boolean matchesMd5(String filepath, String expected) {
        // An empty path or an empty expected hash returns false, so a model without md5 fails
        // every download.
        if (StringUtil.isEmpty(filepath) || StringUtil.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filepath);
            byte[] buffer = new byte[8192];
            int read;
            // Feeds the file through the digest in 8 KB chunks.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff removes sign extension, giving two lower-case hex digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            // Compared ignoring case and any whitespace around the expected value.
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, counts as a mismatch.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private DownloadTask.DownloadListener2 downloadListener = new DownloadTask.DownloadListener2() {

        @Override
        public void onDownFailed() {
            downloading = false;
            LogUtil.logInfo("APP_TAG", "onDownFailed");
            DownloadProgressEvent progressEvent = new DownloadProgressEvent();
            // Progress -1 with type apk tells subscribers that the download failed.
            progressEvent.progress = -1;
            progressEvent.type = "apk";
            EventBus.getDefault().post(progressEvent);
        }

        @Override
        public int onDownProgress(long progress) {
            DownloadProgressEvent progressEvent = new DownloadProgressEvent();
            progressEvent.progress = (int) progress;
            progressEvent.type = "apk";
            EventBus.getDefault().post(progressEvent);
            return (int) progress;
        }

        @Override
        public void onDownSuccess(String filepath) {
            LogUtil.logInfo("APP_TAG", "onDownSuccess:" + filepath);
            // On a mismatch the file is deleted and the failure path runs, which also clears
            // downloading.
            if (!matchesMd5(filepath, versionModel.md5)) {
                if (!StringUtil.isEmpty(filepath)) {
                    new File(filepath).delete();
                }
                onDownFailed();
                return;
            }
            downloading = false;
            versionModel.savePath = filepath;
            // Persisted so the constructor restores this model, with its savePath, on the next
            // start.
            new MainCommonConfig().setVersionJson(JSON.toJSONString(versionModel));
            // The model itself is posted as the completion event.
            EventBus.getDefault().post(versionModel);
        }
    };
}
