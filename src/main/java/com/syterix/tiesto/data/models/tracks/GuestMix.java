/*
 * A section entry in a track list. It holds an artist name plus the nested tracks read from the
 * JSON key "tracks". It is parcelable, so it can be passed between Android components, and it
 * keeps a null track list distinct from an empty one.
 */
package com.syterix.tiesto.data.models.tracks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GuestMix extends BaseTrack implements Parcelable {

    public String artist;

    @SerializedName("tracks")
    public List<GuestMixTrack> guestMixTracks;

    @Override
    public boolean isSection() {
        return true;
    }

    public GuestMix() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artist);
        // A flag byte comes before the list so that null survives the round trip: 0 means null,
        // and 1 means a list follows.
        if (guestMixTracks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.guestMixTracks);
        }
    }

    /**
     * Fields must be read in the exact order writeToParcel wrote them: artist, then the flag byte,
     * then the list.
     */
    protected GuestMix(Parcel in) {
        this.artist = in.readString();
        if (in.readByte() == 1) {
            this.guestMixTracks = new ArrayList<>();
            // A fresh list is filled here; GuestMixTrack's class loader lets readList rebuild the
            // elements that writeList stored.
            in.readList(this.guestMixTracks, GuestMixTrack.class.getClassLoader());
        } else {
            this.guestMixTracks = null;
        }
    }

    public static final Parcelable.Creator<GuestMix> CREATOR = new Parcelable.Creator<GuestMix>() {
        @Override
        public GuestMix createFromParcel(Parcel source) {
            return new GuestMix(source);
        }

        @Override
        public GuestMix[] newArray(int size) {
            return new GuestMix[size];
        }
    };
}
