/*
 * Replacement of LitePal's LitePalSupport (not served here): a model saves and deletes itself; its
 * row id is kept here and in the model's own "id" field when it has one.
 */
package org.litepal.crud;

import org.litepal.Database;

import java.lang.reflect.Field;

public class LitePalSupport {
    private transient long baseObjId;

    private boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row once saved; false when SQLite refuses. */
    public boolean save() {
        if (isSaved()) return Database.update(this, baseObjId) == 1;
        long id = Database.insert(this);
        if (id < 0) return false;
        assignId(id);
        return true;
    }

    public int delete() {
        if (!isSaved()) return 0;
        int deleted = org.litepal.LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return deleted;
    }

    /** For the storage: the row id of this model. */
    public void assignId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class) field.setLong(this, id);
                else if (field.getType() == int.class) field.setInt(this, (int) id);
                return;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not declared here; the model may keep no id of its own
            }
        }
    }
}
