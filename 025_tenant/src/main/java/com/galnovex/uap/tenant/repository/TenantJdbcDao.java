/*
 * Declares the one JDBC-backed tenant query that TenantDao inherits and TenantDaoImpl implements.
 */
package com.galnovex.uap.tenant.repository;

import java.util.HashMap;

public interface TenantJdbcDao {

	public HashMap<String, Integer> getTenantStatusMap(String[] tenantCodes);
}
