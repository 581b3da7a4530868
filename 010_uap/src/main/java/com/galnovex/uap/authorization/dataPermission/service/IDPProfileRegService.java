/*
 * Service contract for data-permission profile registrations. It offers paged and listed lookups
 * scoped by system id and tenant id, which can be narrowed by role or by a search text. It also
 * offers counts and a single lookup by resource type code.
 */
package com.galnovex.uap.authorization.dataPermission.service;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.service.IBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IDPProfileRegService extends IBaseService<DataPermProfileReg, String>
{
	/**
	 * DPProfileServiceImpl passes page straight into PageRequest, so it counts from zero. A
	 * non-null otherSearch is matched as a substring of the resource type code or the resource
	 * type name.
	 */
	public Page<DataPermProfileReg> findAllProfileReg(String otherSearch,String sysId, String tenantId, int page, int pageSize) throws Exception;
	
	public List<DataPermProfileReg> findProfileRegs( String sysId, String tenantId) throws Exception;

	public List<DataPermProfileReg> findAllProfileRegByRoleId(String searchParam, String sysId, String tenantId, String roleId) throws Exception;
	
	public long getProfileRegCount(String sysId, String tenantId) throws Exception;
	
	public long getProfileRegCount(String sysId, String tenantId, String roleId) throws Exception;

	/**
	 * In the implementation the map keys take the springside form OPERATOR_field, such as
	 * EQ_sysId, and only these filters apply.
	 */
	public Page<DataPermProfileReg> getAllProfileRegPages(Map<String, Object> fixSearchParams, PageRequest pageRequest) throws Exception;

	public DataPermProfileReg getProfileRegByResourceTypeCode(String sysId, String tenantId, String resourceTypeCode) throws Exception;
}
