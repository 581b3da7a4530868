/*
 * Stand-in for xUtils3's table metadata: the table and columns read from an entity's @Table / @Column.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

final class TableInfo {

    private static final ConcurrentHashMap<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

    final Class<?> type;
    final String name;
    final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    ColumnInfo id;

    static final class ColumnInfo {
        final String name;
        final Field field;
        final boolean isId;
        final boolean autoGen;

        ColumnInfo(Column column, Field field) {
            this.name = column.name();
            this.field = field;
            this.isId = column.isId();
            this.autoGen = column.autoGen();
            field.setAccessible(true);
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                    || t == Boolean.class || t == java.util.Date.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void put(ContentValues values, Object entity) throws DbException {
            Object v = get(entity);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof java.util.Date) {
                values.put(name, ((java.util.Date) v).getTime());
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(name, ((Number) v).longValue());
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                values.put(name, v.toString());
            }
        }

        void set(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == java.util.Date.class) {
                    field.set(entity, new java.util.Date(cursor.getLong(index)));
                } else if (t == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                } else {
                    field.set(entity, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    private TableInfo(Class<?> type) throws DbException {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.name = table.name();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                ColumnInfo info = new ColumnInfo(column, f);
                if (info.isId) {
                    id = info;
                }
                columns.add(info);
            }
        }
    }

    static TableInfo of(Class<?> type) throws DbException {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    boolean isAutoId() {
        return id != null && id.autoGen;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        boolean first = true;
        if (id != null) {
            sb.append('"').append(id.name).append("\" ");
            sb.append(isAutoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : id.sqlType() + " PRIMARY KEY");
            first = false;
        }
        for (ColumnInfo c : columns) {
            if (c == id) {
                continue;
            }
            sb.append(first ? "" : ", ").append('"').append(c.name).append("\" ").append(c.sqlType());
            first = false;
        }
        return sb.append(')').toString();
    }

    Object newEntity(Cursor cursor) throws DbException {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (ColumnInfo c : columns) {
                int index = cursor.getColumnIndex(c.name);
                if (index >= 0) {
                    c.set(entity, cursor, index);
                }
            }
            return entity;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    void setAutoId(Object entity, long rowId) throws DbException {
        if (!isAutoId()) {
            return;
        }
        try {
            Class<?> t = id.field.getType();
            if (t == int.class || t == Integer.class) {
                id.field.set(entity, (int) rowId);
            } else if (t == long.class || t == Long.class) {
                id.field.set(entity, rowId);
            } else {
                id.field.set(entity, String.valueOf(rowId));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
