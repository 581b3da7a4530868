/*
 * Holds the fixed strings that the file operators use to build service URLs and HTTP methods and
 * to split server responses, plus the two service version labels.
 */
package com.galnovex.uap.constant;

public interface UFSConstants {

	public static final String URL_ENCODE = "utf-8";
	/**
	 * SPLITER separates fields in server responses and separates extension packages in request
	 * parameters, while INNER_SPLITER separates the values inside one of those pieces.
	 */
	public static final String SPLITER = "||";
	public static final String INNER_SPLITER = "$";

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	public static final String HTTP_PROTOCOL = "http";
	
	public static final String SERVLET_SERVICE = "fs/service";

	public static final String SERVLET_URL_FILES = "ufiles";
	public static final String DEFAULT_BUCKET = "default";

	public static final String SERVLET_TRANS_SERVICE = "fs/transferService";
	public static final String SERVLET_PART_FILES = "files";
	public static final String DEFAULT_MODULE = "nomodule";

	/** UFS版本 */
	public static final String UFSVERSION_1 = "V1.0";
	public static final String UFSVERSION_2 = "V2.0";
}
