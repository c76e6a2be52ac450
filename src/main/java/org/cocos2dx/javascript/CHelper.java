/*
 * Answers two network questions for a caller's Context: whether Wi-Fi is switched on and whether
 * the active connection is mobile data.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class CHelper {

    private static CHelper instance = null;

    private CHelper() {
    }

    public static CHelper getInstance() {
        if (instance == null) {
            instance = new CHelper();
        }
        return instance;
    }

    // Wi-Fi is switched on
    public boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi being off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    // The active network is mobile data
    public boolean is3rd(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or an active network of any type other than mobile, gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
