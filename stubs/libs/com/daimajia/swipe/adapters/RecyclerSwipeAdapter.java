// Stand-in for AndroidSwipeLayout: only the members this app calls, a plain FrameLayout row.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeItemManager;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout. Call mItemManger.bindView from
 * onBindViewHolder.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    /**
     * The id of the SwipeLayout inside the row at position.
     */
    public abstract int getSwipeLayoutResourceId(int position);
}
