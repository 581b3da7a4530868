package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBAppMenu;
import com.galnovex.uap.wb.process.data.MenuAppVal;
import com.galnovex.uap.wb.process.model.SideBarMenu;

import java.util.List;

import org.json.JSONException;

/**
 * 功能菜单树服务接口
 */
public interface IWBAppMenuService {

	/**
	 * 获取全部功能菜单树
	 * 
	 * @return
	 */
	List<WBAppMenu> getAll() throws BusinessException;

    /**
     * 获取左侧树 包括功能菜单以及按钮
     * 
     * @return
     * @throws BusinessException
     */
    SideBarMenu listBarTree() throws BusinessException,UserCenterIntegException,JSONException,Exception;
	
	/**
	 * 保存功能树节点
	 *
	 * @param wBAppMenu
	 * @return
	 * @throws BusinessException
	 */
    WBAppMenu saveEntity(WBAppMenu wBAppMenu) throws BusinessException;

	/**
	 * 批量保存功能树节点
	 *
	 * @param wBAppMenuList
	 * @throws BusinessException
	 */
	void saveEntitys(List<WBAppMenu> wBAppMenuList) throws BusinessException;

	/**
	 * 更新功能树节点
	 * @param wBAppMenu
	 * @return
	 * @throws BusinessException
	 */
    WBAppMenu updateEntity(WBAppMenu wBAppMenu) throws BusinessException;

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
	 * @throws UserCenterIntegException 
	 */
    List<WBAppMenu> listAllTree() throws BusinessException, UserCenterIntegException;

    /**
     * 通过父节点的id 获取下面的子节点
     *
     * @param parentId
     * @return
     * @throws BusinessException
     */
    List<WBAppMenu> findByParentId(String parentId) throws BusinessException;
    
    /**
     * 根据父ID获取子节点
     *
     * @param parentId
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException 
     */
    List<WBAppMenu> getChildrenNodes(String parentId) throws  BusinessException, UserCenterIntegException;

    /**
     * 根据id 获得节点
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    WBAppMenu findById(String id) throws BusinessException;

    /**
     * 根据功能ids 获得节点
     *
     * @param funcIds
     * @return
     * @throws BusinessException
     */
    List<WBAppMenu> findByFuncIds(List<String> funcIds)throws BusinessException;

    /**
     * 获得树的虚拟根节点
     *
     * @return
     * @throws BusinessException
     */
    WBAppMenu getVirtualRoot() throws BusinessException;
    
    /**
     * 获得左叶子树
     * 
     * @return
     * @throws BusinessException
     */
    List<MenuAppVal> getLeftMenuList() throws BusinessException, UserCenterIntegException;

    /**
     * 功能树叶子菜单
     *
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException 
     */
    List<MenuAppVal> getleafMenu() throws BusinessException, UserCenterIntegException;
	
	/**
	 * 根据功能id 查询功能树节点
     * @param funcId
     * @param tenantId
     * @return
     * @throws BusinessException
     */
    WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId) throws  BusinessException;
    
    /**
     * 
     * 应用header接口
     * 
     * 功能描述：根据不同模式类型进行区分展示数据
     *
     * @param userId
     * @return SideBarMenu list
     * @throws Exception
     */
    public List<SideBarMenu> indexMenu(String userId)throws Exception;

}
