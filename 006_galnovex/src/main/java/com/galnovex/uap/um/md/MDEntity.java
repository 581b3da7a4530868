/*
 * Describes a metadata entity: its id, name, backing table id and type, its attributes, and the
 * relations it takes part in. Lookups pick one attribute or relation by name.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;
import java.util.List;

public interface MDEntity {

	public long getId();

	public void setId(long id);

	public long getTableId();

	public void setTableId(long tableid);

	/**
	 * 枚举类型TABLE，SERVICE
	 * 
	 */
	public MDEntityType getEntityType();

	public void setEntityType(MDEntityType type);

	public String getName();

	public void setName(String name);

	public MDTable getTable() throws SQLException, PLException;

	public List<MDAttribute> getAttributes() throws SQLException, PLException;

	public void setAttributes(List<MDAttribute> fields);

	/**
	 * 通过字段名称寻找一个存在的字段信息，实在没有的情况下才会返回为空
	 * 
	 * @param name
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public MDAttribute findAttribute(String name) throws SQLException,
			PLException;

	/**
	 * 查找关系
	 * 
	 * @return
	 */
	public List<MDRelation> getRelations() throws SQLException, PLException;

	/**
	 * The two-argument finders match on both name and relation type. The one-argument finders
	 * match on the name alone. Each returns the first match, or null when nothing matches.
	 */
	public MDRelation findChildRelation(String parentName, MDRelationType type)
			throws SQLException, PLException;

	public MDRelation findParentRelation(String parentName, MDRelationType type)
			throws SQLException, PLException;

	public MDRelation findChildRelation(String parentName) throws SQLException,
			PLException;

	public MDRelation findParentRelation(String parentName)
			throws SQLException, PLException;
}
