/*
 * Callback contract: onHeader receives a header key and value, and onResult receives the result
 * text.
 */
package com.zenvoro.app.library.http;

public interface RequestListener {
	public void onHeader(String key, String value); 
	public void onResult(String result);	
}
