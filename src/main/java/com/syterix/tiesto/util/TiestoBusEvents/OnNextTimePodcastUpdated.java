/*
 * Immutable event holding one long value, the time until the next podcast.
 */
package com.syterix.tiesto.util.TiestoBusEvents;

public class OnNextTimePodcastUpdated {
    public final long dateTimeUntilNextPodcast;

    public OnNextTimePodcastUpdated(long dateTimeUntilNextPodcast) {
        this.dateTimeUntilNextPodcast = dateTimeUntilNextPodcast;
    }
}
