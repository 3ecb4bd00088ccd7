/*
 * Answers connectivity questions from the ConnectivityManager's active network: any connection, a
 * Wi-Fi one, or a mobile one whose APN name contains "wap". isNetworkConnected and
 * isNetworkAvailable are the same check as isConnected.
 */
package com.zenvoro.app.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager yields null, which every caller treats as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so while mobile data is the active network this
        // answers false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A mobile connection through a WAP access point (cmwap, uniwap, 3gwap...).
     */
    public static boolean isWapNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getExtraInfo can be null, so the APN is checked for null before lower-casing; matching
        // ignores case, e.g. "CMWAP" counts.
        String apn = info == null ? null : info.getExtraInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && apn != null && apn.toLowerCase().contains("wap");
    }
}
