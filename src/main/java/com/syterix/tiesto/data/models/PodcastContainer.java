/*
 * Wraps one Podcast, matching the element shape of PodcastModel.podcasts.
 */
package com.syterix.tiesto.data.models;

public class PodcastContainer {

    public Podcast podcast;

    public PodcastContainer(Podcast podcast) {
        this.podcast = podcast;
    }
}
