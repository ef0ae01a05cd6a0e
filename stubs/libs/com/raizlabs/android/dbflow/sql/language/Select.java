// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final String query;

    /**
     * With no properties every column is selected.
     */
    public Select(IProperty... properties) {
        StringBuilder builder = new StringBuilder("SELECT ");
        if (properties.length == 0) {
            builder.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(properties[i].getQuery());
        }
        query = builder.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(query, table);
    }
}
