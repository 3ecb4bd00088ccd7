/*
 * Thin static wrappers over Umeng's MobclickAgent that turn on report encryption and mark a user
 * profile as signed in or out; no state is kept here.
 */
package com.zenvoro.app.library.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtil
{

    public AnalyticsUtil()
    {
    }

    public static void enableEncryption(Context context)
    {
        MobclickAgent.enableEncrypt(true);
    }

    public static void profileSignIn(Context context, String s)
    {
        MobclickAgent.onProfileSignIn(s);
    }

    public static void profileSignOff(Context context, String s)
    {
        MobclickAgent.onProfileSignOff();
    }
}
