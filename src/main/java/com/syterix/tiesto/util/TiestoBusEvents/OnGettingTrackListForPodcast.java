/*
 * Immutable event that pairs a PodcastTrack model with an integer message code and the podcast's
 * id, all set once in the constructor.
 */
package com.syterix.tiesto.util.TiestoBusEvents;

import com.syterix.tiesto.data.models.tracks.PodcastTrack;

public class OnGettingTrackListForPodcast {
    public final PodcastTrack podcastTrackModel;
    public final int podcastMessageForTrackList;
    public final String podcastId;

    public OnGettingTrackListForPodcast(PodcastTrack podcastTrackModel, int podcastMessageForTrackList, String podcastId) {
        this.podcastTrackModel = podcastTrackModel;
        this.podcastMessageForTrackList = podcastMessageForTrackList;
        this.podcastId = podcastId;
    }
}
