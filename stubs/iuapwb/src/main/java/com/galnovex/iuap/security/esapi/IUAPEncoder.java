package com.galnovex.iuap.security.esapi;

/** Stand-in for the platform's ESAPI encoder settings: the database codecs. */
public interface IUAPEncoder {
	enum DatabaseCodec { ORACLE, MYSQL, MYSQL_STANDARD, DB2, SQLSERVER, POSTGRESQL }
}
