// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

/**
 * Entry point: holds the app context and the generated database holder.
 */
public class FlowManager {

    private static final String GENERATED_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder databaseHolder;

    /**
     * Call once from Application.onCreate. Loads the app's generated holder by name, so this
     * library does not depend on the app's code.
     */
    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        try {
            databaseHolder = (DatabaseHolder) Class.forName(GENERATED_HOLDER).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load " + GENERATED_HOLDER, e);
        }
    }

    static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelContainerAdapter<T> getContainerAdapter(Class<T> table) {
        return (ModelContainerAdapter<T>) getDatabaseForTable(table).modelContainerAdapters.get(table);
    }

    public static SQLiteDatabase getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    private static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databaseHolder != null ? databaseHolder.getDatabaseForTable(table) : null;
        if (definition == null) {
            throw new IllegalStateException("No database for " + table.getName() + ". Was FlowManager.init() called?");
        }
        return definition;
    }
}
