// Stand-in for NetworkEvents: only the members this app calls, driven by Android's connectivity broadcast.
package com.github.pwittchen.networkevents.library;

public enum ConnectivityStatus {
    /** Connected through a network that is neither Wi-Fi nor mobile. */
    UNKNOWN,
    /** Wi-Fi, with the internet check off. */
    WIFI_CONNECTED,
    WIFI_CONNECTED_HAS_INTERNET,
    WIFI_CONNECTED_HAS_NO_INTERNET,
    MOBILE_CONNECTED,
    OFFLINE
}
