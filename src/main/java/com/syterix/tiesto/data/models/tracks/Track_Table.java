/*
 * Static column descriptors for the `Track` table, used to build DBFlow queries and conditions
 * such as the _id equality in Track_Adapter and Track_Container. getProperty turns a column name
 * into its descriptor, and PROPERTY_CONVERTER exposes the same lookup through
 * BaseContentProvider's converter interface.
 */
package com.syterix.tiesto.data.models.tracks;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify.
 */
public final class Track_Table {
  public static final IntProperty startTime = new IntProperty(Track.class, "startTime");

  public static final Property<String> artist = new Property<String>(Track.class, "artist");

  public static final Property<String> id = new Property<String>(Track.class, "id");

  public static final IntProperty position = new IntProperty(Track.class, "position");

  public static final Property<String> title = new Property<String>(Track.class, "title");

  /**
   * _id is a LongProperty to match the long primary key, while startTime and position are
   * IntProperty.
   */
  public static final LongProperty _id = new LongProperty(Track.class, "_id");

  public static final Property<String> podcastId = new Property<String>(Track.class, "podcastId");

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
        // Same lookup as getProperty, so an unknown name throws here too.
        return  Track_Table.getProperty(propertyName);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets plain and backquoted names reach the same case. For example, both "title"
    // and "`title`" return title, and any name outside the seven columns throws.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`startTime`": {
        return startTime;
      }

      case "`artist`": {
        return artist;
      }

      case "`id`": {
        return id;
      }

      case "`position`": {
        return position;
      }

      case "`title`": {
        return title;
      }

      case "`_id`": {
        return _id;
      }

      case "`podcastId`": {
        return podcastId;
      }

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
