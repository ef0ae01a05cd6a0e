/*
 * Mirrors nested JSON down to one string, items[i].contentDetails.relatedPlaylists.uploads. Each
 * level is its own inner class, so a missing level leaves that field null.
 */
package com.syterix.tiesto.data.models;

import java.util.List;

public class YoutubeChannel {
    public List<YoutubeChannelItem> items;

    public class YoutubeChannelItem {
        public YoutubeChannelContentDetail contentDetails;
    }

    public class YoutubeChannelContentDetail {
        public YoutubeChannelPlaylists relatedPlaylists;
    }

    public class YoutubeChannelPlaylists {
        public String uploads;
    }
}
