/*
 * Package-private column implementation built from a row of the column metadata table or from a
 * name alone. Its static getColumn loads a single column by id.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;

class MDColumnBase implements MDColumn {
	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	@Override
	public String getName() {
		return columnName;
	}
	@Override
	public void setName(String columnName) {
		this.columnName = columnName;
	}
	@Override
	public String getDataType() {
		return dataType;
	}
	@Override
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	private long id;
	private String columnName;
	private String dataType;
	/**
	 * Reads recid, columnname and datatype from the current row.
	 */
	public MDColumnBase(ResultSet rs) throws SQLException{
		setId(rs.getLong("recid"));
		setName(rs.getString("columnname"));
		setDataType(rs.getString("datatype"));
	}
	public MDColumnBase(String columnname){
		setName(columnname);
	}
	/**
	 * 通过columnid 获取对应的字段
	 * @param columnid
	 * @return
	 * @throws PLException 
	 * @throws SQLException 
	 */
	public static MDColumn getColumn(long columnid) throws SQLException, PLException{
		// Only the first row is used. The result set is closed in finally even if building the
		// column throws, and a missing row becomes a PLException whose message ends with the id.
		ResultSet rs = DataAccessorFactory.getDataAccessor().findById("ump_md_column", columnid);
		MDColumnBase result = null;
		try {
			if(rs.next())result = new MDColumnBase(rs);
		} finally {
			rs.close();
		}
		if(result==null)throw new PLException("没有找到Column的ID"+columnid);
		return result;
	}
}
