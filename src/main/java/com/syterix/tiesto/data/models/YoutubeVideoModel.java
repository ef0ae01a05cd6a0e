/*
 * Holds one page of a YouTube video list response as plain public fields that Gson fills by
 * matching JSON keys to field names. Thumbnails come in five size variants, and each has its own
 * empty subclass of one shared shape. Two fields are renamed with @SerializedName: the key
 * "default" and the key "resourceId".
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class YoutubeVideoModel {//youtube api

    public YoutubePageInfo pageInfo;
    public String nextPageToken;

    public List<YoutubeVideo> items;

    /**
     * Shared url, width and height for every thumbnail size, so each size differs from the others
     * only by its type.
     */
    class ThumbnailImpl {
        public String url;
        int width, height;
    }

    public class ThumbnailDefault extends ThumbnailImpl {
    }

    public class ThumbnailMedium extends ThumbnailImpl {
    }

    public class ThumbnailHigh extends ThumbnailImpl {
    }

    public class ThumbnailStandard extends ThumbnailImpl {
    }

    public class ThumbnailMax extends ThumbnailImpl {
    }

    public class Thumbnail {

        /**
         * Java keywords cannot be field names, so the JSON key "default" is mapped onto
         * defaultThumb.
         */
        @SerializedName("default")
        public ThumbnailDefault defaultThumb;
        public ThumbnailMedium medium;
        public ThumbnailHigh high;
        public ThumbnailStandard standard;
        public ThumbnailMax maxres;
    }

    public class VideoData {
        public Date publishedAt ;
        public String channelId,title,description;
        public Thumbnail thumbnails;
        public String channelTitle;

        /**
         * The JSON key resourceId is read into a field named channelResource, whose VideoResource
         * holds kind and videoId.
         */
        @SerializedName("resourceId")
        public VideoResource channelResource;

        public String liveBroadcastContent;
    }

    public class VideoResource {
        public String kind,videoId;
    }


    public class YoutubePageInfo {
        public int totalResults;
        public int resultsPerPage;
    }

    public class YoutubeVideo {

        public String id;
        public VideoData snippet;
    }

}
