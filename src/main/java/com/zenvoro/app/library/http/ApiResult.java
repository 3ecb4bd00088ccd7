/*
 * Holds an API result as four public string fields; the helpers shown read only data.
 */
package com.zenvoro.app.library.http;

public class ApiResult {
	public String code;
	public String detail;
	public String data;
	public String message;
}
