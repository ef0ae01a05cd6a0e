/*
 * Gson target that pairs a count with a music list read from the JSON key "data".
 */
package com.syterix.tiesto.data.models.music;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Object contains list of music
 */
public class MusicModel {

    /**
     * These type labels are plain strings, and nothing in this class reads them.
     */
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_SINGLE = "single-music";

    public int count;

    @SerializedName("data")
    public List<Music> musics;
}
