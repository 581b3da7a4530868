package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.ieop.security.service.IBaseService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBMenu;
import com.galnovex.uap.wb.process.data.MenuVal;

import java.util.List;

/**
 * 功能菜单树服务接口
 */
public interface IWBMenuService extends IBaseService<WBMenu,String>{

	/**
	 * 保存功能树节点
	 *
	 * @param wBMenu
	 * @return
	 * @throws BusinessException
	 */
	WBMenu saveEntity(WBMenu wBMenu) throws BusinessException;

	/**
	 * 更新功能树节点
	 * @param wBMenu
	 * @return
	 * @throws BusinessException
	 */
	WBMenu updateEntity(WBMenu wBMenu) throws BusinessException;

	/**
	 * 删除功能树节点
	 * @param id
	 * @throws BusinessException
	 */
	void deleteEntity(String id) throws BusinessException;

	/**
	 * 查询功能树全部的数据
	 * @return
	 * @throws BusinessException
	 */
	List<WBMenu> listAllTree() throws BusinessException, UserCenterIntegException;

	/**
	 * 通过父节点的id 获取下面的子节点
	 *
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 */
	List<WBMenu> findByParentId(String parentId) throws BusinessException, UserCenterIntegException;
	
	/**
	 * 根据父ID获取子节点
	 *
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	List<WBMenu> getChildrenNodes(String parentId) throws BusinessException, UserCenterIntegException;

	/**
	 * 根据id 获得节点
	 *
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	WBMenu findById(String id) throws BusinessException;

	/**
	 * 获得树的虚拟根节点
	 *
	 * @return
	 * @throws BusinessException
	 */
	WBMenu getVirtualRoot() throws BusinessException;
	
	/**
	 * 获得左叶子树
	 * 
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	List<MenuVal> getLeftMenuList() throws BusinessException, UserCenterIntegException;

}
