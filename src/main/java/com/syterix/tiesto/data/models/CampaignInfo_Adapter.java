/*
 * Maps Campaign.CampaignInfo objects to and from the CampaignInfo table for DBFlow: it writes
 * fields into ContentValues or statement positions, reads them back from a cursor and supplies the
 * table's SQL. Dates pass through DateConverter as long values. The insert forms leave out _id so
 * SQLite assigns it, and updateAutoIncrement then copies the new key into the model. The other
 * binding forms put _id first and reuse the insert binding, so the column order must match in
 * every query string.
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

public final class CampaignInfo_Adapter extends ModelAdapter<Campaign.CampaignInfo> {
  /**
   * Taken from the holder for Date, it turns each Date into the long stored in the INTEGER date
   * columns and back again.
   */
  private final DateConverter dateConverter;

  public CampaignInfo_Adapter(DatabaseHolder holder) {
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Campaign.CampaignInfo> getModelClass() {
    return Campaign.CampaignInfo.class;
  }

  @Override
  public final String getTableName() {
    return  "`CampaignInfo`";
  }

  @Override
  public final void updateAutoIncrement(Campaign.CampaignInfo model, Number id) {
    // Copies the key SQLite assigned on insert into the model; a Number of 42 becomes _id 42.
    model._id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Campaign.CampaignInfo model) {
    return  model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return  "_id";
  }

  /**
   * Writes the nine non-key columns; a null field is put as an explicit NULL rather than left out,
   * so every column is always present.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Campaign.CampaignInfo model) {
    if (model.subTitleColor != null) {
      values.put( "`subTitleColor`",  model.subTitleColor);
    } else {
      values.putNull("`subTitleColor`");
    }
    // A date is converted only when set; a null date skips the converter and is stored as NULL.
    Long refstartDateTime = null;
    if (model.startDateTime != null) {
      refstartDateTime =  dateConverter.getDBValue(model.startDateTime);
    }
    if (refstartDateTime != null) {
      values.put("`startDateTime`",refstartDateTime);
    } else {
      values.putNull("`startDateTime`");
    }
    if (model.campaingUrl != null) {
      values.put( "`campaingUrl`",  model.campaingUrl);
    } else {
      values.putNull("`campaingUrl`");
    }
    if (model.titleColor != null) {
      values.put( "`titleColor`",  model.titleColor);
    } else {
      values.putNull("`titleColor`");
    }
    if (model.thumbImageUrl != null) {
      values.put( "`thumbImageUrl`",  model.thumbImageUrl);
    } else {
      values.putNull("`thumbImageUrl`");
    }
    if (model.backgroundImageUrl != null) {
      values.put( "`backgroundImageUrl`",  model.backgroundImageUrl);
    } else {
      values.putNull("`backgroundImageUrl`");
    }
    if (model.subtitle != null) {
      values.put( "`subtitle`",  model.subtitle);
    } else {
      values.putNull("`subtitle`");
    }
    if (model.title != null) {
      values.put( "`title`",  model.title);
    } else {
      values.putNull("`title`");
    }
    Long refendDateTime = null;
    if (model.endDateTime != null) {
      refendDateTime =  dateConverter.getDBValue(model.endDateTime);
    }
    if (refendDateTime != null) {
      values.put("`endDateTime`",refendDateTime);
    } else {
      values.putNull("`endDateTime`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Campaign.CampaignInfo model) {
    // Same as the insert values plus _id, so the key is written as well.
    values.put("`_id`", model._id);
    bindToInsertValues(values, model);
  }

  /**
   * Positions are offset by start: with start 0 the nine fields fill placeholders 1 to 9 of
   * getInsertStatementQuery, and with start 1, as bindToStatement passes, they fill 2 to 10 after
   * _id at 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Campaign.CampaignInfo model, int start) {
    if (model.subTitleColor != null) {
      statement.bindString(start + 1, model.subTitleColor );
    } else {
      statement.bindNull(start + 1);
    }
    Long refstartDateTime = null;
    if (model.startDateTime != null) {
      refstartDateTime =  dateConverter.getDBValue(model.startDateTime);
    }
    if (refstartDateTime != null) {
      statement.bindLong(start + 2, refstartDateTime);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.campaingUrl != null) {
      statement.bindString(start + 3, model.campaingUrl );
    } else {
      statement.bindNull(start + 3);
    }
    if (model.titleColor != null) {
      statement.bindString(start + 4, model.titleColor );
    } else {
      statement.bindNull(start + 4);
    }
    if (model.thumbImageUrl != null) {
      statement.bindString(start + 5, model.thumbImageUrl );
    } else {
      statement.bindNull(start + 5);
    }
    if (model.backgroundImageUrl != null) {
      statement.bindString(start + 6, model.backgroundImageUrl );
    } else {
      statement.bindNull(start + 6);
    }
    if (model.subtitle != null) {
      statement.bindString(start + 7, model.subtitle );
    } else {
      statement.bindNull(start + 7);
    }
    if (model.title != null) {
      statement.bindString(start + 8, model.title );
    } else {
      statement.bindNull(start + 8);
    }
    Long refendDateTime = null;
    if (model.endDateTime != null) {
      refendDateTime =  dateConverter.getDBValue(model.endDateTime);
    }
    if (refendDateTime != null) {
      statement.bindLong(start + 9, refendDateTime);
    } else {
      statement.bindNull(start + 9);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Campaign.CampaignInfo model) {
    // _id takes placeholder 1 of getCompiledStatementQuery, which is why the remaining fields are
    // shifted by one.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out _id so SQLite picks the key; the nine placeholders follow the order used in
    // bindToInsertStatement.
    return  "INSERT INTO `CampaignInfo`(`subTitleColor`,`startDateTime`,`campaingUrl`,`titleColor`,`thumbImageUrl`,`backgroundImageUrl`,`subtitle`,`title`,`endDateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same column order with _id first, giving ten placeholders.
    return  "INSERT INTO `CampaignInfo`(`_id`,`subTitleColor`,`startDateTime`,`campaingUrl`,`titleColor`,`thumbImageUrl`,`backgroundImageUrl`,`subtitle`,`title`,`endDateTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // _id is an INTEGER PRIMARY KEY, which SQLite treats as the row id and fills in when an insert
    // omits it; date columns are INTEGER and hold the converted longs.
    return  "CREATE TABLE IF NOT EXISTS `CampaignInfo`(`_id` INTEGER,`subTitleColor` TEXT,`startDateTime` INTEGER,`campaingUrl` TEXT,`titleColor` TEXT,`thumbImageUrl` TEXT,`backgroundImageUrl` TEXT,`subtitle` TEXT,`title` TEXT,`endDateTime` INTEGER, PRIMARY KEY(`_id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Campaign.CampaignInfo model) {
    // Each column is looked up by name; a column missing from the cursor (index -1) or holding
    // NULL resets the field, to 0 for _id and null otherwise, so a reused model keeps no value
    // from an earlier row.
    int index_id = cursor.getColumnIndex("_id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model._id = cursor.getLong(index_id);
    } else {
      model._id = 0;
    }
    final int index_subTitleColor = cursor.getColumnIndex("subTitleColor");
    if (index_subTitleColor != -1 && !cursor.isNull(index_subTitleColor)) {
      model.subTitleColor = cursor.getString(index_subTitleColor);
    } else {
      model.subTitleColor = null;
    }
    final int index_startDateTime = cursor.getColumnIndex("startDateTime");
    if (index_startDateTime != -1 && !cursor.isNull(index_startDateTime)) {
      // The stored long goes back through the converter to rebuild the Date.
      model.startDateTime = dateConverter.getModelValue(cursor.getLong(index_startDateTime));
    } else {
      model.startDateTime = null;
    }
    final int index_campaingUrl = cursor.getColumnIndex("campaingUrl");
    if (index_campaingUrl != -1 && !cursor.isNull(index_campaingUrl)) {
      model.campaingUrl = cursor.getString(index_campaingUrl);
    } else {
      model.campaingUrl = null;
    }
    final int index_titleColor = cursor.getColumnIndex("titleColor");
    if (index_titleColor != -1 && !cursor.isNull(index_titleColor)) {
      model.titleColor = cursor.getString(index_titleColor);
    } else {
      model.titleColor = null;
    }
    final int index_thumbImageUrl = cursor.getColumnIndex("thumbImageUrl");
    if (index_thumbImageUrl != -1 && !cursor.isNull(index_thumbImageUrl)) {
      model.thumbImageUrl = cursor.getString(index_thumbImageUrl);
    } else {
      model.thumbImageUrl = null;
    }
    final int index_backgroundImageUrl = cursor.getColumnIndex("backgroundImageUrl");
    if (index_backgroundImageUrl != -1 && !cursor.isNull(index_backgroundImageUrl)) {
      model.backgroundImageUrl = cursor.getString(index_backgroundImageUrl);
    } else {
      model.backgroundImageUrl = null;
    }
    final int index_subtitle = cursor.getColumnIndex("subtitle");
    if (index_subtitle != -1 && !cursor.isNull(index_subtitle)) {
      model.subtitle = cursor.getString(index_subtitle);
    } else {
      model.subtitle = null;
    }
    final int index_title = cursor.getColumnIndex("title");
    if (index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }
    final int index_endDateTime = cursor.getColumnIndex("endDateTime");
    if (index_endDateTime != -1 && !cursor.isNull(index_endDateTime)) {
      model.endDateTime = dateConverter.getModelValue(cursor.getLong(index_endDateTime));
    } else {
      model.endDateTime = null;
    }
  }

  @Override
  public final boolean exists(Campaign.CampaignInfo model) {
    // A model with _id 0 or less, such as one never saved, counts as absent without a query;
    // otherwise a COUNT filtered on the primary key decides.
    return model._id > 0
    && new Select(Method.count()).from(Campaign.CampaignInfo.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Campaign.CampaignInfo model) {
    // The primary key is _id alone, and exists above matches rows on it.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and( CampaignInfo_Table._id.eq( model._id));
    return clause;
  }

  @Override
  public final Campaign.CampaignInfo newInstance() {
    // Returns an empty CampaignInfo for the library to fill.
    return new Campaign.CampaignInfo();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Looks up a column property by name through CampaignInfo_Table.
    return CampaignInfo_Table.getProperty(name);
  }

}
