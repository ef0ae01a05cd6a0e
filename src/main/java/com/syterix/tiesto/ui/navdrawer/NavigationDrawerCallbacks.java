/*
 * Contract through which a drawer reports the position of a chosen menu entry to its host.
 */
package com.syterix.tiesto.ui.navdrawer;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
