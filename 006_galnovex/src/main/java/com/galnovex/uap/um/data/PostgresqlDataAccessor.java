/*
 * Maps model type names to Postgresql column types for the shared lookup in DataAccessor;
 * DataAccessorFactory returns it for DatabaseType.Postgresql, the type ConnectionManager reports.
 */
package com.galnovex.uap.um.data;

import java.util.HashMap;

class PostgresqlDataAccessor extends DataAccessor {
	private static HashMap<String, String> mDataType = null;
	static {
		mDataType = new HashMap<String, String>();
		mDataType.put("long", "bigint");
		mDataType.put("int", "int");
		mDataType.put("integer", "int");
		mDataType.put("float", "float4");
		mDataType.put("double", "float8");
		mDataType.put("decimal(n,m)", "numeric(n,m)");
		mDataType.put("bool", "bool");
		// "text(80)" becomes "varchar(80)", while bare "text" and "blob" both become text.
		mDataType.put("text(n)", "varchar(n)");
		mDataType.put("text", "text");
		mDataType.put("char(n)", "char(n)");
		mDataType.put("datetime", "timestamp");
		mDataType.put("date", "date");
		mDataType.put("ip", "cidr");
		mDataType.put("mac", "macaddr");
		mDataType.put("blob", "text");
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
