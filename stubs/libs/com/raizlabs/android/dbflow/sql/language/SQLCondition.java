// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A piece of a WHERE clause.
 */
public interface SQLCondition {

    /**
     * Appends this condition's SQL to query. Each value is written as a "?" and its text is added
     * to args, in the same order.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
