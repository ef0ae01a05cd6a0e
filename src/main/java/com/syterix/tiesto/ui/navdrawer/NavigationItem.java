package com.syterix.tiesto.ui.navdrawer;

import android.graphics.drawable.Drawable;

/**
 * One drawer entry: its text, its icon, and the icon it shows while selected.
 */
public class NavigationItem {
    private String text;
    private Drawable drawable;
    private Drawable selectedDrawable;

    public NavigationItem(String text, Drawable drawable, Drawable selectedDrawable) {
        this.text = text;
        this.drawable = drawable;
        this.selectedDrawable = selectedDrawable;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable(boolean selected) {
        return selected ? selectedDrawable : drawable;
    }
}
