/*
 * Podcast list response. The JSON count fills totalNumberOfPodcasts, and podcasts holds the
 * wrapped entries.
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PodcastModel {

    @SerializedName("count")
    public int totalNumberOfPodcasts;

    @SerializedName("podcasts")
    public List<PodcastContainer> podcasts;
}
