package com.zenvoro.app.library.img.upload;

/**
 * Callbacks for one upload, told apart by the local file path.
 */
public interface OssUploadListener {
    void onProgress(String localPath, int progress);

    void onFailure(String localPath);

    void onSuccess(String localPath, String url);
}
