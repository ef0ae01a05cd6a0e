/*
 * Podcast episode model that is filled from JSON, stored as a database row and passed between
 * Android components in a Parcel. Gson reads each field by its declared name or its SerializedName
 * key. Podcast_Adapter persists only some of the fields. writeToParcel and the Parcel constructor
 * carry every field, and CREATOR rebuilds instances from a Parcel.
 */
package com.syterix.tiesto.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.comments.Comment;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Podcast extends BaseModel implements Parcelable {

    /**
     * Row key assigned by the database. It is package-private so Podcast_Adapter can set it after
     * an insert and read it back for lookups.
     */
    long _id;

    public String id;

    public String title;

    public String artist;

    public String itunesLink;

    public String coverUrlL;

    @SerializedName("mp4Url")
    public String downloadUrl;

    @SerializedName("m3u8Url")
    public String streamUrl;

    public boolean isExclusive;

    public boolean isFavorite;

    /**
     * isCached is persisted as a table column. isDownloading and downloadProgress exist only in
     * memory and in Parcels.
     */
    public boolean isCached = false;

    public boolean isDownloading = false;

    public int downloadProgress = 0;

    public int episodeNumber;

    public int viewsCount;

    public int commentCount;

    public int likeCount;

    public int shareCount;

    public long downloadId;

    public int duration;

    public Date releaseDate;

    public List<Comment> comments;

    public int hour;

    /**
     * Drawable resource id for the download button, starting at pc_btn_save. It travels through
     * the Parcel as a plain int.
     */
    public int downloadImage = R.drawable.pc_btn_save;

    public PodcastTrack guestMix;

    public Podcast() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * one read without the matching write shifts every later value.
     */
    protected Podcast(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        itunesLink = in.readString();
        viewsCount = in.readInt();
        likeCount = in.readInt();
        episodeNumber = in.readInt();
        commentCount = in.readInt();
        shareCount = in.readInt();
        downloadId = in.readLong();
        coverUrlL = in.readString();
        isExclusive = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        hour = in.readInt();
        duration = in.readInt();
        // -1 is the marker written for a null releaseDate, so null comes back as null and any
        // other stored time comes back as a Date.
        long tmpReleaseDate = in.readLong();
        releaseDate = tmpReleaseDate != -1 ? new Date(tmpReleaseDate) : null;
        isCached = in.readByte() != 0;
        isDownloading = in.readByte() != 0;
        downloadProgress = in.readInt();
        downloadImage = in.readInt();
        guestMix = (PodcastTrack) in.readValue(PodcastTrack.class.getClassLoader());
        // A one-byte flag comes before the list. 0x01 means a list follows and is read into a new
        // ArrayList; any other value leaves comments null. This keeps a null list and an empty
        // list distinct.
        if (in.readByte() == 0x01) {
            comments = new ArrayList<Comment>();
            in.readList(comments, Comment.class.getClassLoader());
        } else {
            comments = null;
        }
        downloadUrl = in.readString();
        streamUrl = in.readString();
        _id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(itunesLink);
        dest.writeInt(viewsCount);
        dest.writeInt(likeCount);
        dest.writeInt(episodeNumber);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeLong(downloadId);
        dest.writeString(coverUrlL);
        dest.writeByte((byte) (isExclusive ? 0x01 : 0x00));
        dest.writeByte((byte) (isFavorite ? 0x01 : 0x00));
        dest.writeInt(hour);
        dest.writeInt(duration);
        dest.writeLong(releaseDate != null ? releaseDate.getTime() : -1L);
        dest.writeByte((byte) (isCached ? 0x01 : 0x00));
        dest.writeByte((byte) (isDownloading ? 0x01 : 0x00));
        dest.writeInt(downloadProgress);
        dest.writeInt(downloadImage);
        dest.writeValue(guestMix);
        if (comments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comments);
        }
        dest.writeString(downloadUrl);
        dest.writeString(streamUrl);
        dest.writeLong(_id);
    }

    public static final Parcelable.Creator<Podcast> CREATOR = new Parcelable.Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };
}
