// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.runtime.transaction;

/**
 * Receives a transaction's result on the main thread. Override what you need.
 */
public class TransactionListenerAdapter<R> {

    public void onResultReceived(R result) {
    }
}
