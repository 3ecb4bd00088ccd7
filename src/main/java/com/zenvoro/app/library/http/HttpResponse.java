/*
 * Wraps an OkHttp response, keeping its status code and content length at construction and
 * treating a null response as status 404. getText reads the whole body once as a string and then
 * closes it. getStream returns the raw body stream, gunzipped when the server marks it gzip.
 */
package com.zenvoro.app.library.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

public class HttpResponse {
	public long contentLength;
	private int statusCode;
	private InputStream stream;
	private String text = null;
	private Response response;
	
	public HttpResponse(Response httpResponse) {
		if (httpResponse != null) {
			statusCode = httpResponse.code();
			contentLength = httpResponse.body().contentLength();
			this.response = httpResponse;
		} else {
			// With no response, getText returns the "socket exception" placeholder and getStream
			// throws a NullPointerException.
			statusCode = 404;
		}
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public InputStream getStream() throws IOException {
		stream = response.body().byteStream();
		String encoding = response.header("Content-Encoding");
		// Decompresses only when Content-Encoding says gzip; any other value returns the stream
		// unchanged.
		if ("gzip".equalsIgnoreCase(encoding)) {
			stream = new GZIPInputStream(stream);
		}
		return stream;
	}
	
	public String getText() {
		String v = "socket exception";
		try {
			if (response != null) {
				// string() consumes the body, so a second call throws. That sets status 404 and
				// returns the placeholder.
				v = response.body().string();
				close2();
			}
		} catch (Exception ex) {
			statusCode = 404;
		}
		return v;
	}
	
	public void close2() {
		if (response != null) {
			response.body().close();
		}
	}
}
