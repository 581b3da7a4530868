/*
 * Maps model type names to Java type names through the shared lookup in DataAccessor;
 * DataAccessorFactory does not return this class.
 */
package com.galnovex.uap.um.data;

import java.util.HashMap;

public class JavaDataAccessor extends DataAccessor {
	private static HashMap<String, String> mDataType = null;
	static {
		// Sized keys map to names without (n), so "text(20)" yields plain "String"; "notype" maps
		// to itself so it can serve as a defaultType.
		mDataType = new HashMap<String, String>();
		mDataType.put("long", "Long");
		mDataType.put("int", "Integer");
		mDataType.put("integer", "Integer");
		mDataType.put("float", "Float");
		mDataType.put("double", "Double");
		mDataType.put("decimal(n,m)", "BigDecimal");
		mDataType.put("bool", "Boolean");
		mDataType.put("text(n)", "String");
		mDataType.put("text", "String");
		mDataType.put("char(n)", "String");
		mDataType.put("datetime", "java.util.Date");
		mDataType.put("date", "java.util.Date");
		mDataType.put("ip", "String");
		mDataType.put("mac", "String");
		
		//为了解决无类型的情况
		mDataType.put("notype", "notype");
		// Like every key here, "blob" is lower case because getDataType lowercases its input
		// before the lookup.
		mDataType.put("blob", "String");
		
		mDataType.put("date", "java.util.Date");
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
