// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/**
 * column operator value, for example `id` = ?.
 */
public class Condition implements SQLCondition {

    private final IProperty column;
    private final String operator;
    private final Object value;

    public Condition(IProperty column, String operator, Object value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column.getQuery());
        if (value == null) {
            // "= NULL" never matches in SQL, and Android cannot bind a null query arg. The
            // properties only build "=" conditions, so null means IS NULL.
            query.append(" IS NULL");
        } else {
            query.append(operator).append('?');
            args.add(String.valueOf(value));
        }
    }
}
