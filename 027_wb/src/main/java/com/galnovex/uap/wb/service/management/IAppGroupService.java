package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.AppGroup;

import java.util.List;

/**
 * 应用分组服务接口
 */
public interface IAppGroupService {

	/**
	 * 获取所有应用分组
	 * 
	 * @return
	 */
	List<AppGroup> getAll() throws BusinessException;

	/**
	 * 根据分区ID获取所属的分组
	 * 
	 * @return
	 */
	List<AppGroup> getByAreaId(String areaId) throws BusinessException;
	
	/**
	 * 根据分组id获取应用分组
	 * @param id 分组id
	 * @return
	 */
	AppGroup getOne(String id) throws BusinessException;
	
	/**
	 * 根据分组ID列表查询
	 * @param groupIds
	 * @return
	 * @throws BusinessException
	 */
	List<AppGroup> getByIds(List<String> groupIds) throws BusinessException ;

}
