/*
 * Startup payload pairing a campaign with a playlist video id read from the JSON key
 * playListVideoId.
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;

public class Initialization {

    @SerializedName("playListVideoId")
    public String playlistVideoId;
    public Campaign campaign;
}
