// Stand-in for DBFlow 3: only the members this app calls, doing real SQL on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Something that can be selected: a column or a function of columns.
 */
public interface IProperty {

    /**
     * The SQL for this property, for example `title` or COUNT(*).
     */
    String getQuery();

    /**
     * The key this property's value has in a ModelContainer.
     */
    String getContainerKey();
}
