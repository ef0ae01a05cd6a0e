/*
 * Parcelable holder for the list of GuestMix sections read from the JSON key "mixPodcastTracks".
 * Its only state is that list, and it uses the same null-flag scheme as GuestMix.
 */
package com.syterix.tiesto.data.models.tracks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PodcastTrack implements Parcelable {


    @SerializedName("mixPodcastTracks")
    public List<GuestMix> guestMixes;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 marks a null list, and byte 1 is followed by the list itself. A reader that
        // skipped this byte would misread the list.
        if (guestMixes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.guestMixes);
        }
    }

    /**
     * The flag is read first. When it is 1, the list is rebuilt with GuestMix's class loader, so
     * each element comes back through GuestMix.CREATOR. When it is anything else, the list is left
     * null.
     */
    protected PodcastTrack(Parcel in) {
        if (in.readByte() == 1) {
            this.guestMixes = new ArrayList<>();
            in.readList(this.guestMixes, GuestMix.class.getClassLoader());
        } else {
            this.guestMixes = null;
        }
    }

    public static final Parcelable.Creator<PodcastTrack> CREATOR = new Parcelable.Creator<PodcastTrack>() {
        @Override
        public PodcastTrack createFromParcel(Parcel source) {
            return new PodcastTrack(source);
        }

        @Override
        public PodcastTrack[] newArray(int size) {
            return new PodcastTrack[size];
        }
    };
}
