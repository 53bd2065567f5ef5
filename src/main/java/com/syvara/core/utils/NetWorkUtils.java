/*
 * Both checks read the active network from the connectivity service of the app context held by
 * LibraryConfig; no service or no active network reads as offline.
 */
package com.syvara.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvara.core.app.LibraryConfig;

public class NetWorkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) LibraryConfig.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * True when a network is connected or connecting.
     */
    public static boolean isNetworkOnline() {
        NetworkInfo info = activeNetwork();
        // Unlike isNetworkConnected, this also answers true while a connection is still being set
        // up.
        return info != null && info.isConnectedOrConnecting();
    }
}
