/*
 * Replacement of LitePal (org.litepal, not served here): the static finders and deletes the app
 * calls, on the platform's SQLite, with the models that assets/litepal.xml lists.
 */
package org.litepal;

import java.util.List;

public final class LitePal {
    private LitePal() {}

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new FluentQuery().find(type);
    }

    /** Deletes the row with this id; the count of deleted rows. */
    public static int delete(Class<?> type, long id) {
        // Unlike LitePal, associated rows are left alone.
        return Database.get().delete(Database.table(type), "id = ?", new String[] {String.valueOf(id)});
    }
}
