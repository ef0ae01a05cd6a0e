package com.syterix.tiesto.data.models.comments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One comment on a podcast. A comment made on the device has only its text until the server
 * answers with the stored comment.
 */
public class Comment implements Parcelable {

    public String id;

    public String username;

    public String facebookId;

    public String commentText;

    public Date commentDate;

    /**
     * A new comment; the id stays 0 until the server assigns one.
     */
    public Comment(String commentText, int id) {
        this.commentText = commentText;
        this.id = String.valueOf(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.facebookId);
        dest.writeString(this.commentText);
        // -1 stands for a null date, as in Podcast.
        dest.writeLong(commentDate != null ? commentDate.getTime() : -1);
    }

    protected Comment(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.facebookId = in.readString();
        this.commentText = in.readString();
        long tmpCommentDate = in.readLong();
        this.commentDate = tmpCommentDate == -1 ? null : new Date(tmpCommentDate);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
