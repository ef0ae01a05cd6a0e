/*
 * Feeds a list of Music items to a RecyclerView, with an optional header row in front showing the
 * covers of the first two items. When useHeader is set, adapter position 0 is the header and every
 * other position is one more than its index in musicArray. Item count, view type, stable id,
 * binding and the row touch callback all apply that offset. Row holders report touches to a
 * RecyclerViewClickListener as a music index plus touch coordinates, and header clicks report
 * index 0 or 1. Covers load through Glide using the context taken from the parent in
 * onCreateViewHolder.
 */
package com.syterix.tiesto.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.util.BlurTransformation;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.RecyclerViewClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view type codes: onCreateViewHolder inflates a different layout for each, and
     * getItemViewType returns the header or row code.
     */
    private final static int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_LOADING = 2;

    private List<Music> musicArray;

    private LayoutInflater layoutInflater;

    private int headerHeight;

    private RecyclerViewClickListener mRecyclerClickListener;

    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat sortedDateFormat;
    private boolean useHeader;
    private Resources res;
    private boolean isTablet;

    private Context context;

    public MusicListAdapter(Activity activity, boolean useHeader) {
        musicArray = new ArrayList<>();
        this.useHeader = useHeader;
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        res = activity.getResources();
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        sortedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        setHasStableIds(true);

        headerHeight = (int) activity.getResources().getDimension(R.dimen.music_header);
        isTablet = PreferencesHelper.use().isTablet();
    }

    public void setRecyclerListListener(final RecyclerViewClickListener recyclerClickListener) {
        this.mRecyclerClickListener = recyclerClickListener;
    }

    /**
     * Item count, view types and index offsets read this flag on each call, while row holders keep
     * the value they were created with.
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addMusic calls also change the
     * caller's list.
     */
    public void setMusic(List<Music> music) {
        this.musicArray = music;
        notifyDataSetChanged();
    }

    public void addMusic(List<Music> music) {
        for(Music m: music) {
            addMusic(m);
        }
    }
    public void addMusic(Music music) {
        musicArray.add(music);
        // Notifies at the new item's adapter position. For example, with a header and four items
        // after the add, getItemCount is 5 and the insert is at position 4, which is index 3 plus
        // one.
        notifyItemInserted(getItemCount()-1);

    }

    public List<Music> getAllMusic() {
        return musicArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for Glide in the bind methods, so binding relies on at least one earlier
        // onCreateViewHolder.
        context= parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER: {
                holder = new HeaderHolder(layoutInflater.inflate(R.layout.music_list_header, parent, false), mRecyclerClickListener);
                break;
            }
            case TYPE_ROW: {
                holder = new MusicListItemViewHolder(layoutInflater.inflate(R.layout.music_list_row, parent, false), mRecyclerClickListener, useHeader);
                break;
            }
            case TYPE_LOADING:{
                holder = new LoadingHolder(layoutInflater.inflate(R.layout.infinite_loading, parent, false));
                break;
            }
            default:{
                // Reached for any view type code other than the three above.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All three checks must hold; any other holder is treated as a music row, and the header
        // slot is subtracted from its position.
        if(position==0 &&  holder.getItemViewType() == TYPE_HEADER && useHeader) {
            bindHeaderView((HeaderHolder) holder);
        }else {
                bindMusicRow((MusicListItemViewHolder) holder, position - (useHeader? 1: 0));
        }
    }

    /**
     * Needs at least two music items and stays empty until then. Items 0 and 1 appear in the
     * header and again as the first two rows.
     */
    private void bindHeaderView(HeaderHolder holder){
        if (musicArray.size() < 2) return;
        Music m1 = musicArray.get(0);
        Music m2 = musicArray.get(1);

        // On tablets, the blur views get blurred covers and the main views get sharp ones. On
        // other devices, plain covers go into the blur views only, and headerImage1 and
        // headerImage2 are not loaded.
        if(isTablet) {
            Glide.with(context)
                    .load(m1.cover.thumbUrl)
                    .bitmapTransform(new BlurTransformation(context,25,1))
                    .placeholder(R.drawable.ic_notification_artwork)
                    .crossFade()
                    .into(holder.headerImage1Blur);

            Glide.with(context)
                    .load(m2.cover.thumbUrl)
                    .bitmapTransform(new BlurTransformation(context,25,1))
                    .placeholder(R.drawable.ic_notification_artwork)
                    .crossFade()
                    .into(holder.headerImage2Blur);

            Glide.with(context)
                    .load(m1.cover.thumbUrl)
                    .crossFade()
                    .into(holder.headerImage1);

            Glide.with(context)
                    .load(m2.cover.thumbUrl)
                    .crossFade()
                    .into(holder.headerImage2);
        } else {
            Glide.with(context)
                    .load(m1.cover.thumbUrl)
                    .placeholder(R.drawable.ic_notification_artwork)
                    .crossFade()
                    .into(holder.headerImage1Blur);

            Glide.with(context)
                    .load(m2.cover.thumbUrl)
                    .placeholder(R.drawable.ic_notification_artwork)
                    .crossFade()
                    .into(holder.headerImage2Blur);
        }


    }
    private void  bindLoadingView(LoadingHolder holder,int position){
        holder.progress.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
    }
    /**
     * position here is already a musicArray index, shifted by onBindViewHolder.
     */
    private void bindMusicRow(MusicListItemViewHolder row, int position) {
        Music music = musicArray.get(position);

        row.lblMusicTitle.setText(music.title);
        String date = "";

        // A missing release date leaves the label empty; otherwise the date is shown as dd-MM-yyyy
        // in the default locale.
        if (music.releaseDate != null) {
            date = simpleDateFormat.format(music.releaseDate);
        }

        row.lblMusicDate.setText(date);
        Glide
                .with(context)
                .load(music.cover.thumbUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_notification_artwork)
                .crossFade()
                .into(row.ivMusicCover);
    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, only position 0 is TYPE_HEADER; every position is TYPE_ROW when it
        // is off.
        return position == 0 && (useHeader ) ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);

        // The header gets the id -1, and each row uses the hash of its Music id, reached through
        // getItem's offset.
        return type != TYPE_HEADER ? getItem(position).id.hashCode() : -1;
    }

    private Music getItem(int position) {

            // Maps an adapter position to a musicArray index: with the header on, position 3 reads
            // index 2.
            return musicArray.get( position - (useHeader ? 1 : 0));
    }

    /**
     * Takes a musicArray index directly, with no header offset, matching the index that the row
     * and header listeners report.
     */
    public Music getMusicItem(int position) {
        return musicArray.get(position);
    }

    public int getMusicCount(){
        return musicArray.size();
    }

    @Override
    public int getItemCount() {
        // Music count plus one for the header: for example, 10 items with the header give 11
        // positions.
        return ( getMusicCount()) + (useHeader ? 1 : 0);
    }

    /**
     * This is a non-static inner class, so each header holder keeps a reference to its adapter.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        private final RecyclerViewClickListener listener ;

        @Bind(R.id.headerImage1)
        ImageView headerImage1;

        @Bind(R.id.headerImage1Blur)
        ImageView headerImage1Blur;

        @Bind(R.id.headerImage2)
        ImageView headerImage2;

        @Bind(R.id.headerImage2Blur)
        ImageView headerImage2Blur;

        public HeaderHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        @OnClick(R.id.headerImage1)
        public void headerOneClick(View v) {
            // Reports music index 0 with zero coordinates; headerTwoClick reports index 1 the same
            // way.
            if (listener != null) listener.onClick(v, 0,0,0);
        }

        @OnClick(R.id.headerImage2)
        public void headerTwoClick(View v) {
            if (listener != null) listener.onClick(v, 1,0,0);
        }

    }

    class LoadingHolder extends RecyclerView.ViewHolder{
        ProgressBar progress;
        public LoadingHolder(View itemView) {
            super(itemView);
            // The infinite_loading layout's root view must itself be a ProgressBar, or this cast
            // throws.
            progress = (ProgressBar)itemView;
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class MusicListItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener{

        private final RecyclerViewClickListener listener;
        @Bind(R.id.lblMusicDate)
        TextView lblMusicDate;

        @Bind(R.id.lblMusicTitle)
        TextView lblMusicTitle;

        @Bind(R.id.ivMusicCover)
        ImageView ivMusicCover;

        private boolean useHeader;

        public MusicListItemViewHolder(View itemView, RecyclerViewClickListener listener, boolean useHeader) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            // The holder handles touches itself rather than using a click listener, so the
            // callback can receive the touch position.
            itemView.setOnTouchListener(this);
            this.useHeader = useHeader;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event triggers the callback; down, move and cancel events do
            // nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        // Passes the cover view whichever part of the row was touched, along with
                        // coordinates relative to the row. The index uses the useHeader value
                        // captured when the holder was created.
                        listener.onClick(ivMusicCover, getAdapterPosition() - (useHeader ? 1 : 0), event.getX(), event.getY());
                    }
                    break;
            }

            // Consuming every event keeps this row receiving the rest of each gesture, including
            // ACTION_UP.
            return true;
        }

    }

}
