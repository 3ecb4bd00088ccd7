/*
 * Uploads one file with the OSS client's asynchronous put and reports to the listener on three
 * paths. Progress arrives as a whole percentage, success as PUBLIC_HOST followed by the object
 * key, and failure as just the local path. Every call carries the local path, so one listener can
 * follow several tasks.
 */
package com.zenvoro.app.library.img.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvoro.app.library.util.LogUtil;

/**
 * Puts one local file into the bucket under objectKey; success hands on the object's public URL.
 */
public class OssUploadTask {
    public static final String PUBLIC_HOST = "http://static.example/";
    private final OSSClient client;
    private final String bucket;
    private final String objectKey;
    private final String localPath;
    private final OssUploadListener listener;

    public OssUploadTask(OSSClient client, String bucket, String objectKey, String localPath, OssUploadListener listener) {
        this.client = client;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.localPath = localPath;
        this.listener = listener;
    }

    public void upload() {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The percentage is rounded down and computed in long before the division; e.g.
                // 3500 of 10000 bytes gives 35. A total of 0 or less reports 0 instead of dividing
                // by zero.
                listener.onProgress(localPath, totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
            }
        });
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onSuccess(localPath, PUBLIC_HOST + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only one exception is logged, and the listener learns just the path, not the
                // cause.
                LogUtil.logException(clientException != null ? clientException : serviceException);
                listener.onFailure(localPath);
            }
        });
    }
}
