package com.galnovex.uap.menu.service;

import com.galnovex.uap.menu.entity.WBAppMenu;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.process.data.MenuAppVal;
import com.galnovex.uap.wb.process.model.SideBarMenu;

import java.util.List;

import org.json.JSONException;

public interface IWBAppMenuService {

	/**
	 * 查询所有节点,不包含根节点虚拟节点
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<WBAppMenu> getAll() throws BusinessException;

	/**
	 * 构造虚拟根节点一起返回
	 * @param tenantId
	 * @return
	 * @throws BusinessException
	 */
	public List<WBAppMenu> getAllVirtualMenu(String tenantId) throws BusinessException;

	/**
	 * 根据菜单名称或者菜单编码查询
	 * 
	 * @param name
	 * @param code
	 * @return
	 * @throws BusinessException
	 */
	public List<WBAppMenu> findByNameOrCode(String name, String code) throws BusinessException;

	/**
	 * 查找菜单编码的使用情况
	 * 
	 * @param id
	 *            为不等于id
	 * @param code
	 *            菜单编码
	 * @param tenantId
	 *            租户id
	 * @return
	 * @throws BusinessException
	 */
	public List<WBAppMenu> findByNameOrCode(String id, String code, String tenantId) throws BusinessException;

	/**
	 * 左侧菜单tree
	 * 
	 * @return SideBarMenu
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 * @throws JSONException
	 * @throws Exception
	 */
	public SideBarMenu listBarTree() throws BusinessException, UserCenterIntegException, JSONException, Exception;

	public WBAppMenu saveEntity(WBAppMenu menu) throws BusinessException;

	public void saveEntitys(List<WBAppMenu> menus) throws BusinessException;

	public WBAppMenu updateEntity(WBAppMenu menu) throws BusinessException;

	public void deleteEntity(String id) throws BusinessException;

	/**
	 * 左侧Tree
	 * 
	 * @return List
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	public List<WBAppMenu> listAllTree() throws BusinessException, UserCenterIntegException;

	/**
	 * 查找子节点
	 * 
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 */
	public List<WBAppMenu> findByParentId(String parentId) throws BusinessException;

	public List<WBAppMenu> getChildrenNodes(String parentId) throws BusinessException, UserCenterIntegException;

	public WBAppMenu findById(String id) throws BusinessException;

	public List<WBAppMenu> findByFuncIds(List<String> funcIds) throws BusinessException;

	public WBAppMenu getVirtualRoot() throws BusinessException;;

	public List<MenuAppVal> getLeftMenuList(String roleCode) throws BusinessException, UserCenterIntegException;


	/**
	 * 获取叶子菜单
	 * 
	 * @return List
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	public List<MenuAppVal> getleafMenu() throws BusinessException, UserCenterIntegException;

	/**
	 * 根据funcId和租户id查找菜单
	 * 
	 * @param funcId
	 * @param tenantId
	 * @return
	 */
	public WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId) throws BusinessException;

	/**
	 * 获得index左侧菜单
	 * 
	 * @param roleCode
	 * @return
	 * @throws Exception
	 */
	List<SideBarMenu> indexMenu(String roleCode) throws Exception;

	/**
	 * 更新菜单的appCode
	 * 
	 * @param layoutId
	 * @param appCode
	 */
	public void updateMenuAppCode(String layoutId, String appCode);
	
	/**
	 * 获取菜单节点，用于缓存
	 */
    public List<WBAppMenu> getAllForCache() throws BusinessException;


	/**
	 * 根据layoutID判断是否存在
	 * 
	 * @param layuotId
	 * @param funcId
	 * @return boolean
	 */
	 public boolean findByLayoutID(String layuotId,String funcId);

}
