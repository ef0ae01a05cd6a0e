/*
 * Lists a podcast's guest mixes in a ListView as header rows, each followed by its tracks, and
 * animates a now-playing indicator on the row that matches the playback position. setPodcastTrack
 * flattens the mixes into one BaseTrack list. getView picks a header or track layout through
 * isSection, reuses holders kept in view tags, and asks isTrackPlaying and isGuestMixPlaying,
 * which both read the player position through TiestoApp's service. Track start times are in
 * seconds and the player position is in milliseconds, so start times are multiplied by 1000 before
 * comparison.
 */
package com.syterix.tiesto.ui.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.models.tracks.BaseTrack;
import com.syterix.tiesto.data.models.tracks.GuestMix;
import com.syterix.tiesto.data.models.tracks.GuestMixTrack;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends BaseAdapter {
    /**
     * Holds the view lookups for one row; header rows fill only lblArtist and the animation views,
     * leaving the other fields null.
     */
    static class ViewHolder {
        public RelativeLayout trackRowParent;
        public TextView lblTitle;
        public TextView lblDuration;
        public TextView lblArtist;
        public TextView lblTrackPosition;
        public LinearLayout animationHolder;
        public ImageView peak1;
        public ImageView peak2;
        public ImageView peak3;
    }

    /**
     * getItemViewType returns these values, and ListView requires them to lie between 0 and
     * getViewTypeCount minus one.
     */
    private static final int TYPE_TRACK = 0;
    private static final int TYPE_HEADER = 1;

    private int currentPodcastPosition;
    private ArrayList<BaseTrack> tracks;
    private LayoutInflater inflater;
    private Context context;
    private String durationText;
    private String guestMixTitle;
    private AnimationDrawable frameAnimation1;
    private AnimationDrawable frameAnimation2;
    private AnimationDrawable frameAnimation3;
    private Drawable defaultSelectable;


    public TrackListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        durationText = context.getString(R.string.duration);
        tracks = new ArrayList<>();
        guestMixTitle = context.getString(R.string.guest_mix);
        this.context = context;
    }

    /**
     * Appends to the current rows without clearing them. A mix whose artist is "Headline Artist"
     * (in any case) gets no header, so its tracks follow straight after the previous mix's tracks.
     */
    public void setPodcastTrack(PodcastTrack podcastTrack) {
        for (int i = 0; i < podcastTrack.guestMixes.size(); i++) {
            GuestMix gMix = podcastTrack.guestMixes.get(i);

            if (!"Headline Artist".equalsIgnoreCase(gMix.artist)) {
                tracks.add(gMix);
            }


            int trackListSize = gMix.guestMixTracks.size();
            for (int j = 0; j < trackListSize; j++) {
                GuestMixTrack gTrack = gMix.guestMixTracks.get(j);
                // Tracks with no position are numbered by their 1-based index in the mix, e.g. the
                // third track with position 0 becomes 3; the model object itself is changed.
                if (gTrack.track.position == 0) {
                    gTrack.track.position = j + 1;
                }
                tracks.add(gTrack.track);
            }
        }

        notifyDataSetChanged();
    }

    public void setPodcastPosition(int position) {
        currentPodcastPosition = position;
    }

    /**
     * Returns the backing list itself, so rows a caller adds or removes show up in the adapter
     * without any notification.
     */
    public List<BaseTrack> getAllTracks() {
        return tracks;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BaseTrack trackObj = getItem(position);
        return trackObj.isSection() ? TYPE_HEADER : TYPE_TRACK;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public BaseTrack getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Requires the row at position to be a Track. A track counts as playing while the player
     * position lies strictly between its start and the start of the next non-header row, e.g. a
     * start of 90 s and a next start of 240 s give true from 90001 to 239999 ms. It returns false
     * for the last row, for a start time of 0, and when no podcast is playing.
     */
    private boolean isTrackPlaying(int position) {
        Track track = (Track)getItem(position);
        boolean isPlaying = false;
        if (position + 1 < getCount() && track.startTime != 0) {
            int nextTrackPosition = position + 1;

            BaseTrack nextTrack = getItem(nextTrackPosition);

            // skip over guest mix headers to reach the next real track, if there is one
            while (nextTrack != null && nextTrack.isSection()) {
                nextTrack = ++nextTrackPosition < getCount() ? getItem(nextTrackPosition) : null;
            }


            int currentPlayerPosition = getCurrentPlayerPosition();
            if (currentPlayerPosition > -1) {
                int startTime = track.startTime * 1000;
                // With no later timed track the span stays open-ended, up to this large
                // millisecond cap.
                int endTime = 999999999;
                if (nextTrack != null && ((Track)nextTrack).startTime > 0) {
                    endTime = ((Track)nextTrack).startTime * 1000;
                }
                if (endTime > startTime) {
                    isPlaying = (currentPlayerPosition > startTime && currentPlayerPosition < endTime);
                } else {
                    isPlaying = (currentPlayerPosition > endTime && currentPlayerPosition < startTime);
                }
            }
        }

        return isPlaying;
    }

    /**
     * True once the player has reached the first track of any guest mix header from index 1
     * onward; a header at index 0 is never checked. E.g. a header at index 12 whose first track
     * starts at 1800 s makes this true from 1,800,000 ms. With the player stopped the position is
     * -1, so no track starting at 0 or later matches.
     */
    private boolean isGuestMixPlaying() {
        for (int i = 1; i < tracks.size(); i++) {
            BaseTrack t = tracks.get(i);
            // A mix without tracks, as the last row or before the next header, is passed over.
            if (t.isSection() && i + 1 < tracks.size() && !tracks.get(i + 1).isSection()) {

                Track firstTrack = (Track)tracks.get(i + 1);
                if (firstTrack != null && firstTrack.startTime * 1000 <= getCurrentPlayerPosition()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Player position in milliseconds. Returns -1 when the service is not running or the current
     * queue is not the podcast queue.
     */
    private int getCurrentPlayerPosition() {
        if (TiestoApp.get(context).isServiceRunning()
                && TiestoApp.get(context).getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
            return TiestoApp.get(context).getService().getCurrrentMediaPlayer().getCurrentPosition();
        }

        return -1;
    }

    /**
     * The peak views' backgrounds are cast to AnimationDrawable without a check, so both row
     * layouts need currentPlayingAnimation and the peak ids with animated backgrounds.
     */
    private void toggleNowPlayingAnimation(ViewHolder vh, boolean start) {
        if (start) {
            vh.animationHolder.setVisibility(LinearLayout.VISIBLE);
            ((AnimationDrawable)vh.peak1.getBackground()).start();
            ((AnimationDrawable)vh.peak2.getBackground()).start();
            ((AnimationDrawable)vh.peak3.getBackground()).start();
        } else {
            vh.animationHolder.setVisibility(LinearLayout.GONE);
            ((AnimationDrawable)vh.peak1.getBackground()).stop();
            ((AnimationDrawable)vh.peak2.getBackground()).stop();
            ((AnimationDrawable)vh.peak3.getBackground()).stop();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int rowType = getItemViewType(position);

        // ListView passes back only a convertView of the same view type, so the tagged holder
        // matches this row's layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_TRACK:
                    convertView = inflater.inflate(R.layout.tracklist_row, parent, false);

                    holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTrackTitle);
                    holder.lblDuration = (TextView) convertView.findViewById(R.id.lblTrackDurartion);
                    holder.lblArtist = (TextView) convertView.findViewById(R.id.lblArtist);
                    holder.lblTrackPosition = (TextView) convertView.findViewById(R.id.lblTrackPosition);
                    holder.animationHolder = (LinearLayout) convertView.findViewById(R.id.currentPlayingAnimation);
                    holder.peak1 = (ImageView) convertView.findViewById(R.id.peak1);
                    holder.peak2 = (ImageView) convertView.findViewById(R.id.peak2);
                    holder.peak3 = (ImageView) convertView.findViewById(R.id.peak3);
                    break;
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.track_list_section, parent, false);
                    // The section layout's lblTitle is stored in lblArtist, which the header
                    // binding below writes to.
                    holder.lblArtist = (TextView) convertView.findViewById(R.id.lblTitle);
                    holder.animationHolder = (LinearLayout) convertView.findViewById(R.id.currentPlayingAnimation);
                    holder.peak1 = (ImageView) convertView.findViewById(R.id.peak1);
                    holder.peak2 = (ImageView) convertView.findViewById(R.id.peak2);
                    holder.peak3 = (ImageView) convertView.findViewById(R.id.peak3);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // bind data
        switch (rowType) {
            case TYPE_TRACK:
                Track track = (Track)getItem(position);
                holder.lblTitle.setText(track.title);

                if (TextUtils.isEmpty(track.artist)) {
                    holder.lblArtist.setVisibility(View.GONE);
                } else {
                    holder.lblArtist.setVisibility(View.VISIBLE);
                    holder.lblArtist.setText(track.artist);
                }

                holder.lblTrackPosition.setText(String.valueOf(track.position));

                // The start time is in seconds; DateUtils.formatElapsedTime turns, e.g., 125 into
                // 02:05.
                if (track.startTime > 0) {
                    holder.lblDuration.setVisibility(View.VISIBLE);
                    holder.lblDuration.setText(DateUtils.formatElapsedTime(track.startTime));
                } else {
                    holder.lblDuration.setVisibility(View.GONE);
                }

                // A track row animates only before any guest mix has started, so once a mix is
                // reached the track indicators switch off and the headers take over.
                toggleNowPlayingAnimation(holder, isTrackPlaying(position) && !isGuestMixPlaying());

                break;
            case TYPE_HEADER:
                GuestMix guestMix = (GuestMix)getItem(position);

                // if no artist is given use default string as to not display "Guest Mix by null"
                String artistName = TextUtils.isEmpty(guestMix.artist) ? "" : guestMix.artist;

                holder.lblArtist.setText(String.format(guestMixTitle,  artistName));
                // Every header animates together while any guest mix is playing.
                toggleNowPlayingAnimation(holder, isGuestMixPlaying());
                break;
        }

        return convertView;
    }
}
