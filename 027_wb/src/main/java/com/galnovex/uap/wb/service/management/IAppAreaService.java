package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.process.model.AppAreaGroup;

import java.util.List;

/**
 * 应用分区服务接口
 */
public interface IAppAreaService {

	/**
	 * 获取所有应用分区
	 * 
	 * @return
	 */
	List<AppArea> getAll() throws BusinessException;	
	
	/**
	 * 根据分区ID列表查询
	 * @param areaIds
	 * @return
	 * @throws BusinessException
	 */
	List<AppArea> getByIds(List<String> areaIds) throws BusinessException ;
	
	/**
	 * 根据id查询应用分区实体
	 * @param areaId
	 * @return
	 * @throws BusinessException
	 */
	AppArea findById(String areaId) throws  BusinessException;

	/**
	 * Lists the application areas of the given tenant; the tenant is an explicit argument, not
	 * implied by the call.
	 */
	List<AppArea> listByTenantId(String tenantId) throws  BusinessException;

	/**
	 * Looks up one area by id, scoped to the given tenant, so an id under another tenant does not
	 * match.
	 */
	AppArea findByIdAndTenantId(String areaId, String tenantId) throws  BusinessException;

	/**
	 * Returns areas paired with their groups; it may throw UserCenterIntegException, which the
	 * other area lookups here do not declare.
	 */
	List<AppAreaGroup> listWithGroup() throws BusinessException, UserCenterIntegException;
	
	/**
	 * 新增之前处理数据:sortId
	 * @param appArea
	 * @throws BusinessException
	 */
	void beforeSave(AppArea appArea) throws BusinessException;
	
	/**
	 * 更新之前处理数据:sortId
	 * @param appArea
	 * @throws BusinessException
	 */
	void beforeUpdate(AppArea appArea) throws BusinessException;

	/**
	 * 新增
	 * @throws BusinessException
	 */
	void saveEntity(AppArea appArea) throws BusinessException;

	/**
	 * 更新
	 * @throws BusinessException
	 */
	void updateEntity(AppArea appArea) throws BusinessException;

	/**
	 * 删除
	 * @throws BusinessException
	 */
	void deleteEntity(String id) throws BusinessException;


}
