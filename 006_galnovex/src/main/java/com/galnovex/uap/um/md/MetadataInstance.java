/*
 * Looks up entities by full name through a per-instance cache and offers factory methods for the
 * package-private metadata types. find checks the cache first, then queries the entity metadata
 * table and caches only successful lookups. A missing name throws an Error rather than
 * PLException. Factory-built objects carry only a name, and their ids keep their defaults until
 * set.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class MetadataInstance {
	/**
	 * Names of the metadata tables; MDTableBase.getTable passes MD_TABLE to findById.
	 */
	public static final String MD_ENTITY = "ump_md_entity";
	public static final String MD_ATTRIBUTE = "ump_md_attribute";
	public static final String MD_TABLE = "ump_md_table";
	public static final String MD_COLUMN = "ump_md_column";
	public static final String MD_RELATION = "ump_md_relation";

	/**
	 * Keyed by the name as passed, before escaping, so a repeat call with the same string skips
	 * the query.
	 */
	private HashMap<String, MDEntity> mdentity_cache = new HashMap<String, MDEntity>();
	public MDEntity find(String name) throws SQLException, PLException {
		if (mdentity_cache.containsKey(name))
			return mdentity_cache.get(name);
		// 单引号转义，防止名称破坏SQL语句
		String escaped = name == null ? null : name.replace("'", "''");
		// Doubling quotes turns a'b into a''b, which the quoted literal reads back as a'b.
		ResultSet rs = DataAccessorFactory.getDataAccessor().runSql(
				StringFormat.format("select * from ump_md_entity where fullname='{0}'", new Object[] { escaped }));
		try {
			if (rs.next()) {
				MDEntity entity = new MDEntityBase(rs);
				mdentity_cache.put(name, entity);
				return entity;
			}
		} finally {
			rs.close();
		}
		throw new Error("没有定义实体 - " + name);
	}

	/**
	 * 工厂方法，产生对应的实体
	 * 
	 * @param name
	 * @return
	 */
	public static MDEntity createMDEntity(String name) {
		return new MDEntityBase(name);
	}

	public static MDTable createMDTable(String name) {
		return new MDTableBase(name);
	}

	public static MDAttribute createMDAttribute(String name) {
		return new MDAttributeBase(name);
	}

	public static MDColumn createMDColumn(String columnname) {
		return new MDColumnBase(columnname);
	}
	public static MDRelation createMDRelation() {
		return new MDRelationBase();
	}
}
