/*
 * Stand-in for xUtils3's DbManagerImpl: one SQLite database per DaoConfig name, opened through x.app(); tables
 * are created from the entity annotations when first written. The database is opened again if it was closed.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public final class DbManagerImpl implements DbManager {

    private static final HashMap<String, DbManagerImpl> DAO_MAP = new HashMap<String, DbManagerImpl>();

    private final DaoConfig daoConfig;
    private SQLiteDatabase database;

    private DbManagerImpl(DaoConfig config) {
        this.daoConfig = config;
    }

    public static synchronized DbManager getInstance(DaoConfig daoConfig) {
        if (daoConfig == null) {
            daoConfig = new DaoConfig();
        }
        DbManagerImpl dao = DAO_MAP.get(daoConfig.getDbName());
        if (dao == null) {
            dao = new DbManagerImpl(daoConfig);
            DAO_MAP.put(daoConfig.getDbName(), dao);
        }
        dao.getDatabase();
        return dao;
    }

    @Override
    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // opened again when closed, or when the application (x.app()) keeps its databases elsewhere now
        if (database == null || !database.isOpen()
                || !x.app().getDatabasePath(daoConfig.getDbName()).getPath().equals(database.getPath())) {
            database = x.app().openOrCreateDatabase(daoConfig.getDbName(), 0, null);
            int oldVersion = database.getVersion();
            int newVersion = daoConfig.getDbVersion();
            if (oldVersion != newVersion) {
                if (oldVersion != 0 && daoConfig.getDbUpgradeListener() != null) {
                    daoConfig.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
                }
                database.setVersion(newVersion);
            }
            if (daoConfig.getDbOpenListener() != null) {
                daoConfig.getDbOpenListener().onDbOpened(this);
            }
        }
        return database;
    }

    private boolean tableExists(TableInfo table) {
        Cursor c = getDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private TableInfo createdTable(Class<?> type) throws DbException {
        TableInfo table = TableInfo.of(type);
        try {
            getDatabase().execSQL(table.createSql());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return table;
    }

    @Override
    public void save(Object entity) throws DbException {
        if (entity instanceof List) {
            for (Object o : (List<?>) entity) {
                save(o);
            }
            return;
        }
        TableInfo table = createdTable(entity.getClass());
        ContentValues values = new ContentValues();
        for (TableInfo.ColumnInfo c : table.columns) {
            if (c == table.id && table.isAutoId()) {
                continue;
            }
            c.put(values, entity);
        }
        long rowId;
        try {
            rowId = getDatabase().insertOrThrow(table.name, null, values);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        table.setAutoId(entity, rowId);
    }

    @Override
    public void delete(Object entity) throws DbException {
        if (entity instanceof List) {
            for (Object o : (List<?>) entity) {
                delete(o);
            }
            return;
        }
        TableInfo table = TableInfo.of(entity.getClass());
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        if (!tableExists(table)) {
            return;
        }
        Object id = table.id.get(entity);
        getDatabase().execSQL("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.name + "\" = ?",
                new Object[]{id});
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (tableExists(table)) {
            getDatabase().execSQL("DELETE FROM \"" + table.name + "\"");
        }
    }

    @Override
    public int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs)
            throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (nameValuePairs == null || nameValuePairs.length == 0 || !tableExists(table)) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < nameValuePairs.length; i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(nameValuePairs[i].key).append("\" = ?");
            Object v = nameValuePairs[i].value;
            args.add(v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : v);
        }
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toString());
            for (Object o : whereBuilder.getArgs()) {
                args.add(o);
            }
        }
        SQLiteDatabase db = getDatabase();
        try {
            db.execSQL(sql.toString(), args.toArray());
            Cursor c = db.rawQuery("SELECT changes()", null);
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> T findFirst(Class<T> entityType) throws DbException {
        return selector(entityType).findFirst();
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return selector(entityType).findAll();
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(this, TableInfo.of(entityType));
    }

    /** rows of the table as entities; null when the table does not exist yet */
    @SuppressWarnings("unchecked")
    <T> List<T> query(TableInfo table, String sql, Object[] args) throws DbException {
        if (!tableExists(table)) {
            return null;
        }
        String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strArgs[i] = args[i] == null ? null : args[i].toString();
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor;
        try {
            cursor = getDatabase().rawQuery(sql, strArgs);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        try {
            while (cursor.moveToNext()) {
                result.add((T) table.newEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** drops every table of the database */
    @Override
    public void dropDb() throws DbException {
        SQLiteDatabase db = getDatabase();
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'"
                + " AND name<>'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        try {
            for (String name : names) {
                db.execSQL("DROP TABLE \"" + name + "\"");
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }
}
