package com.syterix.tiesto.util.TiestoBusEvents;

import com.squareup.otto.Bus;

/**
 * App-wide Otto bus. Events are posted and delivered on the main thread.
 */
public class TiestoBus {
    private static Bus mInstance;

    private TiestoBus() {
    }

    public static Bus getInstance() {
        if (mInstance == null) {
            mInstance = new Bus();
        }
        return mInstance;
    }
}
