/*
 * Feeds a RecyclerView with podcast rows, optionally led by one header row that shows the first
 * two podcasts as hour one and hour two. podcastArray is what is shown and indexed, while
 * searchedPodcasts holds the podcasts from addPodcasts, which setFilter narrows from and
 * flushFilter restores. Lookups by id give an index into podcastArray, so notify calls add one
 * while the header is shown, and getItem and onBindViewHolder subtract it. Row holders send
 * touches to a RecyclerViewClickListener and menu or download actions to a
 * PodcastContextMenuListener. Both are handed to holders in onCreateViewHolder, so holders built
 * earlier keep the old ones.
 */
package com.syterix.tiesto.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.RecyclerViewClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These strings are read from resources once in the constructor; the two templates are filled
     * with String.format in bindPodcastRow.
     */
    private String downloadingText;
    private String episodeTitleTemplate;
    private String episodeInfoTemplate;
    private String hourOne;
    private String hourTwo;

    /**
     * The row holders pass getAdapterPosition() to these callbacks, and that position counts the
     * header row when it is shown.
     */
    public interface PodcastContextMenuListener {
        public void viewPodcastTracks(int position);
        public void viewPodcastComments(int position);
        public void sharePodcast(int position);
        public void favoritePodcast(int position);
        public void savePodcast(int position);
        public boolean isPodcastInFavorites(int position);
        public void onMenuClose(int position);
        void podcastWasDelete(Podcast podcast);
    }

    /**
     * The header only ever sits at position 0. Offline rows get their own type, so RecyclerView
     * never reuses an online holder for an offline row, since the offline look is fixed when a
     * holder is built.
     */
    private static final int TYPE_PODCAST_HEADER = 0;
    private static final int TYPE_PODCAST_ROW = 1;
    private static final int TYPE_PODCAST_ROW_OFFLINE = -1;

    private PodcastContextMenuListener onPodcastItemClickListener;
    private RecyclerViewClickListener mRecyclerClickListener;
    private Context context;
    private LayoutInflater layoutInflater;
    private Resources res;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormatHeader;
    /**
     * The list that is shown, counted and searched by id; setFilter, flushFilter and clearPodcasts
     * replace it with a new object.
     */
    private List<Podcast> podcastArray;
    /**
     * Holds what addPodcasts added, regardless of the current filter; addPodcast and removePodcast
     * do not touch it.
     */
    private List<Podcast> searchedPodcasts;
    /**
     * Compared to each row's id ignoring case; a null value matches no row.
     */
    private String nowPlayingPodcastId;
    private Drawable nowPlayingIndicator;
    private Drawable isFavoriteIndicator;
    /**
     * When true, adapter position 0 is the header and podcast i sits at adapter position i + 1.
     */
    private boolean useHeader;
    private boolean isOffline;
    private int mPodcastListType;
    private View mStubViewSavedPodcasts;

    private TiestoApp mApp;

    public PodcastListAdapter(Context context, boolean hasHeader, int podcastListType, View stubViewSavedPodcasts) {
        this.context = context;
        this.mPodcastListType = podcastListType;
        this.mStubViewSavedPodcasts = stubViewSavedPodcasts;
        this.podcastArray = new ArrayList<Podcast>();
        this.searchedPodcasts = new ArrayList<>();
        this.useHeader = hasHeader;
        // The inflater is built once from the application context and reused for every holder.
        this.layoutInflater = LayoutInflater.from(context.getApplicationContext());
        this.res = context.getResources();
        this.simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        this.simpleDateFormatHeader = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        this.nowPlayingIndicator = ContextCompat.getDrawable(this.context, R.drawable.pc_icon_playing);
        this.isFavoriteIndicator = ContextCompat.getDrawable(this.context, R.drawable.pc_icon_favorited);
        // Stable ids come from getItemId, which hashes each podcast id, so RecyclerView can match
        // rows across notifyDataSetChanged.
        setHasStableIds(true);

        downloadingText = context.getString(R.string.downloading);
        episodeTitleTemplate = context.getString(R.string.podcast_title_forRow);
        episodeInfoTemplate = context.getString(R.string.podcast_info_date_duration);
        mApp = TiestoApp.get(context);
        hourOne = context.getString(R.string.one);
        hourTwo = context.getString(R.string.two);

    }

    /**
     * Podcasts already in the app's cached map are marked cached and given the check icon before
     * being appended, to the shown list and to the searched podcasts that setFilter and
     * flushFilter read. Input order is kept, duplicates are not filtered, and the whole list is
     * redrawn.
     */
    public void addPodcasts(List<PodcastContainer> podcasts) {
        for (PodcastContainer podcastContainer : podcasts) {
            // Cached state comes from the app-wide map keyed by podcast id, and the container's
            // own Podcast object is changed, so the caller's object carries the flag too.
            if (TiestoApp.get(this.context).getCachedPodcasts().containsKey(podcastContainer.podcast.id)) {
                podcastContainer.podcast.isCached = true;
                podcastContainer.podcast.downloadImage = R.drawable.check;
            }

            this.podcastArray.add(podcastContainer.podcast);
            this.searchedPodcasts.add(podcastContainer.podcast);
        }
        notifyDataSetChanged();
    }

    public void clearPodcasts() {
        // New lists are assigned rather than cleared, so a list returned earlier by
        // currentPodcastList keeps its old contents.
        podcastArray = new ArrayList<>();
        searchedPodcasts = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addPodcast(Podcast podcast) {
        podcastArray.add(podcast);
        // Only for the saved list: the empty-state stub is hidden when the first podcast arrives.
        if (mPodcastListType == PodcastListFragment.PODCAST_LIST_TYPE_SAVED && mStubViewSavedPodcasts != null && podcastArray.size() == 1) {
            mStubViewSavedPodcasts.setVisibility(View.GONE);
        }
        notifyItemInserted(getItemCount() - 1);
        notifyDataSetChanged();
    }

    public void setStubViewSavedPodcasts(View stubViewSavedPodcasts) {
        mStubViewSavedPodcasts = stubViewSavedPodcasts;
    }

    /**
     * adapterPosition is an index into podcastArray, and the header offset is added only for the
     * notify calls. searchedPodcasts is not changed, so flushFilter brings the podcast back.
     */
    public void removePodcast(int adapterPosition) {
        podcastArray.remove(adapterPosition);
        notifyItemRemoved(adapterPosition + (useHeader ? 1 : 0));
        // Rows after the removed one shift up by one, so they are asked to rebind; this matters
        // because bindPodcastRow stores the list index as the options button's tag.
        notifyItemRangeChanged(adapterPosition + (useHeader ? 1 : 0), getItemCount());
    }

    /**
     * The id lookup ignores case. When nothing matches, podcastArray is left unchanged. For the
     * saved list the empty-state stub is shown again once the list is empty.
     */
    public void removePodcastById(String id) {
        int adapterPosition = getPodcastPositionById(id);
        if (adapterPosition > -1) {
            removePodcast(adapterPosition);
        }

        // Checked even when no podcast matched the id.
        if (mPodcastListType == PodcastListFragment.PODCAST_LIST_TYPE_SAVED && mStubViewSavedPodcasts != null && podcastArray.size() == 0) {
            mStubViewSavedPodcasts.setVisibility(View.VISIBLE);
        }
    }

    public void notifyPodcastChange(Podcast podcast) {
        int adapterPosition = getPodcastPositionById(podcast.id);
        if (adapterPosition > -1) {
            notifyItemChanged(adapterPosition + (useHeader ? 1 : 0));
        }
    }

    public void notififyPodcastDelete(Podcast podcast) {
        // This list may hold its own object for the podcast, e.g. the saved one read from the
        // database; that one is reset.
        int adapterPosition = getPodcastPositionById(podcast.id);
        canceledDownloadingPodcast(adapterPosition > -1 ? podcastArray.get(adapterPosition) : podcast);
    }

    /**
     * The object passed in is the one marked downloading, which may differ from the instance
     * stored in this list; the row is redrawn only if the id is present.
     */
    public void updateDownloadStatusForPodcast(Podcast podcast) {
        int adapterPosition = getPodcastPositionById(podcast.id);
        mApp.addPodcastIdToDownloadingList(podcast.id);
        podcast.isDownloading = true;
        if (adapterPosition > -1) {
            notifyItemChanged(adapterPosition + (useHeader ? 1 : 0));
        }
    }

    /**
     * downloadImage is not changed here, unlike in canceledDownloadingPodcast.
     */
    public void doneDownloadingPodcast(Podcast podcast) {
        int adapterPosition = getPodcastPositionById(podcast.id);
        podcast.isCached = true;
        podcast.isDownloading = false;
        mApp.removePodcastFromDownloadingList(podcast.id);
        if (adapterPosition > -1) {
            notifyItemChanged(adapterPosition + (useHeader ? 1 : 0));
        }
    }

    /**
     * Resets all four download fields to their not-saved values, with the save icon and zero
     * progress, so the next bind shows the row as never downloaded.
     */
    public void canceledDownloadingPodcast(Podcast podcast){

        int adapterPosition = getPodcastPositionById(podcast.id);
        podcast.isCached = false;
        podcast.isDownloading = false;
        podcast.downloadImage = R.drawable.pc_btn_save;
        podcast.downloadProgress = 0;
        mApp.removePodcastFromDownloadingList(podcast.id);
        if (adapterPosition > -1) {
            notifyItemChanged(adapterPosition + (useHeader ? 1 : 0));
        }
    }

    /**
     * Changing isOffline changes getItemViewType for every row, so the full redraw makes
     * RecyclerView build holders of the other type.
     */
    public void toggleViewForNetworkStatus(boolean offlineMode) {
        isOffline = offlineMode;
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first index in podcastArray whose id equals podcastId
     * ignoring case, or -1. Podcasts hidden by an active filter are not found. Callers add one for
     * the header themselves.
     */
    private int getPodcastPositionById(String podcastId) {
        int result = -1;
        int nbrPodcasts = getPodcastCount();
        for (int i=0; i<nbrPodcasts; i++) {
            Podcast p = podcastArray.get(i);
            if (p.id.equalsIgnoreCase(podcastId)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Only PODCAST_REMOVE_FAV and PODCAST_ADD_FAV of PodcastListFragment (any case) change the
     * favorite flag. Any other action just redraws the row.
     */
    public void updatePodcast(String podcastId, String podcastUpdateAction) {
        int adapterPosition = getPodcastPositionById(podcastId);
        if (adapterPosition > -1) {
            Podcast p = podcastArray.get(adapterPosition);
            if (podcastUpdateAction.equalsIgnoreCase(PodcastListFragment.PODCAST_REMOVE_FAV)) {
                p.isFavorite = false;
            } else if (podcastUpdateAction.equalsIgnoreCase(PodcastListFragment.PODCAST_ADD_FAV)) {
                p.isFavorite = true;
            }
            notifyItemChanged(adapterPosition + (useHeader ? 1 : 0));
        }
    }

    /**
     * Unlike clearPodcasts, this empties the same list objects in place.
     */
    public void clearAllPodcasts(boolean refreshUI) {
        podcastArray.clear();
        searchedPodcasts.clear();

        // With refreshUI false no notify is sent, and the caller is left to refresh the view.
        if (refreshUI) {
            notifyDataSetChanged();
        }
    }

    // Keeps only the searched podcasts whose title contains the query
    public void setFilter(String queryText) {
        // Only titles are lowercased, and queryText is used as given. For example, "ep" matches a
        // title "Episode 12" but "Ep" does not, and an empty query keeps every podcast.
        podcastArray = new ArrayList<>();
        for (Podcast podcast : searchedPodcasts) {
            if (podcast.title.toLowerCase().contains(queryText)) {
                podcastArray.add(podcast);
            }
        }
        notifyDataSetChanged();
    }

    public void flushFilter() {
        podcastArray = new ArrayList<>();
        // Copies searchedPodcasts into a fresh list, so podcasts added only by addPodcast are
        // dropped and those removed by removePodcast return.
        podcastArray.addAll(searchedPodcasts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; after setFilter, flushFilter or clearPodcasts the adapter
     * holds a different list than the one returned earlier.
     */
    public List<Podcast> currentPodcastList(){return podcastArray;}

    public void setOnPodcastItemClickListener(PodcastContextMenuListener listener) {
        this.onPodcastItemClickListener = listener;
    }

    public void setRecyclerListListener(RecyclerViewClickListener listener) {
        this.mRecyclerClickListener = listener;
    }

    /**
     * Only the length of visibleCells is used, not its values. An empty array redraws everything;
     * otherwise positions from the first podcast row are redrawn. For example, 3 cells with the
     * header notify 1 to 3, and without it 0 to 3.
     */
    public void setCurrentPlayingIndicator(String id, int[] visibleCells) {
        nowPlayingPodcastId = id;

        if (visibleCells.length == 0){
            notifyDataSetChanged();
        }
        else {
            int last = visibleCells.length + (useHeader ? 0:1);

            for (int i = 0; i < last; i++) {
                notifyItemChanged(i + (useHeader ? 1:0));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        this.context = parent.getContext();
        switch (viewType) {
            // Online rows always get false for isOffline, so their options button is visible and
            // clickable.
            case TYPE_PODCAST_ROW:
                viewHolder = new PodcastListItemViewHolder(
                        layoutInflater.inflate(R.layout.podcast_list_row, parent, false),
                        onPodcastItemClickListener,
                        mRecyclerClickListener,
                        useHeader,
                        false);
                break;
            // Offline rows read isOffline when the holder is built, and the holder keeps that look
            // for its life.
            case TYPE_PODCAST_ROW_OFFLINE:
                viewHolder = new PodcastListItemViewHolder(
                        layoutInflater.inflate(R.layout.podcast_list_row, parent, false),
                        onPodcastItemClickListener,
                        mRecyclerClickListener,
                        useHeader,
                        isOffline);
                break;
            case TYPE_PODCAST_HEADER:
                viewHolder = new HeaderHolder(
                        layoutInflater.inflate(R.layout.podcast_list_header, parent, false),
                        mRecyclerClickListener);
                break;
            // Reached only if getItemViewType returns a value other than the three constants.
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is checked too, so a holder is cast to HeaderHolder only when it really is
        // one.
        if (position == 0 && holder.getItemViewType() == TYPE_PODCAST_HEADER && useHeader) {
            bindHeaderView((HeaderHolder) holder, position);
        } else {
            // The position is shifted back by one while the header is shown, which gives the
            // podcastArray index.
            bindPodcastRow((PodcastListItemViewHolder) holder, position - (useHeader ? 1 : 0));
        }
    }

    /**
     * Both toggles do nothing when already in the wanted state; otherwise every row shifts by one
     * position, so the whole list is redrawn.
     */
    public void hideHeader() {
        if (useHeader) {
            useHeader = false;
            this.notifyDataSetChanged();
        }
    }

    public void showHeader() {
        if (!useHeader) {
            useHeader = true;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Shows podcasts 0 and 1, once there are two. When the first is hour 2 they are swapped, so the
     * hourOne label and its date always fill the first slot.
     */
    private void bindHeaderView(HeaderHolder holder, int position) {
        // With fewer than two podcasts the labels are not touched and keep their earlier text.
        if(podcastArray.size() > 1) {
            if (useHeader) {
                Podcast p1 = podcastArray.get(0);
                Podcast p2 = podcastArray.get(1);
                // Only the first podcast's hour decides the swap. For example, first hour 2 and
                // second hour 1 puts the second podcast in slot one.
                if (p1.hour == 2){
                    Podcast pTemp = p1;
                    p1 = p2;
                    p2 = pTemp;
                }

                holder.lblHeaderDate1.setText(simpleDateFormatHeader.format(p1.releaseDate));
                holder.lblHeaderDate2.setText(simpleDateFormatHeader.format(p2.releaseDate));

                // The label pairs the podcast's episode number with the fixed hourOne or hourTwo
                // string, not with the podcast's own hour field.
                holder.lblHeaderEp1.setText(res.getString(R.string.podcast_header_ep, p1.episodeNumber, hourOne));
                holder.lblHeaderEp2.setText(res.getString(R.string.podcast_header_ep, p2.episodeNumber, hourTwo));
            }
        }

    }

    /**
     * position is an index into podcastArray, already stripped of the header offset.
     */
    private void bindPodcastRow(PodcastListItemViewHolder holder, int position) {
        Podcast podcast = podcastArray.get(position);
        String podcastReleaseDate = simpleDateFormat.format(podcast.releaseDate);
        // duration is passed as seconds; for example, 3725 formats as 1:02:05.
        String podcastDuration = DateUtils.formatElapsedTime(podcast.duration);

        // The tag holds the list index, not the adapter position.
        holder.btnMore.setTag(position);
        // The header can be hidden or shown after the holder was created.
        holder.isUsingHeader = useHeader;
        holder.btnMore.setSelected(false); //reset this button's selected state
        holder.lblPodcastTitle.setText(String.format(episodeTitleTemplate, podcast.episodeNumber, podcast.hour));

        // Indicators are set to null when off, because a recycled holder may still carry one from
        // another podcast.
        Drawable favDrawable = podcast.isFavorite ? isFavoriteIndicator : null;
        holder.lblPodcastTitle.setCompoundDrawablesWithIntrinsicBounds(favDrawable, null, null, null);

        boolean isPlaying = podcast.id.equalsIgnoreCase(nowPlayingPodcastId);
        Drawable playDrawable = isPlaying ? nowPlayingIndicator:null;
        holder.lblPodcastInfo.setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null);

        holder.btnDownload.setImageResource(podcast.downloadImage);

        // While downloading, the info label shows the downloading text, and the bar shows
        // downloadProgress against the holder's maximum of 100.
        if (podcast.isDownloading) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(podcast.downloadProgress);
            holder.lblPodcastInfo.setText(downloadingText);
        }
        else {
            holder.progressBar.setVisibility(View.GONE);

            // If both strings are empty, the label keeps its previous text.
            if (!TextUtils.isEmpty(podcastReleaseDate) || !TextUtils.isEmpty(podcastDuration)){
                holder.lblPodcastInfo.setText(String.format(episodeInfoTemplate, podcastReleaseDate, podcastDuration));
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public void updateAdapterRow(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while useHeader is set; every other position is a row
        // whose type depends only on isOffline.
        return (position == 0 && useHeader ? TYPE_PODCAST_HEADER : isOffline ? TYPE_PODCAST_ROW_OFFLINE : TYPE_PODCAST_ROW);
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        // The header's id is -1, and a row's id is its podcast id's hashCode; for example, id "a"
        // gives 97.
        return (viewType == TYPE_PODCAST_HEADER ? -1 : getItem(position).id.hashCode());
    }

    public Podcast getItem(int position) {
        // Takes an adapter position; the podcastArray index is one less while the header is on.
        return podcastArray.get(position - (useHeader ? 1 : 0));
    }

    public int getPodcastCount() {
        return podcastArray.size();
    }

    @Override
    public int getItemCount() {
        int podcastCount = getPodcastCount();
        // For example, 10 podcasts with the header give 11 items.
        return (useHeader ? 1 : 0) + podcastCount;
    }

    /**
     * bindHeaderView fills its four labels. Clicks on the two header slots are reported with index
     * 0 or 1 and zero coordinates, and only when a listener was given.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.lblHeaderDate1)
        TextView lblHeaderDate1;
        @Bind(R.id.lblHeaderDate2)
        TextView lblHeaderDate2;
        @Bind(R.id.lblHeaderEp1)
        TextView lblHeaderEp1;
        @Bind(R.id.lblHeaderEp2)
        TextView lblHeaderEp2;

        private RecyclerViewClickListener viewListener;

        public HeaderHolder(View itemView, RecyclerViewClickListener viewClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.viewListener = viewClickListener;
        }

        @OnClick(R.id.podcastHeader1)
        public void podcastHeaderOneClick(View v) {
            if(viewListener != null)
            {
                viewListener.onClick(v, 0, 0.0f,0.0f);
            }


        }

        @OnClick(R.id.podcastHeader2)
        public void podcastHeaderTwoClick(View v) {
            if(viewListener != null)
            {
                viewListener.onClick(v, 1, 0.0f,0.0f);
            }
        }
    }

    /**
     * Row holder that also acts as the popup's item and dismiss listener and as the touch listener
     * of its whole row view.
     */
    static class PodcastListItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener, View.OnTouchListener {

        @Bind(R.id.btnPodcastOptions)
        ImageButton btnMore;
        @Bind(R.id.btnCachePodcast)
        ImageButton btnDownload;
        @Bind(R.id.tvPodcastRowTitle)
        TextView lblPodcastTitle;
        @Bind(R.id.lblPodcastInfo)
        TextView lblPodcastInfo;
        @Bind(R.id.downloadProgressBar)
        ProgressBar progressBar;

        private PodcastContextMenuListener listener;
        private final RecyclerViewClickListener viewListener;
        /**
         * Copied from the adapter on each bind, so onTouch subtracts the right offset after the
         * header is shown or hidden.
         */
        private boolean isUsingHeader;

        public PodcastListItemViewHolder(View itemView, PodcastContextMenuListener listener, RecyclerViewClickListener viewListener, boolean isUsingHeader, boolean isOffline) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            this.viewListener = viewListener;
            this.isUsingHeader = isUsingHeader;
            // Progress values are read against a maximum of 100.
            progressBar.setMax(100);
            // INVISIBLE keeps the button's space in the layout, and setClickable(false) stops its
            // clicks.
            btnMore.setVisibility(isOffline ? View.INVISIBLE : View.VISIBLE);
            btnMore.setClickable(!isOffline);
            // The whole row reports taps through onTouch rather than through a click listener.
            itemView.setOnTouchListener(this);
        }

        @OnClick(R.id.btnPodcastOptions)
        public void podcastOptions(View v) {

            // Marks the button selected; only the next bindPodcastRow clears it.
            v.setSelected(true);
            boolean isPodcastInFavorite = false;
            if (listener != null) {
                // Without a listener the podcast is treated as not a favorite, and the
                // add-favorite menu is shown.
                isPodcastInFavorite = listener.isPodcastInFavorites(getAdapterPosition());
            }

            // The theme wrapper applies the MyPopupMenu style to the popup.
            Context wrapper = new ContextThemeWrapper(v.getContext(), R.style.MyPopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, v);
            popup.inflate(isPodcastInFavorite ? R.menu.podcast_options_remove_fav : R.menu.podcast_options_add_fav);
            popup.setOnMenuItemClickListener(this);
            popup.setOnDismissListener(this);
            popup.show();
        }

        @OnClick(R.id.btnCachePodcast)
        public void podcastDownload(View v) {
            if (listener != null) {
                listener.savePodcast(getAdapterPosition());
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true, consuming the click, for any item once a listener is set, even for ids
            // not in the switch; it returns false only with no listener.
            boolean result = false;

            if (listener != null) {
                switch (item.getItemId()) {
                    case R.id.menu_tracks:
                        listener.viewPodcastTracks(getAdapterPosition());
                        break;
                    case R.id.menu_comments:
                        listener.viewPodcastComments(getAdapterPosition());
                        break;
                    case R.id.menu_share:
                        listener.sharePodcast(getAdapterPosition());
                        break;
                    case R.id.menu_fav:
                        listener.favoritePodcast(getAdapterPosition());
                        break;
                }
                result = true;
            }

            return result;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift counts as a tap, and it is reported with the touch point. The
            // position has the header removed, unlike the menu callbacks, which pass
            // getAdapterPosition() as is.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                viewListener.onClick(v, getAdapterPosition() - (isUsingHeader ? 1 : 0), event.getX(), event.getY());
            }
            // Returning true consumes every touch, so the row's own onTouchEvent never runs and no
            // standard click or long click fires on it.
            return true;
        }

        @Override
        public void onDismiss(PopupMenu menu) {

            if (listener != null) {
                // Called on every dismiss, including the one that follows choosing an item.
                listener.onMenuClose(getAdapterPosition());
            }

        }
    }

}
