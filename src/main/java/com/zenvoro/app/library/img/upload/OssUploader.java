/*
 * Uploads local image files to Alibaba Cloud OSS through one shared OSSClient. getInstance builds
 * the client once, with timeouts, concurrency and retry limits and an endpoint chosen from a
 * system property. Each upload gets an object key built from its arguments plus the current time,
 * and its own OssUploadTask reporting to the given listener.
 */
package com.zenvoro.app.library.img.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import java.io.File;
import java.util.List;

public class OssUploader {
    private static OssUploader instance;
    private OSSClient client;

    private OssUploader(Context context) {
        String AccessKeyId = "YOUR_ACCESS_KEY_ID";
        String AccessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                AccessKeyId, AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        String server = System.getProperty("zenvoro.server");
        // When the zenvoro.server property is set and non-empty, the client uses plain HTTP to
        // that host and passes the same value to setIpWithHeader; otherwise the default HTTPS
        // endpoint is used.
        String endpoint = server == null || server.isEmpty() ? "https://oss-cn-shanghai.aliyuncs.com" : "http://" + server;
        if (server != null && !server.isEmpty()) {
            conf.setIpWithHeader(server); // an IP endpoint takes its Host header from here
        }
        client = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Synchronized so concurrent first calls build only one client; the context matters only on
     * the call that creates it.
     */
    public static synchronized OssUploader getInstance(Context context) {
        if (instance == null) {
            instance = new OssUploader(context);
        }
        return instance;
    }

    public void uploadImage(String path, String type, String office, String subject, OssUploadListener uploadListener) {
        // With type "hw", office "o", subject "math" and a clock of 1000, the key is
        // android/hw/o/math/1000.jpg, with File.separator between parts.
        String objectKey = "android" + File.separator + type + File.separator +
                office + File.separator + subject + File.separator +  System.currentTimeMillis() + ".jpg";
        OssUploadTask uploader = new OssUploadTask(client,
                "lixueweb1",objectKey,path,uploadListener);
        uploader.upload();
    }
    public void uploadImages(List<String> paths, String type, String office, String subject, OssUploadListener uploadListener) {
        int index = 0;
        for (String filePath : paths) {
            String objectKey = "android" + File.separator + type + File.separator +  office + File.separator +
                     subject + File.separator + System.currentTimeMillis() + String.valueOf(index) + ".jpg";
            OssUploadTask uploader = new OssUploadTask(client,
                    "lixueweb1", objectKey, filePath, uploadListener);
            uploader.upload();
            index++;
        }
    }
}
