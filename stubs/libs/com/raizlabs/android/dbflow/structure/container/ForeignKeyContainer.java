// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.structure.container;

import java.util.Map;

/**
 * A container holding just the columns that reference a row of T.
 */
public class ForeignKeyContainer<T> extends ModelContainer<T, Map<String, Object>> {

    public ForeignKeyContainer(Class<T> table) {
        super(table);
    }
}
