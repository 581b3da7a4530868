/*
 * Holds one attribute, either read from a row of the attribute metadata table or built in memory
 * from a name alone. Its column is resolved lazily through MDColumnBase.getColumn and cached for
 * later calls.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MDAttributeBase implements MDAttribute {
	/**
	 * Reads the recid, fullname, entityid, columnid and datatype columns of the current row, so
	 * the cursor must already be positioned on a row.
	 */
	public MDAttributeBase(ResultSet rs) throws SQLException {
		setId(rs.getLong("recid"));
		setName(rs.getString("fullname"));
		setEntityid(rs.getLong("entityid"));
		setColumnid(rs.getLong("columnid"));
		setDatatype(rs.getString("datatype"));
	}
	/**
	 * The name-only form leaves id, entityid and columnid at 0 and datatype null until they are
	 * set.
	 */
	public MDAttributeBase(String fieldname) {
		setName(fieldname);
	}
	private long id;
	private String name;
	private long entityid;
	private long columnid;
	private String datatype;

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
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getEntityid() {
		return entityid;
	}

	@Override
	public void setEntityid(long entityid) {
		this.entityid = entityid;
	}

	@Override
	public long getColumnid() {
		return columnid;
	}

	@Override
	public void setColumnid(long columnid) {
		this.columnid = columnid;
	}

	@Override
	public String getDatatype() {
		return datatype;
	}

	@Override
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	/**
	 * Column cache: null means not yet loaded, so the first getColumn call queries and later calls
	 * reuse the result. Calling setColumn first fills the cache and skips the query, and setting
	 * null forces a reload.
	 */
	private MDColumn mColumn=null;
	@Override
	public MDColumn getColumn() throws SQLException, PLException {
		if(mColumn==null)
			mColumn = MDColumnBase.getColumn(getColumnid());
		return mColumn;
	}
	@Override
	public void setColumn(MDColumn column) {
		mColumn = column;	
	}
	@Override
	public boolean isIdField(){
		// The match ignores case, so RecID and RECID also count, and the same holds for versionno
		// in isVersion. Name must be non-null here, or equalsIgnoreCase throws
		// NullPointerException.
		return this.name.equalsIgnoreCase("recid");
	}
	@Override
	public boolean isVersion(){
		return this.name.equalsIgnoreCase("versionno");
	}
	/**
	 * Not read from the row, so it stays false unless setIsArray is called.
	 */
	private boolean isArray=false;
	@Override
	public void setIsArray(boolean value) {
		isArray = value;
	}
	@Override
	public boolean getIsArray() {
		return isArray;
	}
}
