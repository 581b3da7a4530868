/*
 * Stand-in for xUtils3's org.xutils.db.sqlite.WhereBuilder: a WHERE clause with bound values.
 */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "OR", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    /** the bound values, in order of the "?" in {@link #toString()} */
    public Object[] getArgs() {
        return args.toArray();
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
