package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.syterix.tiesto.data.datamanagement.LocalDatabase;
import com.syterix.tiesto.data.models.Campaign;
import com.syterix.tiesto.data.models.CampaignInfo_Adapter;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.Podcast_Adapter;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.data.models.tracks.Track_Adapter;
import com.syterix.tiesto.data.models.tracks.Track_Container;

import java.util.Date;

/**
 * This is generated code. Please do not modify.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  /**
   * FlowManager.init loads this class by name. Converters go in first, because the adapters look
   * them up in their constructors.
   */
  public GeneratedDatabaseHolder() {
    typeConverters.put(Date.class, new DateConverter());
    new TiestoDatabase_Database(this);
  }

  /**
   * The app's one database, stored as TiestoDatabase.db.
   */
  static final class TiestoDatabase_Database extends DatabaseDefinition {
    TiestoDatabase_Database(DatabaseHolder holder) {
      holder.putDatabaseForTable(Podcast.class, this);
      holder.putDatabaseForTable(Track.class, this);
      holder.putDatabaseForTable(Campaign.CampaignInfo.class, this);
      modelAdapters.put(Podcast.class, new Podcast_Adapter(holder));
      modelAdapters.put(Track.class, new Track_Adapter(holder));
      modelAdapters.put(Campaign.CampaignInfo.class, new CampaignInfo_Adapter(holder));
      modelContainerAdapters.put(Track.class, new Track_Container(holder));
    }

    @Override
    public final String getDatabaseName() {
      return LocalDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
      return LocalDatabase.VERSION;
    }
  }
}
