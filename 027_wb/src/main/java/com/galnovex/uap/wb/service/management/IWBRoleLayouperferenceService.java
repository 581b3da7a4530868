package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.service.IBaseService;

import java.util.List;

/**
 * 角色配置服务接口
 */
public interface IWBRoleLayouperferenceService extends IBaseService<WBRoleLayoutperference, String> {

	/**
	 * 创建布局角色
	 * 
	 * @param wBRoleLayoutperference
	 * @return
	 * @throws BusinessException
	 */
	WBRoleLayoutperference saveEntity(WBRoleLayoutperference wBRoleLayoutperference) throws BusinessException;

	/**
	 * 更新布局角色
	 * 
	 * @param wBRoleLayoutperference
	 * @return
	 * @throws BusinessException
	 */
	WBRoleLayoutperference updateEntity(WBRoleLayoutperference wBRoleLayoutperference) throws BusinessException;

	/**
	 * 
	 * 通过角色code 获取该对象
	 * 
	 * <pre>
	 * 	查询条件符合如下特征:
	 * 		查询布局角色表。tenanid和tenandId相等,roleCode(code名称固定)且组ID为空
	 * </pre>
	 * 
	 * @param roleCode
	 * @return WBRoleLayoutperference
	 * @throws BusinessException
	 */
	WBRoleLayoutperference findLayoutperferenceByRolecode(String roleCode) throws BusinessException;

	/**
	 * 
	 * 获取角色布局对象
	 * <pre>
	 *   通过viewid获取布局角色对象。
	 * <pre>
	 * @param viewId
	 * @return WBRoleLayoutperference
	 * @throws BusinessException
	 */
	WBRoleLayoutperference findLayoutperferenceByViewId(String viewId) throws BusinessException;
	
	
	/**
	 * 
	 * 批量获取布局角色
	 * 
	 * @param roleCodes
	 * @return
	 * @throws BusinessException
	 */
	List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(List<String> roleCodes) throws BusinessException;
	
	/**
	 * 
	 * 根据多角色返回布局Ids
	 * 
	 * @param roleCodes
	 * @return
	 * @throws BusinessException
	 */
	List<String> findLayoutIdsByRoleCodes(List<String> roleCodes) throws BusinessException;
	
	/**
	 * 
	 * 功能描述:根据布局ID删除
	 *
	 * @param id
	 * @throws BusinessException
	 */
	void deleteById(String id) throws BusinessException;
	
}
