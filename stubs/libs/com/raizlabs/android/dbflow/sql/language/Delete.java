// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /**
     * Deletes every row of each table.
     */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            SQLite.delete(table).query();
        }
    }
}
