package com.zenvoro.app.library.img.upload;

/**
 * Callbacks for one upload, told apart by objectKey.
 */
public interface OssUploadListener {
    void onProgress(String objectKey, int progress);

    void onFailure(String objectKey, String err);

    void onSuccess(String objectKey);
}
