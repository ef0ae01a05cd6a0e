/*
 * Does for DBFlow model containers what Track_Adapter does for Track objects, except that values
 * live in a map keyed by column name instead of in fields. The constructor registers each column's
 * Java type. The bind methods pull values out of the container by name, loadFromCursor fills a
 * container from a row, and toModel and toForeignKeyContainer convert between a container and a
 * Track. Column names, types and binding order here must stay in step with Track_Adapter and
 * Track_Table, or statements would bind values to the wrong placeholders.
 */
package com.syterix.tiesto.data.models.tracks;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * This is generated code. Please do not modify.
 */
public final class Track_Container extends ModelContainerAdapter<Track> {
  public Track_Container(DatabaseHolder holder) {
    // Registers the Java type of each of the seven columns under its unquoted name, the same names
    // that the getters and put calls below use.
    columnMap.put("startTime", int.class);
    columnMap.put("artist", String.class);
    columnMap.put("id", String.class);
    columnMap.put("position", int.class);
    columnMap.put("title", String.class);
    columnMap.put("_id", long.class);
    columnMap.put("podcastId", String.class);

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
  public final void bindToInsertValues(ContentValues values, ModelContainer<Track, ?> modelContainer) {
    // Values are read by unquoted name but stored under backquoted column keys. A String column
    // whose getStringValue returns null is stored as NULL.
    values.put("`startTime`", modelContainer.getIntValue("startTime"));
    String v_artist = modelContainer.getStringValue("artist");
    if (v_artist != null) {
      values.put("`artist`", v_artist);
    } else {
      values.putNull("`artist`");
    }
    String v_id = modelContainer.getStringValue("id");
    if (v_id != null) {
      values.put("`id`", v_id);
    } else {
      values.putNull("`id`");
    }
    values.put("`position`", modelContainer.getIntValue("position"));
    String v_title = modelContainer.getStringValue("title");
    if (v_title != null) {
      values.put("`title`", v_title);
    } else {
      values.putNull("`title`");
    }
    String v_podcastId = modelContainer.getStringValue("podcastId");
    if (v_podcastId != null) {
      values.put("`podcastId`", v_podcastId);
    } else {
      values.putNull("`podcastId`");
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, ModelContainer<Track, ?> modelContainer) {
    // _id is read as a long with getLngValue. It is added only here, ahead of the six insert
    // columns.
    values.put("`_id`", modelContainer.getLngValue("_id"));
    bindToInsertValues(values, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Track, ?> modelContainer, int start) {
    // Placeholders start+1 through start+6 follow the same column order as the adapter's insert
    // query, so both paths fill a statement identically.
    statement.bindLong(1 + start, modelContainer.getIntValue("startTime"));
    String v_artist = modelContainer.getStringValue("artist");
    if (v_artist != null) {
      statement.bindString(2 + start, v_artist);
    } else {
      statement.bindNull(2 + start);
    }
    String v_id = modelContainer.getStringValue("id");
    if (v_id != null) {
      statement.bindString(3 + start, v_id);
    } else {
      statement.bindNull(3 + start);
    }
    statement.bindLong(4 + start, modelContainer.getIntValue("position"));
    String v_title = modelContainer.getStringValue("title");
    if (v_title != null) {
      statement.bindString(5 + start, v_title);
    } else {
      statement.bindNull(5 + start);
    }
    String v_podcastId = modelContainer.getStringValue("podcastId");
    if (v_podcastId != null) {
      statement.bindString(6 + start, v_podcastId);
    } else {
      statement.bindNull(6 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ModelContainer<Track, ?> modelContainer) {
    // _id fills placeholder 1, and start 1 pushes the rest to 2 through 7. For example, title goes
    // to 5 + 1 = 6.
    statement.bindLong(1, modelContainer.getLngValue("_id"));
    bindToInsertStatement(statement, modelContainer, 1);
  }

  @Override
  public final boolean exists(ModelContainer<Track, ?> modelContainer) {
    // Same check as Track_Adapter.exists, but _id comes from the container. A value of 0 or below
    // returns false without querying.
    return modelContainer.getLngValue("_id") > 0 && new Select(Method.count()).from(Track.class).where(getPrimaryConditionClause(modelContainer)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Track, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
      // Rows are matched on _id alone, read from the container as a long.
      clause.and(Track_Table._id.eq(modelContainer.getLngValue("_id")));
    return clause;
  }

  @Override
  public final Track toModel(ModelContainer<Track, ?> modelContainer) {
    // Builds a new Track by copying every column out of the container. Nothing is read from the
    // database here.
    Track model = new Track();
    model.startTime = modelContainer.getIntValue("startTime");
    model.artist = modelContainer.getStringValue("artist");
    model.id = modelContainer.getStringValue("id");
    model.position = modelContainer.getIntValue("position");
    model.title = modelContainer.getStringValue("title");
    model._id = modelContainer.getLngValue("_id");
    model.podcastId = modelContainer.getStringValue("podcastId");
    return model;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Track, ?> modelContainer) {
    // A missing column or an SQL NULL calls putDefault instead of put, where Track_Adapter would
    // instead set 0 or null on its fields.
    int index_startTime = cursor.getColumnIndex("startTime");
    if (index_startTime != -1 && !cursor.isNull(index_startTime)) {
    modelContainer.put("startTime", cursor.getInt(index_startTime));
    } else {
      modelContainer.putDefault("startTime");
    }
    int index_artist = cursor.getColumnIndex("artist");
    if (index_artist != -1 && !cursor.isNull(index_artist)) {
    modelContainer.put("artist", cursor.getString(index_artist));
    } else {
      modelContainer.putDefault("artist");
    }
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
    modelContainer.put("id", cursor.getString(index_id));
    } else {
      modelContainer.putDefault("id");
    }
    int index_position = cursor.getColumnIndex("position");
    if (index_position != -1 && !cursor.isNull(index_position)) {
    modelContainer.put("position", cursor.getInt(index_position));
    } else {
      modelContainer.putDefault("position");
    }
    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1 && !cursor.isNull(index_title)) {
    modelContainer.put("title", cursor.getString(index_title));
    } else {
      modelContainer.putDefault("title");
    }
    int index__id = cursor.getColumnIndex("_id");
    if (index__id != -1 && !cursor.isNull(index__id)) {
    // _id uses getLong to keep the full 64-bit key, while startTime and position use getInt.
    modelContainer.put("_id", cursor.getLong(index__id));
    } else {
      modelContainer.putDefault("_id");
    }
    int index_podcastId = cursor.getColumnIndex("podcastId");
    if (index_podcastId != -1 && !cursor.isNull(index_podcastId)) {
    modelContainer.put("podcastId", cursor.getString(index_podcastId));
    } else {
      modelContainer.putDefault("podcastId");
    }
  }

  @Override
  public final ForeignKeyContainer<Track> toForeignKeyContainer(Track model) {
    // The foreign key container carries only _id, the single value that identifies a Track row.
    ForeignKeyContainer<Track> modelContainer = new ForeignKeyContainer<Track>(Track.class);
      modelContainer.put(Track_Table._id, model._id);
    return modelContainer;
  }
}
