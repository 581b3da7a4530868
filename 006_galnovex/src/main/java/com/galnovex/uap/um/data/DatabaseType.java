/*
 * Database kinds that the connection and accessor code switch on.
 */
package com.galnovex.uap.um.data;

public enum DatabaseType {
	Postgresql, Oracle, SqlSever, MySql
}
