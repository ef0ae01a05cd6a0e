// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One database. The generated subclass names it and registers its tables' adapters.
 */
public abstract class DatabaseDefinition {

    // Kept in registration order, which is the order the tables are created in.
    protected final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    protected final Map<Class<?>, ModelContainerAdapter<?>> modelContainerAdapters = new LinkedHashMap<>();

    private SQLiteOpenHelper openHelper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /**
     * Opens the file on first use. SQLiteOpenHelper runs onCreate or onUpgrade as needed.
     */
    synchronized SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db",
                    null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // The creation queries use IF NOT EXISTS, so this only adds missing tables.
                    onCreate(db);
                }
            };
        }
        return openHelper.getWritableDatabase();
    }
}
