/*
 * Holds the standard attribute names that data objects use for their organization and department
 * fields.
 */
package com.galnovex.uap.authorization.dataPermission.constract;

public class DataPermissionConstract {

	/**
	 * 数据对象标准属性名-组织字段
	 */
	public static String DATA_ORGANIZATION = "organization";

	/**
	 * 数据对象标准属性名-部门字段
	 */
	public static String DATA_DEPT = "deptRef";
}
