/*
 * Shows YouTube videos in a RecyclerView grid followed by one loading-more footer row until
 * hideFooter is called. Videos are appended through addVideo or addVideos. Positions below the
 * video count are video rows and the one after them is the footer; getItemViewType, getItemCount
 * and onBindViewHolder all decide this from the same count. Thumbnails load through Glide, at the
 * smaller size on low-RAM devices, and touches on a video row go to a RecyclerViewClickListener
 * with the adapter position and the touch coordinates.
 */
package com.syterix.tiesto.ui.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.ActivityManagerCompat;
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

import com.bumptech.glide.Glide;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.YoutubeVideoModel;
import com.syterix.tiesto.util.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_YOUTUBE_VIDEO = 0;
    /**
     * onCreateViewHolder switches on these two values; any other view type leaves the holder null.
     */
    private static final int TYPE_LOADING_MORE = -1;

    private LayoutInflater layoutInflater;
    private List<YoutubeVideoModel.YoutubeVideo> items;
    private Context context;
    private boolean isLowRamDevice;
    private boolean hideFooter;
    private RecyclerViewClickListener mRecyclerClickListener;

    public VideoGridAdapter(final Activity activity) {
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        items = new ArrayList<>();

        final ActivityManager activityManager =
                (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        isLowRamDevice = ActivityManagerCompat.isLowRamDevice(activityManager);

        // Stable ids come from getItemId: a hash of each video's id, and -1 for the footer.
        setHasStableIds(true);
    }

    public List<YoutubeVideoModel.YoutubeVideo> getItems() {
        return items;
    }

    public void addVideos(List<YoutubeVideoModel.YoutubeVideo> items) {
        for (YoutubeVideoModel.YoutubeVideo yt : items) {
            addVideo(yt);
        }
    }

    public void addVideo(YoutubeVideoModel.YoutubeVideo video) {
        items.add(video);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Holders capture the listener when they are created, so it must be set before the first rows
     * are created; holders created earlier keep the old value.
     */
    public void setRecyclerListListener(RecyclerViewClickListener listener) {
        mRecyclerClickListener = listener;

    }

    /**
     * Setting the flag first makes getItemCount drop the footer, so getItemCount then returns the
     * footer's old position, e.g. with 20 videos it removes row 20.
     */
    public void hideFooter() {
        hideFooter = true;
        notifyItemRemoved(getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions below the video count hold videos; anything else is the footer, which is bound
        // only while it is still shown.
        if (position < getVideoCount()
                && getVideoCount() > 0) {
            YoutubeVideoModel.YoutubeVideo videoModel = items.get(position);
            bindYoutubeHolder(videoModel, (YoutubeViewHolder)holder, position);
        } else {
            if (!hideFooter) {
                bindLoadingMoreHolder((LoadingMoreHolder)holder, position);
            }
        }
    }

    private void bindYoutubeHolder(YoutubeVideoModel.YoutubeVideo videoModel, YoutubeViewHolder holder, int position) {
        holder.lblYoutubeTitle.setText(videoModel.snippet.title);

        String thumbUrl = videoModel.snippet.thumbnails.high.url;

        // low-RAM devices get the smaller default thumbnail
        if (isLowRamDevice) {
            thumbUrl = videoModel.snippet.thumbnails.defaultThumb.url;
        }

        // context is the one stored in onCreateViewHolder, which RecyclerView runs before any
        // bind.
        Glide.with(context)
                .load(thumbUrl)
                .into(holder.youtubeThumbnail);
    }

    private void bindLoadingMoreHolder(LoadingMoreHolder holder, int position) {
        // The spinner stays invisible when the footer is the only row, i.e. at position 0 before
        // any videos have arrived.
        boolean shouldShow = position > 0;

        holder.progress.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_LOADING_MORE:
                holder = new LoadingMoreHolder(layoutInflater.inflate(R.layout.infinite_loading, parent, false));
                break;
            case TYPE_YOUTUBE_VIDEO:
                holder = new YoutubeViewHolder(layoutInflater.inflate(R.layout.video_grid_item, parent, false), mRecyclerClickListener);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getVideoCount()
                && getVideoCount() > 0 ? TYPE_YOUTUBE_VIDEO : TYPE_LOADING_MORE;
    }

    @Override
    public long getItemId(int position) {
        // The footer check comes first, so no list lookup is made past the last video; video rows
        // need a non-null id.
        return getItemViewType(position) == TYPE_LOADING_MORE ? -1 : getItem(position).id.hashCode();
    }

    private YoutubeVideoModel.YoutubeVideo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        int videoCount = getVideoCount();

        return videoCount + (hideFooter ? 0 : 1);
    }

    public int getVideoCount() {
        return items.size();
    }

    class LoadingMoreHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;

        public LoadingMoreHolder(View itemView) {
            super(itemView);
            // The infinite_loading layout's root view must itself be a ProgressBar, since it is
            // cast directly.
            progress = (ProgressBar) itemView;
        }
    }

    public
    class YoutubeViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        @Bind(R.id.youtubeThumbImageView)
        public ImageView youtubeThumbnail;

        @Bind(R.id.lblYoutubeTitle)
        TextView lblYoutubeTitle;
        private final RecyclerViewClickListener listener;

        public YoutubeViewHolder(View item, RecyclerViewClickListener recyclerClickListener) {
            super(item);
            ButterKnife.bind(this, item);

            listener = recyclerClickListener;

            item.setOnTouchListener(this);
        }

        /**
         * Every touch is consumed by returning true, and the listener is called only on ACTION_UP,
         * with the touch point relative to the row view.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                listener.onClick(view, getAdapterPosition(), motionEvent.getX(), motionEvent.getY());
            }
            return true;
        }
    }

}
