package com.galnovex.iuap.persistence.bs.dao;

import javax.sql.DataSource;

/** Stand-in for the platform's metadata DAO: the JDBC ORM DAO under its other name. */
public class MetadataDAO extends BaseDAO {
	public MetadataDAO() {}
	public MetadataDAO(DataSource dataSource) { super(dataSource); }
}
