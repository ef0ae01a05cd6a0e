package com.syterix.tiesto;

/**
 * App-wide constants.
 */
public class Const {

    /**
     * Drawer position passed by the player. Negative, so the drawer keeps the highlight of the
     * screen the player was opened from.
     */
    public static final int MENU_CURRENT_POSITION = -1;
}
