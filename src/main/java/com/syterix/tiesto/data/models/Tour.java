/*
 * Tour date entry read from JSON. SerializedName maps datetime, ticket_status and ticket_url onto
 * camel-case fields, and artists and venue are filled from nested objects.
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Tour {

    @SerializedName("datetime")
    public Date dateTime;

    public String location;

    public String id;

    public String title;

    @SerializedName("ticket_status")
    public String ticketStatus;

    @SerializedName("ticket_url")
    public String ticketUrl;

    public List<TourArtist> artists;

    public TourVenu venue;

    public class TourArtist {
        public String name;
    }

    public class TourVenu {

        public String country;

        public String name;

        /**
         * The coordinates are floats, so they keep only about seven significant digits.
         */
        public float longitude;

        public float latitude;

        public String city;

        public String region;
    }
}
