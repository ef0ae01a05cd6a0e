/*
 * Names the thirteen Podcast columns as typed query properties and maps a column name back to its
 * property. Query code uses the static fields; Podcast_Adapter, for example, builds its key clause
 * with _id.eq. getProperty and PROPERTY_CONVERTER handle lookups by name, and any name outside
 * this list raises IllegalArgumentException. The fields match the columns created by
 * Podcast_Adapter.getCreationQuery.
 */
package com.syterix.tiesto.data.models;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Podcast_Table {
    /**
     * LongProperty and IntProperty give primitive-typed comparisons for numeric columns. Strings,
     * booleans and the date use the generic Property.
     */
    public static final LongProperty _id = new LongProperty(Podcast.class, "_id");

    public static final Property<String> id = new Property<String>(Podcast.class, "id");

    public static final Property<String> title = new Property<String>(Podcast.class, "title");

    public static final Property<String> artist = new Property<String>(Podcast.class, "artist");

    public static final IntProperty episodeNumber = new IntProperty(Podcast.class, "episodeNumber");

    public static final LongProperty downloadId = new LongProperty(Podcast.class, "downloadId");

    public static final Property<String> coverUrlL = new Property<String>(Podcast.class, "coverUrlL");

    /**
     * Typed as Boolean for queries, although the column stores 1 or 0 as INTEGER.
     */
    public static final Property<Boolean> isExclusive = new Property<Boolean>(Podcast.class, "isExclusive");

    public static final Property<Boolean> isFavorite = new Property<Boolean>(Podcast.class, "isFavorite");

    public static final IntProperty hour = new IntProperty(Podcast.class, "hour");

    public static final IntProperty duration = new IntProperty(Podcast.class, "duration");

    /**
     * Typed as Date, while the column holds the Long produced by the date converter in
     * Podcast_Adapter.
     */
    public static final Property<Date> releaseDate = new Property<Date>(Podcast.class, "releaseDate");

    public static final Property<Boolean> isCached = new Property<Boolean>(Podcast.class, "isCached");

    /**
     * Forwards to getProperty, so the provider path and direct lookups share one mapping and raise
     * the same error.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return getProperty(propertyName);
        }
    };

    public static BaseProperty getProperty(String propertyName) {
        // quoteIfNeeded adds backticks to a bare name, so "hour" and "`hour`" both reach the
        // "`hour`" case. The match is case-sensitive.
        switch (QueryBuilder.quoteIfNeeded(propertyName)) {
            case "`_id`": {
                return _id;
            }
            case "`id`": {
                return id;
            }
            case "`title`": {
                return title;
            }
            case "`artist`": {
                return artist;
            }
            case "`episodeNumber`": {
                return episodeNumber;
            }
            case "`downloadId`": {
                return downloadId;
            }
            case "`coverUrlL`": {
                return coverUrlL;
            }
            case "`isExclusive`": {
                return isExclusive;
            }
            case "`isFavorite`": {
                return isFavorite;
            }
            case "`hour`": {
                return hour;
            }
            case "`duration`": {
                return duration;
            }
            case "`releaseDate`": {
                return releaseDate;
            }
            case "`isCached`": {
                return isCached;
            }
            // Any other name, including a column of another table, fails here instead of returning
            // null.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
