// Stand-in for AndroidSwipeLayout: only the members this app calls, a plain FrameLayout row.
package com.daimajia.swipe;

import android.view.View;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which adapter position is open, so a recycled row shows the right state, and keeps
 * at most one row open.
 */
public class SwipeItemManager {

    private static final int NONE = -1;

    private final RecyclerSwipeAdapter<?> adapter;

    private int openPosition = NONE;
    // Open rows on screen.
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    // The position each row was last bound to. Weak, so dropped rows are not kept alive.
    private final Map<SwipeLayout, Integer> boundPositions = new WeakHashMap<>();

    private final SwipeLayout.OnOpenChangedListener openListener = new SwipeLayout.OnOpenChangedListener() {
        @Override
        public void onOpenChanged(SwipeLayout layout, boolean open) {
            int position = boundPositions.get(layout);
            if (open) {
                for (SwipeLayout other : new ArrayList<>(shownLayouts)) {
                    if (other != layout) {
                        other.close();
                    }
                }
                shownLayouts.add(layout);
                openPosition = position;
            } else {
                shownLayouts.remove(layout);
                if (openPosition == position) {
                    openPosition = NONE;
                }
            }
        }
    };

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Call from onBindViewHolder. Opens the row's SwipeLayout if its position is the open one,
     * else closes it.
     */
    public void bindView(View itemView, int position) {
        SwipeLayout layout = (SwipeLayout) itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        boundPositions.put(layout, position);
        layout.setOnOpenChangedListener(openListener);
        if (position == openPosition) {
            layout.open();
        } else {
            layout.close();
        }
    }

    /**
     * Stops tracking the layout as open. It is not closed.
     */
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    public void closeAllItems() {
        openPosition = NONE;
        for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
            layout.close();
        }
    }
}
