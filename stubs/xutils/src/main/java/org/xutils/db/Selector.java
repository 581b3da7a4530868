/*
 * Stand-in for xUtils3's org.xutils.db.Selector: SELECT of one entity class with WHERE and ORDER BY.
 */
package org.xutils.db;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public final class Selector<T> {

    private final DbManagerImpl db;
    private final TableInfo table;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

    Selector(DbManagerImpl db, TableInfo table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public T findFirst() throws DbException {
        List<T> list = query(" LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        return query("");
    }

    private List<T> query(String limit) throws DbException {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
        Object[] args = new Object[0];
        if (where != null && where.toString().length() > 0) {
            sql.append(" WHERE ").append(where.toString());
            args = where.getArgs();
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        sql.append(limit);
        return db.query(table, sql.toString(), args);
    }
}
