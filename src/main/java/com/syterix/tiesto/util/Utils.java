/*
 * Static helpers for screens: a list of consecutive positions, the display size in pixels and
 * hiding the soft keyboard.
 */
package com.syterix.tiesto.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    private Utils() {
    }

    /**
     * Every position from first to last, both included. Empty when the list shows no rows, which
     * the layout managers report as -1 (RecyclerView.NO_POSITION).
     */
    public static int[] getOpenRange(int first, int last) {
        // Example: first 3, last 5 gives {3, 4, 5}; first -1, or last below first, gives an empty
        // array.
        if (first < 0 || last < first) {
            return new int[0];
        }
        // The length counts both ends, so first equal to last yields one element.
        int[] range = new int[last - first + 1];
        for (int i = 0; i < range.length; i++) {
            range[i] = first + i;
        }
        return range;
    }

    public static int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, so a fresh one is made per call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the view's window; flag 0 asks for no special hiding behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
