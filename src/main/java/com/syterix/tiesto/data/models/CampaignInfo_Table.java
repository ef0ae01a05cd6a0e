/*
 * Maps each column of the Campaign.CampaignInfo table to a typed query property, and maps a column
 * name back to that property. The static fields are the properties used to build queries.
 * getProperty switches on the backtick-quoted name, and PROPERTY_CONVERTER gives the content
 * provider layer the same lookup. Only ten columns are known here, and any other name raises
 * IllegalArgumentException.
 */
package com.syterix.tiesto.data.models;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class CampaignInfo_Table {
    /**
     * Long-typed so comparisons such as eq take a primitive long; every other column here uses the
     * generic Property with its Java type.
     */
    public static final LongProperty _id = new LongProperty(Campaign.CampaignInfo.class, "_id");

    public static final Property<String> subTitleColor = new Property<String>(Campaign.CampaignInfo.class, "subTitleColor");

    public static final Property<Date> startDateTime = new Property<Date>(Campaign.CampaignInfo.class, "startDateTime");

    public static final Property<String> campaingUrl = new Property<String>(Campaign.CampaignInfo.class, "campaingUrl");

    public static final Property<String> titleColor = new Property<String>(Campaign.CampaignInfo.class, "titleColor");

    public static final Property<String> thumbImageUrl = new Property<String>(Campaign.CampaignInfo.class, "thumbImageUrl");

    public static final Property<String> backgroundImageUrl = new Property<String>(Campaign.CampaignInfo.class, "backgroundImageUrl");

    public static final Property<String> subtitle = new Property<String>(Campaign.CampaignInfo.class, "subtitle");

    public static final Property<String> title = new Property<String>(Campaign.CampaignInfo.class, "title");

    public static final Property<Date> endDateTime = new Property<Date>(Campaign.CampaignInfo.class, "endDateTime");

    /**
     * Holds no logic of its own and forwards to getProperty, so provider-side lookups and direct
     * lookups share one mapping and the same exception on unknown names.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return getProperty(propertyName);
        }
    };

    public static BaseProperty getProperty(String propertyName) {
        // quoteIfNeeded wraps a bare name in backticks, so "title" and "`title`" both reach the
        // "`title`" case. The match is exact and case-sensitive, so "Title" falls through to the
        // default.
        switch (QueryBuilder.quoteIfNeeded(propertyName)) {
            case "`_id`": {
                return _id;
            }
            case "`subTitleColor`": {
                return subTitleColor;
            }
            case "`startDateTime`": {
                return startDateTime;
            }
            case "`campaingUrl`": {
                return campaingUrl;
            }
            case "`titleColor`": {
                return titleColor;
            }
            case "`thumbImageUrl`": {
                return thumbImageUrl;
            }
            case "`backgroundImageUrl`": {
                return backgroundImageUrl;
            }
            case "`subtitle`": {
                return subtitle;
            }
            case "`title`": {
                return title;
            }
            case "`endDateTime`": {
                return endDateTime;
            }
            // Reached for any name not among the ten columns, including column names of other
            // tables.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
