/*
 * Generic JDBC helper that finds its entity type from the subclass's type argument and builds SQL
 * from the entity's JPA annotations. It uses @Table for the table name, @Column for column names,
 * @Id for the key and @Transient to skip a field. A data source must be injected before any query,
 * since every method goes through the JdbcTemplate it creates. Rows are read with
 * BeanPropertyRowMapper and written by reading fields reflectively.
 */
package com.galnovex.uap.ieop.security.repository.base;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * JDBC 访问基类：注入数据源，按实体类型（JPA 注解给出表名、列名）做整表查询和按主键删除、批量保存、批量删除。
 */
public class BaseJdbcDao<T> {

	private JdbcTemplate jdbcTemplate;

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	protected BaseJdbcDao() {
		// Walks up the superclass chain until it meets a parameterized type, so even a subclass of
		// a subclass resolves. For example, RoleDao extends BaseJdbcDao<Role> gives Role; if no
		// type argument is found, entityClass is null.
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType) && type instanceof Class && type != Object.class) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		entityClass = type instanceof ParameterizedType
				? (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0] : null;
	}

	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** 查询给定表的全部行，按列名映射为实体。 */
	public List<T> findAll(String tableName) {
		return getJdbcTemplate().query("select * from " + tableName, BeanPropertyRowMapper.newInstance(entityClass));
	}

	/** 查询实体所在表的全部行。 */
	public List<T> findAll() {
		return findAll(tableName());
	}

	/** 按主键删除实体所在表中的行。 */
	public void delete(T entity) {
		Field id = idField();
		getJdbcTemplate().update("delete from " + tableName() + " where " + column(id) + " = ?", value(id, entity));
	}

	/** 批量插入实体（非 @Transient 的列）。 */
	public void batchSave(List<T> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		List<Field> fields = columnFields();
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// Columns and placeholders come from the same field list later used for values, so each ?
		// lines up with its value. For Role in declaration order this gives insert into
		// ieop_role(id,role_code,role_name,isactive,tenant_id,role_type,create_date)
		// values(?,?,?,?,?,?,?).
		for (Field f : fields) {
			if (cols.length() > 0) {
				cols.append(",");
				marks.append(",");
			}
			cols.append(column(f));
			marks.append("?");
		}
		List<Object[]> args = new ArrayList<Object[]>();
		for (T entity : list) {
			Object[] row = new Object[fields.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = value(fields.get(i), entity);
			}
			args.add(row);
		}
		getJdbcTemplate().batchUpdate("insert into " + tableName() + "(" + cols + ") values(" + marks + ")", args);
	}

	/** 按主键批量删除。 */
	public void batchDelete(List<T> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		Field id = idField();
		List<Object[]> args = new ArrayList<Object[]>();
		for (T entity : list) {
			args.add(new Object[] { value(id, entity) });
		}
		getJdbcTemplate().batchUpdate("delete from " + tableName() + " where " + column(id) + " = ?", args);
	}

	private String tableName() {
		Table table = entityClass.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : entityClass.getSimpleName();
	}

	private List<Field> columnFields() {
		List<Field> fields = new ArrayList<Field>();
		// Visits the entity class first and then each superclass, skipping static fields such as
		// serialVersionUID, transient fields and columns marked insertable=false.
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				Column column = f.getAnnotation(Column.class);
				if (column != null && !column.insertable()) {
					continue;
				}
				fields.add(f);
			}
		}
		return fields;
	}

	private Field idField() {
		// Returns the first @Id field, searching the entity class before its superclasses. An
		// entity without one makes delete and batchDelete throw IllegalStateException.
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class)) {
					return f;
				}
			}
		}
		throw new IllegalStateException(entityClass + " has no @Id field");
	}

	private static String column(Field f) {
		Column column = f.getAnnotation(Column.class);
		return column != null && column.name().length() > 0 ? column.name() : f.getName();
	}

	private static Object value(Field f, Object entity) {
		try {
			// The entity fields are private, so access is opened before reading.
			f.setAccessible(true);
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
