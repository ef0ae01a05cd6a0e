// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.HashMap;
import java.util.Map;

/**
 * Like ModelAdapter, but reads and writes a ModelContainer instead of the model's fields. The
 * app's generated *_Container classes implement it.
 */
public abstract class ModelContainerAdapter<T> {

    /**
     * Column name to the Java type of its field, filled in by the subclass constructor.
     */
    protected final Map<String, Class<?>> columnMap = new HashMap<>();

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertValues(ContentValues values, ModelContainer<T, ?> modelContainer);

    public abstract void bindToContentValues(ContentValues values, ModelContainer<T, ?> modelContainer);

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<T, ?> modelContainer, int start);

    public abstract void bindToStatement(DatabaseStatement statement, ModelContainer<T, ?> modelContainer);

    public abstract boolean exists(ModelContainer<T, ?> modelContainer);

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<T, ?> modelContainer);

    public abstract T toModel(ModelContainer<T, ?> modelContainer);

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<T, ?> modelContainer);

    public abstract ForeignKeyContainer<T> toForeignKeyContainer(T model);
}
