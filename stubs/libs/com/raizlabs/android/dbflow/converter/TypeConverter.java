// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a field type the database cannot store into one it can, and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
