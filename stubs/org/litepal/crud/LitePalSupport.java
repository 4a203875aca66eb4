/*
 * Replacement of LitePal's LitePalSupport (not served here): a model saves and deletes itself; its
 * row id is kept here and in the model's own "id" field when it has one.
 */
package org.litepal.crud;

import java.lang.reflect.Field;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row once saved; false when SQLite refuses. */
    public boolean save() {
        org.litepal.LitePalAccess access = new org.litepal.LitePalAccess();
        if (isSaved()) return access.update(this, baseObjId) == 1;
        long id = access.insert(this);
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
        try {
            Field field = getClass().getField("id");
            if (field.getType() == long.class) field.setLong(this, id);
            else if (field.getType() == int.class) field.setInt(this, (int) id);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the model keeps no id of its own
        }
    }
}
