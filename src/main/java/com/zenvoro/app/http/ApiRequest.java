/*
 * Adds a "token" header from the current UserSession to each request unless
 * setTokenRequired(false) was called before the request is built. The application instance
 * supplies the context.
 */
package com.zenvoro.app.http;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.HttpRequest;

import okhttp3.Request;

/**
 * A request to the school platform; it carries the session token unless told otherwise.
 */
public class ApiRequest extends HttpRequest {
    private boolean tokenRequired = true;

    public ApiRequest(String url) {
        super(MyApplication.instance, url);
    }

    public void setTokenRequired(boolean tokenRequired) {
        this.tokenRequired = tokenRequired;
    }

    @Override
    protected void customizeRequest(Request.Builder builder, String params) {
        // The token is read when customizeRequest runs, not when the ApiRequest is constructed.
        if (tokenRequired) {
            builder.header("token", UserSession.getInstance().getToken());
        }
    }
}
