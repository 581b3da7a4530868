package com.galnovex.uap.um.md;

import java.util.List;

/**
 * 数据库表的抽象接口
 */
public interface MDTable {
	/**
	 * 名称
	 * @return
	 */
	public String getName();

	/**
	 * MDTableBase fills the name and id from the row's tablename and recid.
	 */
	public void setName(String name);

	/**
	 * 主键Id
	 * @return
	 */
	public long getId();

	public void setId(long id);
	/**
	 * 获取 表的所有字段
	 * @return
	 */
	public List<MDColumn> getColumns();
}
