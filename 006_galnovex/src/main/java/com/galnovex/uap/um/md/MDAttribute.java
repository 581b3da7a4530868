/*
 * Describes one attribute of a metadata entity: its id, name, owning entity id, mapped column id
 * and datatype. It also carries an array flag and gives access to the mapped column, which an
 * implementation may load from the database on demand.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;

public interface MDAttribute {
	public String getName();

	public void setName(String fullname);

	public long getId();

	public void setId(long recid);

	public long getEntityid();

	public void setEntityid(long entityid);

	public long getColumnid();

	public void setColumnid(long columnid);

	public String getDatatype();

	public void setDatatype(String datatype);

	public boolean isIdField();
	public MDColumn getColumn() throws SQLException,PLException;
	public boolean isVersion();
	/**
	 * 主要是设置缓存优化
	 * @param column
	 */
	public void setColumn(MDColumn column);
	
	/**
	 * 是否为一个数组属性,通常为对象的属性定义值为一个数组
	 * @param value
	 */
	public void setIsArray(boolean value);
	public boolean getIsArray();
}
