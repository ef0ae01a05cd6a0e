/*
 * Wraps a single Comment so it can travel inside an Android Parcel, for example between
 * components.
 */
package com.syterix.tiesto.data.models.comments;

import android.os.Parcel;
import android.os.Parcelable;

public class PodcastComment implements Parcelable {

    public Comment comment;

    public PodcastComment() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type so that readValue can rebuild it. The
        // constructor below must read the same single value.
        dest.writeValue(this.comment);
    }

    protected PodcastComment(Parcel in) {
        // The value is read with Comment's class loader, which lets the Parcel find Comment's
        // class when it rebuilds the value.
        this.comment = (Comment) in.readValue(Comment.class.getClassLoader());
    }

    public static final Parcelable.Creator<PodcastComment> CREATOR = new Parcelable.Creator<PodcastComment>() {
        @Override
        public PodcastComment createFromParcel(Parcel source) {
            return new PodcastComment(source);
        }

        @Override
        public PodcastComment[] newArray(int size) {
            return new PodcastComment[size];
        }
    };


}
