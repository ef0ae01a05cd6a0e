// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * An SQL function over columns, usable as a selected property.
 */
public class Method implements IProperty {

    private final String query;

    private Method(String name, IProperty... arguments) {
        StringBuilder builder = new StringBuilder(name).append('(');
        if (arguments.length == 0) {
            builder.append('*');
        }
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(arguments[i].getQuery());
        }
        query = builder.append(')').toString();
    }

    /**
     * COUNT(*) with no properties, else COUNT(`column`), which skips NULLs.
     */
    public static Method count(IProperty... properties) {
        return new Method("COUNT", properties);
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public String getContainerKey() {
        // SQLite names a result column after its expression.
        return query;
    }
}
