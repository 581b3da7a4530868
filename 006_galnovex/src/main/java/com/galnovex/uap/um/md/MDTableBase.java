/*
 * Package-private table implementation built from a row of the table metadata table or from a
 * name. It offers a static loader by id and a column list created on first use.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class MDTableBase implements MDTable {
	/**
	 * Reads tablename and recid from the current row.
	 */
	public MDTableBase(ResultSet rs) throws SQLException {
		setName(rs.getString("tablename"));
		setId(rs.getLong("recid"));
	}

	public MDTableBase(String tableName) {
		setName(tableName);
	}

	/**
	 * -1 marks a table that was not loaded from a row.
	 */
	private long recid = -1;
	private String name;
	private long tableid = -1;

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	public long getId() {
		return recid;
	}

	public void setId(long id) {
		this.recid = id;
	}

	public static MDTable getTable(long tableid) throws SQLException,
			PLException {
		// Looks up the row in ump_md_table by id. A missing row raises PLException.
		ResultSet rs = DataAccessorFactory.getDataAccessor().findById(MetadataInstance.MD_TABLE, tableid);
		// The result set is closed in finally, including on the early return, and only after that
		// does a missing row lead to the throw below.
		try {
			if (rs.next()) {
				return new MDTableBase(rs);
			}
		} finally {
			rs.close();
		}
		throw new PLException("没有找到Table的ID" + tableid);
	}
	private ArrayList<MDColumn> columns = null;
	@Override
	public List<MDColumn> getColumns() {
		// Created empty on the first call and kept, so callers add columns to this same list.
		if(columns==null){
			columns = new ArrayList<MDColumn>();
		}
		return columns;
	}
}
