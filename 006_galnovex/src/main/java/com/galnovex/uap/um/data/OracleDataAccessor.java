/*
 * Maps model type names to Oracle column types for the shared lookup in DataAccessor;
 * DataAccessorFactory returns it for DatabaseType.Oracle.
 */
package com.galnovex.uap.um.data;

import java.util.HashMap;

class OracleDataAccessor extends DataAccessor {
	private static HashMap<String, String> mDataType = null;
	static {
		mDataType = new HashMap<String, String>();
		mDataType.put("long", "integer");
		mDataType.put("int", "integer");
		mDataType.put("integer", "integer");
		mDataType.put("float", "float");
		mDataType.put("double", "real");
		// "decimal(10,2)" becomes "number(10,2)", and "text(100)" becomes "nvarchar2(100)".
		mDataType.put("decimal(n,m)", "number(n,m)");
		// Bare keys with fixed sizes, such as bool to char(1) or ip to nvarchar2(32), are returned
		// as stored.
		mDataType.put("bool", "char(1)");
		mDataType.put("text(n)", "nvarchar2(n)");
		mDataType.put("text", "long");
		mDataType.put("char(n)", "char(n)");
		mDataType.put("datetime", "date");
		mDataType.put("date", "date");
		mDataType.put("ip", "nvarchar2(32)");
		mDataType.put("mac", "nvarchar2(12)");
		mDataType.put("blob", "long");
	}
	
	@Override
	public String getDataType(String mbeType) {
		return super.getDataType(mbeType, mDataType);
	}

	@Override
	public String getDataType(String mbeType, String defaultType) {
		return super.getDataType(mbeType, mDataType, defaultType);
	}
}
