/*
 * Passes data source operations through to the DAO, with transactions on writes. Saving assigns a
 * random UUID when the record has no id.
 */
package com.galnovex.uap.wb.service.impl.datasource;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.datasource.DataSource;
import com.galnovex.uap.wb.repository.datasource.DataSourceDao;
import com.galnovex.uap.wb.service.datasource.IDataSourceService;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** Tenant data sources (wb_datasource). */
public class DataSourceServiceImpl implements IDataSourceService {

	@Autowired
	private DataSourceDao dataSourceDao;

	@Override
	public DataSource findById(String id) throws BusinessException {
		return dataSourceDao.findById(id);
	}

	@Override
	public List<DataSource> queryAll() throws BusinessException {
		return dataSourceDao.queryAll();
	}

	@Override
	public DataSource findByDBNameAndUrl(String dbName, String dbUrl) throws BusinessException {
		// Forwards both the name and the URL to the DAO method, whose name mentions only the
		// database name.
		return dataSourceDao.findByDBName(dbName, dbUrl);
	}

	@Override
	@Transactional
	public DataSource saveEntity(DataSource dataSource) throws BusinessException {
		// Only a blank id is replaced. A given id is kept, so saving with an existing id reaches
		// the same save call that updateEntity uses.
		if (StringUtils.isBlank(dataSource.getId())) {
			dataSource.setId(UUID.randomUUID().toString());
		}
		return dataSourceDao.save(dataSource);
	}

	@Override
	@Transactional
	public DataSource updateEntity(DataSource dataSource) throws BusinessException {
		// No id check happens here; the record goes to save as it is.
		return dataSourceDao.save(dataSource);
	}

	@Override
	@Transactional
	public void deleteEntity(String id) throws BusinessException {
		dataSourceDao.delete(id);
	}
}
