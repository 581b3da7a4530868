package com.galnovex.uap.um.ma.pubitf;

import nc.vo.pub.BusinessException;

/**
 * 移动平台配置参数（表 ump_ma_config）
 */
public interface IConfigService {
	/**
	 * 取配置值，没有配置时返回null
	 */
	String getString(String key) throws BusinessException;
}
