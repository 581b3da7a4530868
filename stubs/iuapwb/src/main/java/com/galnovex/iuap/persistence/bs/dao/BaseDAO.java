package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.sql.DataSource;
import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the platform's JDBC ORM DAO: maps classes marked with @Table/@Column/@Id (fields of BaseEntity
 * subclasses) to rows through a JdbcTemplate. Declared as a bean with a DataSource in the Spring XML.
 */
public class BaseDAO {
	private JdbcTemplate jdbcTemplate;

	public BaseDAO() {}
	public BaseDAO(DataSource dataSource) { setDataSource(dataSource); }
	public void setDataSource(DataSource dataSource) { this.jdbcTemplate = new JdbcTemplate(dataSource); }
	public JdbcTemplate getJdbcTemplate() { return jdbcTemplate; }

	private static String table(Class<?> c) {
		Table t = c.getAnnotation(Table.class);
		if (t == null) throw new DAOException("no @Table on " + c.getName());
		return t.name();
	}
	private static Field idField(Class<?> c) {
		for (Field f : BaseEntity.fields(c)) if (f.isAnnotationPresent(Id.class)) return f;
		throw new DAOException("no @Id on " + c.getName());
	}
	private static String col(Field f) { return f.getAnnotation(Column.class).name(); }
	private static Object get(Field f, Object o) {
		try {
			Object v = f.get(o);
			return v instanceof Date && !(v instanceof java.sql.Timestamp) ? new java.sql.Timestamp(((Date) v).getTime()) : v;
		} catch (IllegalAccessException e) {
			throw new DAOException(e);
		}
	}

	public Object insert(Object entity) {
		Class<?> c = entity.getClass();
		Field id = idField(c);
		try {
			if (id.get(entity) == null && id.isAnnotationPresent(GeneratedValue.class)) id.set(entity, UUID.randomUUID().toString());
		} catch (IllegalAccessException e) {
			throw new DAOException(e);
		}
		List<Field> fs = BaseEntity.fields(c);
		StringBuilder cols = new StringBuilder(), qs = new StringBuilder();
		Object[] args = new Object[fs.size()];
		for (int i = 0; i < fs.size(); i++) {
			cols.append(i == 0 ? "" : ",").append(col(fs.get(i)));
			qs.append(i == 0 ? "?" : ",?");
			args[i] = get(fs.get(i), entity);
		}
		try {
			jdbcTemplate.update("INSERT INTO " + table(c) + " (" + cols + ") VALUES (" + qs + ")", args);
		} catch (DataAccessException e) {
			throw new DAOException(e.getMessage(), e);
		}
		return get(id, entity);
	}
	public <T> T queryByPK(Class<T> c, String pk) {
		List<T> l = queryByClause(c, "SELECT * FROM " + table(c) + " WHERE " + col(idField(c)) + " = ?", param(pk));
		return l.isEmpty() ? null : l.get(0);
	}
	private static SQLParameter param(Object v) {
		SQLParameter p = new SQLParameter();
		p.addParam(v);
		return p;
	}
	public void remove(Object entity) {
		if (entity instanceof List) {
			for (Object o : (List<?>) entity) remove(o);
			return;
		}
		Class<?> c = entity.getClass();
		Field id = idField(c);
		jdbcTemplate.update("DELETE FROM " + table(c) + " WHERE " + col(id) + " = ?", get(id, entity));
	}
	public void remove(List<?> entities) {
		for (Object o : entities) remove(o);
	}
	public int update(Object entity) {
		if (entity instanceof List) return update((List<?>) entity);
		Class<?> c = entity.getClass();
		Field id = idField(c);
		List<Field> fs = BaseEntity.fields(c);
		StringBuilder set = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : fs) {
			if (f == id) continue;
			set.append(set.length() == 0 ? "" : ",").append(col(f)).append(" = ?");
			args.add(get(f, entity));
		}
		args.add(get(id, entity));
		try {
			return jdbcTemplate.update("UPDATE " + table(c) + " SET " + set + " WHERE " + col(id) + " = ?", args.toArray());
		} catch (DataAccessException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}
	public int update(List<?> entities) {
		int n = 0;
		for (Object o : entities) n += update(o);
		return n;
	}
	public <T> List<T> queryByClause(Class<T> c, String sql, SQLParameter param) {
		try {
			return jdbcTemplate.query(sql, param == null ? new Object[0] : param.toArray(), mapper(c));
		} catch (DataAccessException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}
	public <T> List<T> queryByClause(Class<T> c, String sql) {
		return queryByClause(c, sql, null);
	}
	public <T> Page<T> queryPage(String sql, SQLParameter param, Pageable page, Class<T> c) {
		Object[] args = param == null ? new Object[0] : param.toArray();
		long total = jdbcTemplate.queryForObject("SELECT count(*) FROM (" + sql + ") t_count", args, Long.class);
		List<T> content = jdbcTemplate.query(sql + " LIMIT " + page.getPageSize() + " OFFSET " + page.getOffset(), args, mapper(c));
		return new PageImpl<T>(content, page, total);
	}

	static <T> RowMapper<T> mapper(final Class<T> c) {
		return new RowMapper<T>() {
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				try {
					T o = c.newInstance();
					ResultSetMetaData md = rs.getMetaData();
					Set<String> labels = new HashSet<String>();
					for (int i = 1; i <= md.getColumnCount(); i++) labels.add(md.getColumnLabel(i).toLowerCase());
					for (Field f : BaseEntity.fields(c)) {
						String name = col(f).toLowerCase();
						if (!labels.contains(name)) continue;
						f.set(o, convert(rs.getObject(name), f.getType()));
					}
					return o;
				} catch (InstantiationException | IllegalAccessException e) {
					throw new SQLException(e);
				}
			}
		};
	}
	static Object convert(Object v, Class<?> t) {
		if (v == null) return t.isPrimitive() ? (t == boolean.class ? Boolean.FALSE : Integer.valueOf(0)) : null;
		if (t.isInstance(v)) return v;
		if (t == String.class) return String.valueOf(v);
		if (t == Date.class && v instanceof Date) return new Date(((Date) v).getTime());
		if (v instanceof Number) {
			Number n = (Number) v;
			if (t == Integer.class || t == int.class) return n.intValue();
			if (t == Long.class || t == long.class) return n.longValue();
			if (t == Double.class || t == double.class) return n.doubleValue();
			if (t == Short.class || t == short.class) return n.shortValue();
			if (t == BigDecimal.class) return new BigDecimal(n.toString());
			if (t == Boolean.class || t == boolean.class) return n.intValue() != 0;
		}
		if (v instanceof String && (t == Integer.class || t == int.class)) return Integer.valueOf((String) v);
		return v;
	}
}
