/*
 * Binds NavigationItems to drawer rows. mSelectedPosition decides which row shows its selected
 * icon and selected state. A tap only passes the row's position to the callbacks. The selection
 * changes only when selectPosition is called, and that call redraws the old and the new row.
 */
package com.syterix.tiesto.ui.navdrawer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterix.tiesto.R;

import java.util.List;

/**
 * Drawer entries, each an icon beside its text. The selected entry, the current screen, shows its
 * selected icon. A tap is passed on by position; the selection follows the screen that opens.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private List<NavigationItem> mData;
    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    /**
     * Starts at 0, so the first entry shows as selected until selectPosition is called.
     */
    private int mSelectedPosition;

    public NavigationDrawerAdapter(List<NavigationItem> data) {
        mData = data;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    public void selectPosition(int position) {
        // The old row is redrawn to lose its selected icon and the new one to gain it. Example:
        // moving from 2 to 5 redraws rows 2 and 5.
        int lastPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        NavigationItem item = mData.get(position);
        boolean selected = position == mSelectedPosition;
        viewHolder.textView.setText(item.getText());
        // The selected flag picks which icon the item returns and sets the text's selected state.
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(selected), null, null, null);
        viewHolder.textView.setSelected(selected);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavigationDrawerCallbacks != null) {
                    // Read at tap time so it is correct after rows change. The adapter does not
                    // change the selection itself.
                    mNavigationDrawerCallbacks.onNavigationDrawerItemSelected(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty drawer.
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.drawerItemName);
        }
    }
}
