/*
 * Immutable value object for one table row that is sent with an upload. It holds the target table,
 * its key column, and the column names, types and values as arrays that the getters hand back
 * unchanged.
 */
package com.galnovex.uap.wrap;

/**
 * 上传时附带的扩展属性包：写入业务表的一行（表名、主键、字段名、类型、值）
 */
public class ExtPackage {

	private final String extClassNmae;
	private final String tableName;
	private final String primaryKey;
	/**
	 * The arrays are stored as passed, without copying or length checks, so callers share them.
	 */
	private final String[] columnsName;
	private final String[] columnsType;
	private final Object[] columnsValue;

	public ExtPackage(String extClassNmae, String tableName, String primaryKey, String[] columnsName,
			String[] columnsType, Object[] columnsValue) {
		this.extClassNmae = extClassNmae;
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.columnsName = columnsName;
		this.columnsType = columnsType;
		this.columnsValue = columnsValue;
	}

	public String getExtClassNmae() {
		return extClassNmae;
	}

	public String getTableName() {
		return tableName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String[] getColumnsName() {
		return columnsName;
	}

	public String[] getColumnsType() {
		return columnsType;
	}

	public Object[] getColumnsValue() {
		return columnsValue;
	}
}
