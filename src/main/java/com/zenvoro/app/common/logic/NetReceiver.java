/*
 * Listens for connectivity broadcasts and scans every network the ConnectivityManager reports. It
 * then tells each registered NetChangeListener whether any Wi-Fi or mobile network is
 * disconnected. Broadcasts with any other action are ignored.
 */
package com.zenvoro.app.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetReceiver extends BroadcastReceiver {

    private List<NetChangeListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean mobileDisconnected = false;
            boolean wifiDisconnected = false;
            NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
            // A flag is set as soon as one network of that type is not connected, even if another
            // of the same type is. With no networks, both flags stay false.
            for (NetworkInfo info : allNetworks) {
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && !info.isConnected()) {
                    wifiDisconnected = true;
                }
                if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && !info.isConnected()) {
                    mobileDisconnected = true;
                }
            }
            // Listeners are called in list order, on the receiving thread, with the two computed
            // flags.
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onNetStateChanged(wifiDisconnected, mobileDisconnected);
                }
            }
        }
    }

    public interface NetChangeListener {

        void onNetStateChanged(boolean wifiDisconnected, boolean mobileDisconnected);
    }

}
