// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.runtime;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.runtime.transaction.SelectListTransaction;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs transactions one at a time on a background thread and posts their results to the main
 * thread.
 */
public class TransactionManager {

    private static TransactionManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TransactionManager getInstance() {
        if (instance == null) {
            instance = new TransactionManager();
        }
        return instance;
    }

    public void addTransaction(SelectListTransaction<?> transaction) {
        run(transaction);
    }

    private <T> void run(final SelectListTransaction<T> transaction) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> result = transaction.onExecute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        transaction.onPostExecute(result);
                    }
                });
            }
        });
    }
}
