// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * A model that can store itself through the adapter registered for its class.
 */
public class BaseModel {

    /**
     * Updates the model's row when it exists, otherwise inserts it and takes the new row id.
     * Runs on the calling thread.
     */
    @SuppressWarnings("unchecked")
    public void save() {
        ModelAdapter<BaseModel> adapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(getClass());

        if (adapter.exists(this)) {
            ContentValues values = new ContentValues();
            adapter.bindToContentValues(values, this);
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            adapter.getPrimaryConditionClause(this).appendConditionToQuery(where, args);
            db.update(adapter.getTableName(), values, where.toString(), args.toArray(new String[args.size()]));
        } else {
            SQLiteStatement statement = db.compileStatement(adapter.getInsertStatementQuery());
            try {
                adapter.bindToInsertStatement(new DatabaseStatement(statement), this, 0);
                adapter.updateAutoIncrement(this, statement.executeInsert());
            } finally {
                statement.close();
            }
        }
    }
}
