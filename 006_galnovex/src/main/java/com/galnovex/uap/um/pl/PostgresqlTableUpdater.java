/*
 * Writes in-memory entities to PostgreSQL tables through a JDBC connection taken from
 * ConnectionManager when the object is built. For each entity whose status is not Unchanged,
 * buildSql turns its metadata attributes into an update, insert or delete statement and collects
 * the bound values in placeholder order. execute then binds those values and runs the statement.
 * The transaction methods switch the connection's auto-commit off, and back on after commit or
 * rollback.
 */
package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.data.ConnectionManager;
import com.galnovex.uap.um.entity.EntityStatus;
import com.galnovex.uap.um.entity.SimpleEntity;
import com.galnovex.uap.um.exception.PLException;
import com.galnovex.uap.um.md.MDAttribute;
import com.galnovex.uap.um.md.MDEntity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * PostgreSQL 加工类。
 * 
 */
class PostgresqlTableUpdater extends EntityUpdater {

    /**
     * Each instance holds its own connection from this point until close is called.
     */
    public PostgresqlTableUpdater() throws PLException, SQLException {
        super();
        _conn = ConnectionManager.getConnection();
    }

    private Connection _conn = null;

    public void beginTransaction() throws SQLException {
        // With auto-commit off, the statements that follow belong to one transaction that commit
        // or rollback ends.
        _conn.setAutoCommit(false);
    }

    public void commit() throws SQLException {
        _conn.commit();
        // Auto-commit is restored so the connection goes back to running each statement on its
        // own.
        _conn.setAutoCommit(true);
    }

    public void rollback() throws SQLException {
        _conn.rollback();
        _conn.setAutoCommit(true);
    }

    /**
     * 
     * 打开连接
     * 
     * @throws SQLException
     */
    public void open() throws SQLException, PLException {
        // Replaces the held connection, closing the old one first.
        if (_conn != null) {
            _conn.close();
        }
        _conn = ConnectionManager.getConnection();
    }

    /**
     * 
     * 关闭连接
     * 
     * @throws SQLException
     */
    public void close() throws SQLException {
        if (st != null) {
            st.close();
        }
        _conn.close();
    }

    private Statement st = null;

    @Override
    public int executeUpdate(List<SimpleEntity> entitys) throws SQLException, PLException {
        int count = 0;
        // Count sums the rows each statement reports; for example, one modified entity and one
        // deleted entity that each match a row give 2, and Unchanged entries add nothing.
        for (int i = 0; i < entitys.size(); i++) {
            SimpleEntity entity = entitys.get(i);
            if (entity.getStatus() == EntityStatus.Unchanged) {
                continue;
            }
            // A fresh list per entity, because buildSql appends values in the same order as its
            // placeholders.
            List<String> params = new ArrayList<String>();
            String sql = buildSql(entity, params);
            count += execute(sql, params);
        }
        return count;
    }

    public int executeUpdate(SimpleEntity entity) throws SQLException, PLException {
        // Unchanged entities return 0 without building SQL or touching the database.
        if (entity.getStatus() == EntityStatus.Unchanged) {
            return 0;
        }

        List<String> params = new ArrayList<String>();
        String sql = buildSql(entity, params);

        System.out.println("sql:" + sql);
        return execute(sql, params);
    }

    private int execute(String sql, List<String> params) throws SQLException {
        PreparedStatement ps = _conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                // JDBC positions are 1-based, so list index i binds to position i+1; Types.OTHER
                // sends the string without a declared SQL type.
                ps.setObject(i + 1, params.get(i), Types.OTHER);
            }
            return ps.executeUpdate();
        } finally {
            // Closing in finally releases the statement even when executeUpdate throws.
            ps.close();
        }
    }

    private String buildSql(SimpleEntity entity, List<String> params) throws SQLException, PLException {
        String sql = "";
        MDEntity md = entity.getMDEntity();
        // Every non-id attribute becomes "col=?" with its value appended to params, while the
        // version attribute increments versionno and adds no parameter. For example, attributes
        // id, name, version give roughly "update T set name=?, versionno=versionno+1 where
        // recid=7" with params [name].
        if (entity.getStatus() == (EntityStatus.Modified)) {
            sql = StringFormat.format("update {0} set ", md.getTable().getName());
            String separator = "";
            for (MDAttribute attr : md.getAttributes()) {
                if (attr.isIdField()) {
                    continue;
                }
                if (attr.isVersion()) {
                    sql += StringFormat.format(" {0} {1}={1}+1", separator, "versionno");
                } else {
                    sql += StringFormat.format(" {0} {1}=?", separator, attr.getColumn().getName());
                    params.add(entity.getString(attr.getName()));
                }
                separator = ",";
            }
            // The row is selected by the entity's id, written straight into the text rather than
            // bound.
            sql += StringFormat.format(" where {0}={1}", "recid", entity.getLong(SimpleEntity.IDField));
            return sql;
        } else if (entity.getStatus() == (EntityStatus.AddNew)) {
            List<MDAttribute> attrs = md.getAttributes();
            sql = StringFormat.format("insert into {0}(", md.getTable().getName());
            String separator = "";
            // Insert lists every attribute column, id included, in metadata order.
            for (int index = 0; index < attrs.size(); index++) {
                sql += separator + attrs.get(index).getColumn().getName();
                separator = ",";
            }
            sql += ") values(";
            separator = "";
            for (int index = 0; index < attrs.size(); index++) {
                // The version column always gets the literal 0 and no parameter; for example, id,
                // name, version give "values(?,?,0)" with params [id, name].
                if (attrs.get(index).isVersion()) {
                    sql += StringFormat.format("{0}0", separator, entity.getString(attrs.get(index).getName()));
                } else {
                    sql += separator + "?";
                    params.add(entity.getString(attrs.get(index).getName()));
                }
                separator = ",";
            }
            sql += ")";
            return sql;
        } else if (entity.getStatus() == (EntityStatus.Deleted)) {
            sql = StringFormat.format("delete from {0} ", md.getTable().getName());
            // Delete binds no parameters and matches only on the id.
            sql += StringFormat.format(" where {0}={1}", "recid", entity.getLong(SimpleEntity.IDField));
            return sql;
        } else {
            // Other statuses throw an Error, which is not among the declared checked exceptions.
            throw new Error("不支持的状态 - " + entity.getStatus());
        }
    }
}
