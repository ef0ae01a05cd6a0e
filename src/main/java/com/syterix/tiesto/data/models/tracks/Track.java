package com.syterix.tiesto.data.models.tracks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a podcast's tracklist. startTime is in seconds from the start of the podcast. Saved
 * tracks are stored through Track_Adapter and found again by podcastId.
 */
public class Track extends BaseTrack implements Parcelable {

    /**
     * Auto-increment key assigned by the database; 0 until the row is saved.
     */
    long _id;

    public String id;

    public String title;

    public String artist;

    public int position;

    public int startTime;

    public String podcastId;

    public Track() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeInt(this.position);
        dest.writeInt(this.startTime);
        dest.writeString(this.podcastId);
    }

    protected Track(Parcel in) {
        this._id = in.readLong();
        this.id = in.readString();
        this.title = in.readString();
        this.artist = in.readString();
        this.position = in.readInt();
        this.startTime = in.readInt();
        this.podcastId = in.readString();
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
