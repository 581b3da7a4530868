/*
 * Picks the DataAccessor for the configured database or for a given type.
 */
package com.galnovex.uap.um.data;

public class DataAccessorFactory {
	public static DataAccessor getDataAccessor() {
		DatabaseType current = ConnectionManager.getCurrentDB();
		return getDataAccessor(current);
	}

	public static DataAccessor getDataAccessor(DatabaseType type) {
		// SqlSever and MySql fall through to null, so callers have to check the result.
		if (type == DatabaseType.Postgresql) {
			return new PostgresqlDataAccessor();
		} else if (type == DatabaseType.Oracle) {
			return new OracleDataAccessor();
		} else
			return null;
	}
}
