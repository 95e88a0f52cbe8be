// Stand-in for LitePal's LitePalSupport: models extending it save, update and delete their own row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.HashSet;
import java.util.Set;

/**
 * save writes every column; update and updateAll write only the fields that hold a non-default
 * value (not null, 0 or false) plus those named in setToDefault.
 */
public class LitePalSupport {

    private transient long baseObjId;
    private transient Set<String> fieldsToSetToDefault;

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts a new row, or rewrites this model's row when it is already saved. Returns false if
     * the insert fails.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = ModelMapper.toValues(this, false, forced());
        if (isSaved()) {
            db.update(ModelMapper.quotedTable(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(ModelMapper.quotedTable(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        assignId(id);
        return true;
    }

    /**
     * Rewrites every row matching the conditions with this model's values, or saves a new row
     * when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = LitePal.getDatabase();
        String[] args = conditions.length > 1 ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        long firstId = -1;
        try (Cursor cursor = db.query(ModelMapper.quotedTable(getClass()), new String[]{"id"}, conditions[0], args,
                null, null, null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (firstId == -1) {
                    firstId = id;
                }
                db.update(ModelMapper.quotedTable(getClass()), ModelMapper.toValues(this, false, forced()),
                        "id = ?", new String[]{String.valueOf(id)});
            }
        }
        if (firstId == -1) {
            baseObjId = 0;
            return save();
        }
        assignId(firstId);
        return true;
    }

    public int update(long id) {
        ContentValues values = ModelMapper.toValues(this, true, forced());
        fieldsToSetToDefault = null;
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(ModelMapper.quotedTable(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public int updateAll(String... conditions) {
        ContentValues values = ModelMapper.toValues(this, true, forced());
        fieldsToSetToDefault = null;
        if (values.size() == 0) {
            return 0;
        }
        String clause = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions != null && conditions.length > 1
                ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePal.getDatabase().update(ModelMapper.quotedTable(getClass()), values, clause, args);
    }

    /** Makes the next update or updateAll write this field's default value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    /** Deletes this model's row; an unsaved model deletes nothing. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePal.delete(getClass(), baseObjId);
        assignId(0);
        return rows;
    }

    void assignId(long id) {
        baseObjId = id;
        ModelMapper.setIdField(this, id);
    }

    private Set<String> forced() {
        return fieldsToSetToDefault == null ? new HashSet<String>() : fieldsToSetToDefault;
    }
}
