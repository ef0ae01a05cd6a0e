package com.syterix.tiesto.ui.navdrawer;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout of the drawer screens. A drawer locked open (tablets) sits beside the content, so
 * touches on the content are left to it instead of being taken to close the drawer.
 */
public class NavigationDrawerLayout extends DrawerLayout {

    public NavigationDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getDrawerLockMode(GravityCompat.START) != LOCK_MODE_LOCKED_OPEN && super.onInterceptTouchEvent(ev);
    }
}
