/*
 * Receives a tapped list item's view, position and touch coordinates.
 */
package com.syterix.tiesto.util;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position, float xLocation, float yLocation);
}
