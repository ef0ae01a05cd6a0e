/*
 * Maps Track objects to and from the `Track` SQLite table for DBFlow. It binds fields into
 * ContentValues or prepared statements, reads cursor rows back into a model, and identifies each
 * row by the auto-increment _id. The insert binding leaves _id out so the database assigns it, and
 * updateAutoIncrement then writes the new id onto the model. The full binding puts _id first and
 * reuses the insert binding with a shifted start index. Column order in the bind methods must
 * match the column lists in the two INSERT query strings.
 */
package com.syterix.tiesto.data.models.tracks;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * This is generated code. Please do not modify.
 */
public final class Track_Adapter extends ModelAdapter<Track> {
  public Track_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<Track> getModelClass() {
    return Track.class;
  }

  @Override
  public final String getTableName() {
    return "`Track`";
  }

  @Override
  public final void updateAutoIncrement(Track model, Number id) {
    // Stores a generated id on the model as a long; for example, an Integer 7 becomes 7L.
    model._id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Track model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Track model) {
    // startTime and position are primitives and are always written. Each String column is written
    // as an explicit NULL when its field is null.
    values.put("`startTime`", model.startTime);
    if (model.artist != null) {
      values.put("`artist`", model.artist);
    } else {
      values.putNull("`artist`");
    }

    if (model.id != null) {
      values.put("`id`", model.id);
    } else {
      values.putNull("`id`");
    }

    values.put("`position`", model.position);
    if (model.title != null) {
      values.put("`title`", model.title);
    } else {
      values.putNull("`title`");
    }

    if (model.podcastId != null) {
      values.put("`podcastId`", model.podcastId);
    } else {
      values.putNull("`podcastId`");
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, Track model) {
    // _id is added only here, on top of the six insert columns, which gives all seven columns.
    values.put("`_id`", model._id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Track model, int start) {
    // Placeholder indices are start plus 1 through 6, in the order of getInsertStatementQuery.
    // With start 0 they fill placeholders 1 to 6.
    statement.bindLong(start + 1, model.startTime);
    if (model.artist != null) {
      statement.bindString(start + 2, model.artist);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.id != null) {
      statement.bindString(start + 3, model.id);
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindLong(start + 4, model.position);
    if (model.title != null) {
      statement.bindString(start + 5, model.title);
    } else {
      statement.bindNull(start + 5);
    }

    if (model.podcastId != null) {
      statement.bindString(start + 6, model.podcastId);
    } else {
      statement.bindNull(start + 6);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Track model) {
    // _id takes placeholder 1, and start 1 shifts the other six columns to placeholders 2 through
    // 7. For example, podcastId lands at 1 + 6 = 7, matching getCompiledStatementQuery.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Six placeholders and no _id column, so the key is left for SQLite to assign.
    return "INSERT INTO `Track`(`startTime`,`artist`,`id`,`position`,`title`,`podcastId`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven placeholders, with _id first, in the order bindToStatement binds them.
    return "INSERT INTO `Track`(`_id`,`startTime`,`artist`,`id`,`position`,`title`,`podcastId`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // _id is declared as the primary key. IF NOT EXISTS makes running this on an existing table do
    // nothing.
    return "CREATE TABLE IF NOT EXISTS `Track`(`startTime` INTEGER,`artist` TEXT,`id` TEXT,`position` INTEGER,`title` TEXT,`_id` INTEGER,`podcastId` TEXT, PRIMARY KEY(`_id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Track model) {
    // Each column is looked up by name. A missing column (index -1) or an SQL NULL resets the
    // field to 0 or null, so a reused model never keeps a stale value from an earlier row.
    int index_startTime = cursor.getColumnIndex("startTime");
    if (index_startTime != -1 && !cursor.isNull(index_startTime)) {
      model.startTime = cursor.getInt(index_startTime);
    } else {
      model.startTime = 0;
    }

    int index_artist = cursor.getColumnIndex("artist");
    if (index_artist != -1 && !cursor.isNull(index_artist)) {
      model.artist = cursor.getString(index_artist);
    } else {
      model.artist = null;
    }

    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getString(index_id);
    } else {
      model.id = null;
    }

    int index_position = cursor.getColumnIndex("position");
    if (index_position != -1 && !cursor.isNull(index_position)) {
      model.position = cursor.getInt(index_position);
    } else {
      model.position = 0;
    }

    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }

    int index__id = cursor.getColumnIndex("_id");
    if (index__id != -1 && !cursor.isNull(index__id)) {
      // _id is read with getLong, keeping the full 64-bit key, while the two other numeric columns
      // use getInt.
      model._id = cursor.getLong(index__id);
    } else {
      model._id = 0;
    }

    int index_podcastId = cursor.getColumnIndex("podcastId");
    if (index_podcastId != -1 && !cursor.isNull(index_podcastId)) {
      model.podcastId = cursor.getString(index_podcastId);
    } else {
      model.podcastId = null;
    }

  }

  @Override
  public final boolean exists(Track model) {
    // When _id is 0 or below, which is the default for a model that was never given an id, the
    // method returns false without querying. Otherwise it counts the rows that have this _id.
    return model._id > 0 && new Select(Method.count()).from(Track.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Track model) {
    // A row is identified by _id alone.
    ConditionGroup clause = ConditionGroup.clause();
      clause.and(Track_Table._id.eq(model._id));
    return clause;
  }

  @Override
  public final Track newInstance() {
    return new Track();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates to Track_Table, which throws IllegalArgumentException for an unknown column name.
    return Track_Table.getProperty(columnName);
  }
}
