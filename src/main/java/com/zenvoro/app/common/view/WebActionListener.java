/*
 * Callbacks for a com.tencent.smtt.sdk WebView: load progress, page start and finish, and received
 * title.
 */
package com.zenvoro.app.common.view;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebActionListener{
	void onProgressChanged(WebView view, int position);
	void onPageFinished(WebView view, String url);
	void onReceivedTitle(WebView view, String title);
	void onPageStarted(WebView view, String url, Bitmap favicon);
}
