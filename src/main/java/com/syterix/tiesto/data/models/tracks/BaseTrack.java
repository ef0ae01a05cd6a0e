/*
 * Base DBFlow model for track entries; isSection returns false unless a subclass overrides it.
 */
package com.syterix.tiesto.data.models.tracks;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BaseTrack extends BaseModel {


    public boolean isSection() {
        return false;
    }
}
