// Stand-in for NetworkEvents: only the members this app calls, driven by Android's connectivity broadcast.
package com.github.pwittchen.networkevents.library;

/**
 * The event bus NetworkEvents posts through, wrapped by the app.
 */
public interface BusWrapper {

    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
