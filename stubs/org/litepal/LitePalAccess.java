/* Replacement of LitePal's save path (not served here): insert and update of one model's row. */
package org.litepal;

public final class LitePalAccess {
    public long insert(Object model) {
        return Database.get().insert(Database.table(model.getClass()), null, Database.values(model));
    }

    public int update(Object model, long id) {
        return Database.get().update(Database.table(model.getClass()), Database.values(model), "id = ?", new String[] {String.valueOf(id)});
    }
}
