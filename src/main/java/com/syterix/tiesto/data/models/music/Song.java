/*
 * Parcels one album song as three strings, title, artists and songUrl, and reads them back in that
 * order. Music nests a list of these and rebuilds it through CREATOR.
 */
package com.syterix.tiesto.data.models.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of an album.
 */
public class Song implements Parcelable {

    public String title;

    public String artists;

    public String songUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artists);
        dest.writeString(this.songUrl);
    }

    public Song() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, so a change to one side must be
     * matched on the other.
     */
    protected Song(Parcel in) {
        this.title = in.readString();
        this.artists = in.readString();
        this.songUrl = in.readString();
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
