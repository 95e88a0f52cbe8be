// Stand-in for LitePal's FluentQuery: a where/order/limit chain ending in find, findFirst or count.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.ModelMapper;

import java.util.List;

public class FluentQuery {

    private String[] conditions;
    private String orderBy;
    private Integer limit;
    private Integer offset;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    /**
     * Only the model's own columns are filled. LitePal also has an isEager form of find that loads
     * associated models, and this stub maps no associations.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, orderBy, limitClause(limit));
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, conditions, orderBy, limitClause(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        String clause = LitePal.clause(conditions);
        String sql = "select count(1) from " + ModelMapper.quotedTable(modelClass)
                + (clause == null ? "" : " where " + clause);
        try (Cursor cursor = LitePal.getDatabase().rawQuery(sql, LitePal.args(conditions))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private String limitClause(Integer count) {
        if (count == null && offset == null) {
            return null;
        }
        // SQLite needs a limit before an offset; -1 means no limit.
        return (offset == null ? "" : offset + ",") + (count == null ? -1 : count);
    }
}
