/*
 * Service contract for data source records: lookup by id or by database name and URL, a full
 * listing, save, update, and delete by id.
 */
package com.galnovex.uap.wb.service.datasource;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.datasource.DataSource;
import java.util.List;

/** Tenant data sources. */
public interface IDataSourceService {
	DataSource findById(String id) throws BusinessException;
	List<DataSource> queryAll() throws BusinessException;
	DataSource findByDBNameAndUrl(String dbName, String dbUrl) throws BusinessException;
	DataSource saveEntity(DataSource dataSource) throws BusinessException;
	DataSource updateEntity(DataSource dataSource) throws BusinessException;
	void deleteEntity(String id) throws BusinessException;
}
