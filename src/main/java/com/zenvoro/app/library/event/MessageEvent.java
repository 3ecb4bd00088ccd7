/*
 * Event carrying a text message; the two-argument constructor also shows the text through
 * ActivityUtil as soon as the event is built.
 */
package com.zenvoro.app.library.event;

import android.content.Context;

import com.zenvoro.app.library.util.ActivityUtil;

public class MessageEvent {
    public String message;

    public MessageEvent() {

    }

    public MessageEvent(Context context, String text) {
        setMessage(text);
        ActivityUtil.showMessage(context, text);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
