// Stand-in for Umeng push's UHandler: the handler PushAgent hands each pushed message to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
