// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.runtime.transaction;

import com.raizlabs.android.dbflow.sql.language.From;

import java.util.List;

/**
 * Loads a list of models off the main thread. Hand it to TransactionManager.addTransaction.
 */
public class SelectListTransaction<T> {

    private final From<T> from;
    private final TransactionListenerAdapter<List<T>> listener;

    public SelectListTransaction(From<T> from, TransactionListenerAdapter<List<T>> listener) {
        this.from = from;
        this.listener = listener;
    }

    /**
     * Called on the transaction thread.
     */
    public List<T> onExecute() {
        return from.queryList();
    }

    /**
     * Called on the main thread with the result of onExecute.
     */
    public void onPostExecute(List<T> result) {
        if (listener != null) {
            listener.onResultReceived(result);
        }
    }
}
