/*
 * Receives a CustomTabsClient when the tabs service connects, and notice of disconnection.
 */
package com.syterix.tiesto.util.shared;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);
    void onServiceDisconnected();
}
