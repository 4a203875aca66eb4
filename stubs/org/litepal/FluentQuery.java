/* Replacement of LitePal's FluentQuery (not served here): where, order, find. */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    public FluentQuery where(String... conditions) {
        selection = conditions.length > 0 ? conditions[0] : null;
        selectionArgs = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = Database.get().query(Database.table(type), null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) rows.add(Database.read(type, cursor));
        }
        return rows;
    }
}
