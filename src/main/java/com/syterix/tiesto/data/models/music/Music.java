/*
 * Carries one music item between Android components as a Parcel. writeToParcel flattens the
 * fields, the cover and the song list in one fixed order, and the Parcel constructor reads them
 * back in that same order when CREATOR rebuilds the object. TiestoApp keeps these objects as the
 * current album and as the queue of singles.
 */
package com.syterix.tiesto.data.models.music;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single or an album, told apart by type (MusicModel.TYPE_SINGLE or TYPE_ALBUM). Singles carry
 * their file in songUrls, albums their songs.
 */
public class Music implements Parcelable {

    public String id;

    public String title;

    public String type;

    public Date releaseDate;

    public Cover cover;

    public List<Song> songs;

    public List<String> songUrls;

    /**
     * Holds the main and thumbnail image URLs. They are parceled as two strings, mainUrl then
     * thumbUrl, and the Parcel constructor reads them in that order.
     */
    public static class Cover implements Parcelable {

        public String mainUrl;

        public String thumbUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mainUrl);
            dest.writeString(this.thumbUrl);
        }

        public Cover() {
        }

        protected Cover(Parcel in) {
            this.mainUrl = in.readString();
            this.thumbUrl = in.readString();
        }

        public static final Parcelable.Creator<Cover> CREATOR = new Parcelable.Creator<Cover>() {
            @Override
            public Cover createFromParcel(Parcel source) {
                return new Cover(source);
            }

            @Override
            public Cover[] newArray(int size) {
                return new Cover[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        // -1 stands for a null date, as in Podcast.
        dest.writeLong(releaseDate != null ? releaseDate.getTime() : -1);
        // writeParcelable writes the class name before the data, so a null cover goes out as a
        // null marker and readParcelable gives back null.
        dest.writeParcelable(this.cover, flags);
        // writeTypedList writes the size first, -1 for a null list, and then each Song through its
        // own writeToParcel. createTypedArrayList mirrors this and gives back null for a null
        // list.
        dest.writeTypedList(this.songs);
        dest.writeStringList(this.songUrls);
    }

    public Music() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. A new field has to go in at the same
     * place in both methods.
     */
    protected Music(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        long tmpReleaseDate = in.readLong();
        this.releaseDate = tmpReleaseDate == -1 ? null : new Date(tmpReleaseDate);
        // readParcelable uses this class loader to find the Cover CREATOR from the class name that
        // was written.
        this.cover = in.readParcelable(Cover.class.getClassLoader());
        this.songs = in.createTypedArrayList(Song.CREATOR);
        this.songUrls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
