/*
 * Moves Podcast objects to and from the Podcast SQLite table. Writes go through bindToInsertValues
 * and bindToInsertStatement, which bind twelve columns in a fixed order. bindToContentValues and
 * bindToStatement put the _id key in front of those columns. loadFromCursor reads the same columns
 * back, exists and getPrimaryConditionClause find a row by _id, and updateAutoIncrement stores the
 * id the database assigns. Only the thirteen listed columns are kept; fields such as itunesLink,
 * likeCount, downloadUrl, comments and guestMix are neither saved nor restored here.
 */
package com.syterix.tiesto.data.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.Date;

public final class Podcast_Adapter extends ModelAdapter<Podcast> {
    /**
     * Date converter taken from the database holder in the constructor. Every releaseDate write
     * and read goes through it, so the column holds a Long.
     */
    private final DateConverter global_typeConverterDateConverter;

    public Podcast_Adapter(DatabaseHolder holder) {
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Podcast> getModelClass() {
        return Podcast.class;
    }

    @Override
    public final String getTableName() {
        return "`Podcast`";
    }

    @Override
    public final void updateAutoIncrement(Podcast model, Number id) {
        model._id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(Podcast model) {
        return model._id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Podcast model) {
        // A null String is written as an explicit NULL rather than skipped, so the stored column
        // is cleared when the field is null.
        if (model.id != null) {
            contentValues.put("`id`", model.id);
        } else {
            contentValues.putNull("`id`");
        }

        if (model.title != null) {
            contentValues.put("`title`", model.title);
        } else {
            contentValues.putNull("`title`");
        }

        if (model.artist != null) {
            contentValues.put("`artist`", model.artist);
        } else {
            contentValues.putNull("`artist`");
        }

        contentValues.put("`episodeNumber`", model.episodeNumber);

        contentValues.put("`downloadId`", model.downloadId);

        if (model.coverUrlL != null) {
            contentValues.put("`coverUrlL`", model.coverUrlL);
        } else {
            contentValues.putNull("`coverUrlL`");
        }

        // Booleans are stored as 1 or 0 in INTEGER columns; loadFromCursor turns them back with ==
        // 1.
        contentValues.put("`isExclusive`", model.isExclusive ? 1 : 0);

        contentValues.put("`isFavorite`", model.isFavorite ? 1 : 0);

        contentValues.put("`hour`", model.hour);

        contentValues.put("`duration`", model.duration);

        // A null date skips the converter and is stored as NULL. Otherwise the converter's Long is
        // stored, and a null result from the converter is also stored as NULL.
        Long refreleaseDate = model.releaseDate != null ? global_typeConverterDateConverter.getDBValue(model.releaseDate) : null;
        if (refreleaseDate != null) {
            contentValues.put("`releaseDate`", refreleaseDate);
        } else {
            contentValues.putNull("`releaseDate`");
        }

        // isCached is the only download-state field persisted; isDownloading and downloadProgress
        // are not written.
        contentValues.put("`isCached`", model.isCached ? 1 : 0);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Podcast model) {
        // Puts the key next to the twelve shared columns so the values carry the row id.
        // bindToInsertValues alone leaves _id out for the database to choose.
        contentValues.put("`_id`", model._id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Podcast model, int start) {
        if (model.id != null) {
            databaseStatement.bindString(start + 1, model.id);
        } else {
            databaseStatement.bindNull(start + 1);
        }

        if (model.title != null) {
            databaseStatement.bindString(start + 2, model.title);
        } else {
            databaseStatement.bindNull(start + 2);
        }

        if (model.artist != null) {
            databaseStatement.bindString(start + 3, model.artist);
        } else {
            databaseStatement.bindNull(start + 3);
        }

        databaseStatement.bindLong(start + 4, model.episodeNumber);

        databaseStatement.bindLong(start + 5, model.downloadId);

        if (model.coverUrlL != null) {
            databaseStatement.bindString(start + 6, model.coverUrlL);
        } else {
            databaseStatement.bindNull(start + 6);
        }

        databaseStatement.bindLong(start + 7, model.isExclusive ? 1L : 0L);

        databaseStatement.bindLong(start + 8, model.isFavorite ? 1L : 0L);

        databaseStatement.bindLong(start + 9, model.hour);

        databaseStatement.bindLong(start + 10, model.duration);

        Long refreleaseDate = model.releaseDate != null ? global_typeConverterDateConverter.getDBValue(model.releaseDate) : null;
        if (refreleaseDate != null) {
            databaseStatement.bindLong(start + 11, refreleaseDate);
        } else {
            databaseStatement.bindNull(start + 11);
        }

        databaseStatement.bindLong(start + 12, model.isCached ? 1L : 0L);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, Podcast model) {
        // _id takes placeholder 1, and passing start 1 shifts the shared columns up by one. id
        // lands at 2 and isCached at 13, matching the thirteen placeholders of
        // getCompiledStatementQuery.
        databaseStatement.bindLong(1, model._id);
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out _id so SQLite assigns it. The column order must match the offsets in
        // bindToInsertStatement.
        return "INSERT INTO `Podcast`(`id`,`title`,`artist`,`episodeNumber`,`downloadId`,`coverUrlL`,`isExclusive`,`isFavorite`,`hour`,`duration`,`releaseDate`,`isCached`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same columns with _id first; this query pairs with bindToStatement.
        return "INSERT INTO `Podcast`(`_id`,`id`,`title`,`artist`,`episodeNumber`,`downloadId`,`coverUrlL`,`isExclusive`,`isFavorite`,`hour`,`duration`,`releaseDate`,`isCached`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Declaring _id as an INTEGER primary key makes it the SQLite rowid alias, so a row
        // inserted without _id gets a fresh id. IF NOT EXISTS keeps repeated creation from
        // failing.
        return "CREATE TABLE IF NOT EXISTS `Podcast`(`_id` INTEGER,`id` TEXT,`title` TEXT,`artist` TEXT,`episodeNumber` INTEGER,`downloadId` INTEGER,`coverUrlL` TEXT,`isExclusive` INTEGER,`isFavorite` INTEGER,`hour` INTEGER,`duration` INTEGER,`releaseDate` INTEGER,`isCached` INTEGER, PRIMARY KEY(`_id`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Podcast model) {
        // Columns are looked up by name, so the cursor may hold them in any order. A column
        // missing from the cursor (index -1) or holding NULL resets the field to its default (0,
        // null or false) instead of keeping the old value.
        int index_id = cursor.getColumnIndex("_id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model._id = cursor.getLong(index_id);
        } else {
            model._id = 0;
        }

        int indexid = cursor.getColumnIndex("id");
        if (indexid != -1 && !cursor.isNull(indexid)) {
            model.id = cursor.getString(indexid);
        } else {
            model.id = null;
        }

        int indextitle = cursor.getColumnIndex("title");
        if (indextitle != -1 && !cursor.isNull(indextitle)) {
            model.title = cursor.getString(indextitle);
        } else {
            model.title = null;
        }

        int indexartist = cursor.getColumnIndex("artist");
        if (indexartist != -1 && !cursor.isNull(indexartist)) {
            model.artist = cursor.getString(indexartist);
        } else {
            model.artist = null;
        }

        int indexepisodeNumber = cursor.getColumnIndex("episodeNumber");
        if (indexepisodeNumber != -1 && !cursor.isNull(indexepisodeNumber)) {
            model.episodeNumber = cursor.getInt(indexepisodeNumber);
        } else {
            model.episodeNumber = 0;
        }

        int indexdownloadId = cursor.getColumnIndex("downloadId");
        if (indexdownloadId != -1 && !cursor.isNull(indexdownloadId)) {
            model.downloadId = cursor.getLong(indexdownloadId);
        } else {
            model.downloadId = 0;
        }

        int indexcoverUrlL = cursor.getColumnIndex("coverUrlL");
        if (indexcoverUrlL != -1 && !cursor.isNull(indexcoverUrlL)) {
            model.coverUrlL = cursor.getString(indexcoverUrlL);
        } else {
            model.coverUrlL = null;
        }

        int indexisExclusive = cursor.getColumnIndex("isExclusive");
        if (indexisExclusive != -1 && !cursor.isNull(indexisExclusive)) {
            // Only exactly 1 reads as true; any other integer gives false.
            model.isExclusive = cursor.getInt(indexisExclusive) == 1;
        } else {
            model.isExclusive = false;
        }

        int indexisFavorite = cursor.getColumnIndex("isFavorite");
        if (indexisFavorite != -1 && !cursor.isNull(indexisFavorite)) {
            model.isFavorite = cursor.getInt(indexisFavorite) == 1;
        } else {
            model.isFavorite = false;
        }

        int indexhour = cursor.getColumnIndex("hour");
        if (indexhour != -1 && !cursor.isNull(indexhour)) {
            model.hour = cursor.getInt(indexhour);
        } else {
            model.hour = 0;
        }

        int indexduration = cursor.getColumnIndex("duration");
        if (indexduration != -1 && !cursor.isNull(indexduration)) {
            model.duration = cursor.getInt(indexduration);
        } else {
            model.duration = 0;
        }

        int indexreleaseDate = cursor.getColumnIndex("releaseDate");
        if (indexreleaseDate != -1 && !cursor.isNull(indexreleaseDate)) {
            // The stored Long becomes a Date again through the same converter used on write.
            model.releaseDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexreleaseDate));
        } else {
            model.releaseDate = null;
        }

        int indexisCached = cursor.getColumnIndex("isCached");
        if (indexisCached != -1 && !cursor.isNull(indexisCached)) {
            model.isCached = cursor.getInt(indexisCached) == 1;
        } else {
            model.isCached = false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean exists(Podcast model) {
        // An _id of 0 or less counts as unsaved and returns false without a query. Otherwise it
        // counts the rows that match the _id clause.
        return model._id > 0 && new Select(Method.count()).from(Podcast.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Podcast model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Rows are identified by _id alone. The id string column is neither the key nor declared
        // unique, so two rows can hold the same id.
        clause.and(Podcast_Table._id.eq(model._id));
        return clause;
    }

    @Override
    public final Podcast newInstance() {
        return new Podcast();
    }

    @Override
    public final BaseProperty getProperty(String propertyName) {
        // Delegates to Podcast_Table so that column lookups share one mapping.
        return Podcast_Table.getProperty(propertyName);
    }
}
