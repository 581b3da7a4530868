/*
 * Reads one configuration value per call directly from the database, without caching. MaDb gives
 * null for no row and the first row's value for several.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.IConfigService;

import nc.vo.pub.BusinessException;

/**
 * 配置参数取自表 ump_ma_config(configkey, configvalue)
 */
public class ConfigServiceImpl implements IConfigService {

	@Override
	public String getString(String key) throws BusinessException {
		return MaDb.queryString("select configvalue from ump_ma_config where configkey=?", key);
	}
}
