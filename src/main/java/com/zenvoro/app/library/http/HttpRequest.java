/*
 * Builds one OkHttp request for a fixed URL and sends it through RequestExecutor. Parameters
 * collect in a map through addParam, or a non-empty rawParams replaces them. execute picks the
 * path by method: 1 goes through executeGet, which appends URL-encoded params as a query string.
 * Any other value goes through executeRequest, which serializes params as a JSON body. Both paths
 * switch to the gateway address with an X-Online-Host header on a WAP network. They then add fixed
 * headers, call the customizeRequest hook, and wrap the OkHttp response in an HttpResponse.
 */
package com.zenvoro.app.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.library.http.client.RequestExecutor;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

	private HashMap<String, String> params;
	private String url;
	private Context appContext;
	// 1 = GET, 2 = POST, 3 = PUT
	private int method = 2;
	public boolean enabled = true;
	/**
	 * When non-empty, this string is sent verbatim in place of params, as the body for POST/PUT
	 * and as the query for GET.
	 */
	private String rawParams;
	/**
	 * Used as the Content-Type header and as the body media type, with "; charset=utf-8" appended.
	 */
	private String contentType = "application/json";

    public HttpRequest(Context context, String url) {
        this.url = url;
        // Only the application context is kept, so context must be non-null.
        appContext = context.getApplicationContext();
    }
	
	public Context getContext() {
		return appContext;
	}

	private HttpResponse executeRequest(String link) throws MalformedURLException {
		String params = getBodyParams();
		
		// On a WAP network the request goes through the gateway proxy with the real host in a header
		String link0 = link.toString().replace("https://", "");
	    String newUrl = "https://" + "10.0.0.172" + link0.substring(link0.indexOf("/"));
	    String host = link0.substring(0, link0.indexOf("/"));
	    
		Request.Builder builder = new Request.Builder();
		URL url = null;
		if (NetworkUtil.isWapNetwork(appContext)) {
			url = new URL(newUrl);
			builder.addHeader("X-Online-Host", host);
		} else {
			url = new URL(link);
		}
		
		builder.url(url);
		addHeaders(builder);
		// The hook receives the serialized body here, but executeGet passes it the query string.
		customizeRequest(builder, params);	
		
		// POST always gets a body, empty when there are no params. PUT gets one only when params
		// is non-null, and otherwise the builder keeps OkHttp's default GET.
		if (params != null || method == 2) {
			if (method == 2) {
				// A null body (no params and no rawParams) is sent as an empty POST body.
				builder.post(RequestBody.create(MediaType.parse(contentType + "; charset=utf-8"), params == null ? "" : params));
			} else if (method == 3) {
				builder.put(RequestBody.create(MediaType.parse(contentType + "; charset=utf-8"), params));
			}
		}
		Response response = RequestExecutor.getInstance().execute(builder.build());
		return new HttpResponse(response);
	}
	
	/**
	 * Returns null when nothing was added, which is how executeRequest detects a missing body.
	 */
	public String toJsonString(HashMap<String, String> params) {
		if (params == null) {
			return null;
		}
		String jsonString = JSON.toJSONString(params);
		return jsonString;
	}
	
	public void setMethod(int method) {		
		this.method = method;
	}
	
	public void setRawParams(String params) {
		this.rawParams = params;
	}

	/**
	 * The map is created on first use; adding an existing key replaces its earlier value.
	 */
	public void addParam(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * header() replaces any earlier value for the name, unlike the addHeader call used for
	 * X-Online-Host. Because Accept-Encoding is set here by hand, OkHttp does not gunzip the body
	 * itself, and HttpResponse.getStream has to do it.
	 */
	public void addHeaders(Request.Builder builder) {
		builder.header("Cache-Control", "max-age=0");
		builder.header("Content-Type", contentType);
		builder.header("Accept-Encoding", "gzip");
        builder.header("X-Api-Version", "1.7.2");
	}
	
	/**
	 * Empty hook called after addHeaders, so a subclass calling header() here replaces the
	 * defaults.
	 */
	protected void customizeRequest(Request.Builder builder, String params) {
		
	}

    public HttpResponse executeGet(String link) throws MalformedURLException {
        // A rawParams value is appended as is, without URL encoding.
        String filter = getQueryParams();
        StringBuilder url = new StringBuilder();
        url.append(link);
        if (!StringUtil.isEmpty(filter)) {
            // Adds '?' when the link has none; with an existing query the filter is appended
            // after an '&'.
            if (link.indexOf("?") < 0) {
                url.append("?");
            } else if (!link.endsWith("?") && !link.endsWith("&")) {
                url.append("&");
            }
            url.append(filter);
        }
        // On a WAP network the request goes through the gateway proxy with the real host in a header
        String link0 = url.toString().replace("https://", "");
        String newUrl = "https://" + "10.0.0.172" + link0.substring(link0.indexOf("/"));
        String host = link0.substring(0, link0.indexOf("/"));

        Request.Builder builder = new Request.Builder();

        URL u = null;
        if (NetworkUtil.isWapNetwork(appContext)) {
            u = new URL(newUrl);
            builder.addHeader("X-Online-Host", host);
        } else {
            u = new URL(url.toString());
        }
        builder.url(u);
        addHeaders(builder);
        customizeRequest(builder, filter);
        Response response = RequestExecutor.getInstance().execute(builder.build());
        return new HttpResponse(response);
    }
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Joins key=value pairs with '&' in HashMap iteration order, so the pair order is not fixed.
	 * Keys are encoded as UTF-8, while values use the one-argument URLEncoder.encode, which uses
	 * the platform default charset. A null value becomes an empty string. Any exception stops the
	 * loop and returns the pairs built so far.
	 */
	public String encodeParams(HashMap<String, String> params) {
		if (params == null) {
			return null;
		}
		StringBuffer p = new StringBuffer();
		Set<Map.Entry<String, String>> set = params.entrySet();
		Iterator<Map.Entry<String, String>> i = set.iterator();
		int length = set.size();
		int j = 0;
		try {
			while (i.hasNext()) {
				Map.Entry<String, String> v = i.next();
				String value = v.getValue() == null ? "" : v.getValue();
				p.append(URLEncoder.encode(v.getKey(), "UTF-8"));
				p.append("=");
				p.append(URLEncoder.encode(value));
				// The counter j skips the separator after the last entry: with 3 pairs, '&'
				// follows only j=0 and j=1.
				if (j != length - 1) {
					p.append("&");
				}
				j++;
			}
		} catch (Exception ex) {
			
		}
		return p.toString();
	}
	
	/**
	 * Only method 1 takes the query-string path; 2, 3 and any other value go through
	 * executeRequest.
	 */
	public HttpResponse execute() throws MalformedURLException {
		if (method == 1) {
			return executeGet(url);
		} else {
			return executeRequest(url);
		}
	}
	
	/**
	 * An empty rawParams, null or "", falls back to the JSON of params.
	 */
	public String getBodyParams() {
		if (TextUtils.isEmpty(rawParams)) {
			return toJsonString(params);
		} else {
			return rawParams;
		}
	}
	
	public String getQueryParams() {
		if (TextUtils.isEmpty(rawParams)) {
			return encodeParams(params);
		} else {
			return rawParams;
		}
	}
	
	/**
	 * Builds a display string that execute does not use. The JSON is appended unencoded, so params
	 * {a=1} give url + "?params={\"a\":\"1\"}".
	 */
	public String getFullUrl() {
		String p = null;
		if (TextUtils.isEmpty(rawParams)) {
			p = toJsonString(params);
		} else {
			p = rawParams;
		}
		if (TextUtils.isEmpty(p)) {
			return getUrl();
		} else {
			return getUrl() + "?params=" + p;
		}
	}
}
