/*
 * Gson target for a comment list, mapping the JSON key "count" onto totalNumberOfComments.
 */
package com.syterix.tiesto.data.models.comments;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PodcastComments {

    public List<PodcastComment> comments;

    @SerializedName("count")
    public int totalNumberOfComments;
}
