// Stand-in for NetworkEvents: only the members this app calls, driven by Android's connectivity broadcast.
package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

/**
 * Posts a ConnectivityChanged event through the bus whenever the connectivity status changes,
 * between register() and unregister().
 */
public class NetworkEvents {

    private final Context context;
    private final BusWrapper busWrapper;
    private boolean internetCheckEnabled;
    // Null until the first post. Kept across unregister and register.
    private ConnectivityStatus lastStatus;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityStatus status = readStatus();
            if (status != lastStatus) {
                lastStatus = status;
                busWrapper.post(new ConnectivityChanged(status));
            }
        }
    };

    public NetworkEvents(Context context, BusWrapper busWrapper) {
        this.context = context;
        this.busWrapper = busWrapper;
    }

    /**
     * Makes Wi-Fi report WIFI_CONNECTED_HAS_INTERNET or WIFI_CONNECTED_HAS_NO_INTERNET instead of
     * WIFI_CONNECTED.
     */
    public NetworkEvents enableInternetCheck() {
        internetCheckEnabled = true;
        return this;
    }

    /**
     * The connectivity broadcast is sticky, so the current status arrives right after this.
     */
    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private ConnectivityStatus readStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityStatus.OFFLINE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectivityStatus.MOBILE_CONNECTED;
            case ConnectivityManager.TYPE_WIFI:
                if (!internetCheckEnabled) {
                    return ConnectivityStatus.WIFI_CONNECTED;
                }
                // The internet check trusts what the system reports about the network instead
                // of pinging a host: this stand-in must work on machines without outside
                // internet.
                return info.isAvailable() ? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET
                        : ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET;
            default:
                return ConnectivityStatus.UNKNOWN;
        }
    }
}
