// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends BaseProperty<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition is(int value) {
        return new Condition(this, "=", value);
    }

    public Condition eq(int value) {
        return is(value);
    }
}
