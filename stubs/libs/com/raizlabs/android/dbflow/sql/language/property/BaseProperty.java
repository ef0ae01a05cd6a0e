// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A column of a table. P is the Java type of the column's values.
 */
public abstract class BaseProperty<P> implements IProperty {

    protected final String columnName;

    /**
     * The table is not needed here: queries name their table in FROM.
     */
    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getContainerKey() {
        return columnName;
    }
}
