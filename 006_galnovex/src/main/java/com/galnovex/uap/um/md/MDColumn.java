/*
 * Column of a database table, given by id, name and data type.
 */
package com.galnovex.uap.um.md;

/**
 * 表的字段抽象接口，主要作用是剥离 表与字段之间的关系 通常字段又字符串变为一个对象 各个字段之间进行传递的时候考虑引用问题。
 */
public interface MDColumn {
	public long getId();

	public void setId(long recid);

	public String getName();

	public void setName(String columnname);

	public String getDataType();

	public void setDataType(String datatype);
}
