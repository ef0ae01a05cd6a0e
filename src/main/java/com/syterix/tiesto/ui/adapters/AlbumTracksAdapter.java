/*
 * Binds a list of songs to rows showing each song's title, its artists and a playing icon.
 * setCurrentPlayingIndicator stores the title of the song now playing and redraws rows, and
 * binding shows the icon on every row whose title equals it. A row tap goes to the listener with
 * the row's current adapter position.
 */
package com.syterix.tiesto.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.music.Song;
import com.syterix.tiesto.util.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one album. The song playing now, matched by title, shows the playing icon.
 */
public class AlbumTracksAdapter extends RecyclerView.Adapter<AlbumTracksAdapter.SongViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Song> songs;
    private boolean showArtists;
    private String nowPlayingTitle;
    /**
     * May stay null; taps are then ignored.
     */
    private RecyclerViewClickListener mRecyclerClickListener;

    /**
     * showArtists adds each song's artists below its title, for albums of several artists.
     */
    public AlbumTracksAdapter(Activity activity, boolean showArtists) {
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        songs = new ArrayList<>();
        this.showArtists = showArtists;
    }

    public void setRecyclerListListener(RecyclerViewClickListener listener) {
        mRecyclerClickListener = listener;
    }

    public void setMusic(List<Song> songs) {
        // Keeps the caller's list itself, not a copy, and getAllTracks returns that same list.
        this.songs = songs;
        notifyDataSetChanged();
    }

    public List<Song> getAllTracks() {
        return songs;
    }

    /**
     * Marks the song with this title and redraws the given rows, or every row when none are given.
     */
    public void setCurrentPlayingIndicator(String title, int[] cells) {
        // Matching is by title, so two songs with the same title both show the icon.
        nowPlayingTitle = title;
        // cells must not be null. Pass the old and new rows, for example {2, 5}, to redraw just
        // those two rows; an empty array redraws every row.
        if (cells.length == 0) {
            notifyDataSetChanged();
        } else {
            for (int cell : cells) {
                notifyItemChanged(cell);
            }
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(layoutInflater.inflate(R.layout.album_track_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.lblSongTitle.setText(song.title);
        holder.lblSongArtists.setText(song.artists);
        holder.lblSongArtists.setVisibility(showArtists ? View.VISIBLE : View.GONE);
        // TextUtils.equals counts two nulls as equal, so a song with a null title matches while
        // nowPlayingTitle is still null.
        holder.imgSongPlaying.setVisibility(TextUtils.equals(song.title, nowPlayingTitle) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerClickListener != null) {
                    // The position is read at tap time, so it stays correct after rows move; the
                    // zeros fill the touch coordinates the listener takes.
                    mRecyclerClickListener.onClick(v, holder.getAdapterPosition(), 0, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Looks up its three views once, when the row is created.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView lblSongTitle;
        TextView lblSongArtists;
        ImageView imgSongPlaying;

        SongViewHolder(View itemView) {
            super(itemView);
            lblSongTitle = (TextView) itemView.findViewById(R.id.lblSongTitle);
            lblSongArtists = (TextView) itemView.findViewById(R.id.lblSongArtists);
            imgSongPlaying = (ImageView) itemView.findViewById(R.id.imgSongPlaying);
        }
    }
}
