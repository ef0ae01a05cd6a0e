/*
 * Parcels its one Track by handing it to Track's own parcel code. The track's fields travel nested
 * inside this object's Parcel.
 */
package com.syterix.tiesto.data.models.tracks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each entry of a guest mix's track list wraps a single track under the JSON key "track".
 */
public class GuestMixTrack implements Parcelable {

    public Track track;

    public GuestMixTrack() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null track is written as a null marker and comes back as null.
        dest.writeParcelable(this.track, flags);
    }

    protected GuestMixTrack(Parcel in) {
        // Track's class loader is passed so that the nested Track's CREATOR can be found when it
        // is read back.
        this.track = in.readParcelable(Track.class.getClassLoader());
    }

    public static final Parcelable.Creator<GuestMixTrack> CREATOR = new Parcelable.Creator<GuestMixTrack>() {
        @Override
        public GuestMixTrack createFromParcel(Parcel source) {
            return new GuestMixTrack(source);
        }

        @Override
        public GuestMixTrack[] newArray(int size) {
            return new GuestMixTrack[size];
        }
    };
}
