// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A From with its conditions, joined with AND. Runs on the calling thread.
 */
public class Where<T> {

    private final From<T> from;
    private final SQLCondition[] conditions;

    Where(From<T> from, SQLCondition[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public List<T> queryList() {
        return load("");
    }

    /**
     * The first matching row, or null.
     */
    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * Reads the single value of a COUNT select, such as SQLite.selectCountOf(...).
     */
    public long count() {
        List<String> args = new ArrayList<>();
        String query = buildQuery(args);
        return DatabaseUtils.longForQuery(getDatabase(), query, args.toArray(new String[args.size()]));
    }

    /**
     * Runs the statement for its effect. Used for DELETE.
     */
    public void query() {
        List<String> args = new ArrayList<>();
        String query = buildQuery(args);
        getDatabase().execSQL(query, args.toArray());
    }

    /**
     * Builds one model per row with the table's adapter.
     */
    private List<T> load(String suffix) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        List<String> args = new ArrayList<>();
        String query = buildQuery(args) + suffix;
        List<T> models = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(query, args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private String buildQuery(List<String> args) {
        StringBuilder query = new StringBuilder(from.getQuery());
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
        return query.toString();
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabaseForTable(from.getTable());
    }
}
