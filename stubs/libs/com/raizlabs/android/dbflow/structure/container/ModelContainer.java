// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Column values of one row of table T, keyed by bare column name. This stand-in keeps them in a
 * map whatever DataClass is.
 */
public abstract class ModelContainer<T, DataClass> {

    private final Class<T> table;
    private final Map<String, Object> values = new HashMap<>();

    protected ModelContainer(Class<T> table) {
        this.table = table;
    }

    public void put(String columnName, Object value) {
        values.put(columnName, value);
    }

    public void put(IProperty property, Object value) {
        put(property.getContainerKey(), value);
    }

    /**
     * Puts the default of the column's field type: 0 or false for a primitive, else null.
     */
    public void putDefault(String columnName) {
        Class<?> type = FlowManager.getContainerAdapter(table).columnMap.get(columnName);
        Object value = null;
        if (type != null && type.isPrimitive()) {
            // A new one-element array holds the primitive's default value.
            value = Array.get(Array.newInstance(type, 1), 0);
        }
        put(columnName, value);
    }

    public int getIntValue(String columnName) {
        Object value = values.get(columnName);
        return value != null ? ((Number) value).intValue() : 0;
    }

    public long getLngValue(String columnName) {
        Object value = values.get(columnName);
        return value != null ? ((Number) value).longValue() : 0L;
    }

    public String getStringValue(String columnName) {
        Object value = values.get(columnName);
        return value != null ? String.valueOf(value) : null;
    }
}
