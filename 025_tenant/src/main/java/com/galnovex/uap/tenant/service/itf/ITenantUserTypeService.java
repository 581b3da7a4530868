package com.galnovex.uap.tenant.service.itf;

import java.util.Map;

/**
 * getUserTypeMap maps type code to type name. getUserTypeName resolves a single code.
 */
public interface ITenantUserTypeService {

	/**
	 * 根据用户类型编码获取类型名称
	 * 
	 * @param userTypeCode
	 * @return
	 */
	public String getUserTypeName(String userTypeCode);

	/**
	 * 查询所有的用户类型
	 *
	 * @return Map<String> 用户类型编码为key跟名称为VALUE的Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getUserTypeMap();

}
