package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBRoleWbWidget;
import com.galnovex.uap.wb.process.model.WidgetVal;
import com.galnovex.uap.wb.service.IBaseService;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * iuap_mi角色挂件服务接口
 */

public interface IWBRoleWbWidgetService extends IBaseService<WBRoleWbWidget, String> {

	/**
	 * 创建角色挂件，并返回创建对象
	 * 
	 * @param wBRoleWbWidget
	 * @return
	 * @throws BusinessException
	 */
	WBRoleWbWidget saveEntity(WBRoleWbWidget wBRoleWbWidget) throws BusinessException;

	/**
	 * 
	 * 批量保存挂件
	 * 
	 * @param roleWidgets
	 * @return
	 * @throws BusinessException
	 */
	List<WBRoleWbWidget> saveEntityList(List<WBRoleWbWidget> roleWidgets) throws BusinessException;

	/**
	 *
	 * 根据roleId 获得 ptwidget 信息
	 *
	 * @param roleId
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	WidgetVO[] getPtWidgetsByWbWidget(String roleId) throws BusinessException, JSONException;

	/**
	 * 
	 * 根据ID集合查询Widgets
	 * 
	 * @param jsonObj
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 * @throws PortalServiceException
	 * @throws JSONException
	 */
	List<WidgetVal> getPtWidgetsByWbWidget(JSONObject jsonObj)
			throws BusinessException, UserCenterIntegException, JSONException, PortalServiceException;

	/**
	 *
	 * 查询私有集市中所有的挂件
	 *
	 * @param keyword
	 * @return
	 * @throws BusinessException
	 */
	List<WidgetVO> queryAllNonePublicWidgetsByKeyword(String keyword) throws BusinessException;

	/**
	 *
	 * 查询私有集市中所有的挂件
	 *
	 * @param keyword
	 * @param category
	 * @return
	 * @throws BusinessException
	 */
	List<WidgetVO> queryAllNonePublicWidgetByKeywordAndCategory(String keyword, String category)
			throws BusinessException;

	/**
	 *
	 * 根据分组 查询所有的挂件
	 *
	 * @param group
	 * @return
	 * @throws BusinessException
	 */
	List<WidgetVO> listByGroup(String group) throws BusinessException;

	/**
	 *
	 * 根据角色 查询所有已分配和公有的集市
	 *
	 * @param ptwidgetRoleId
	 * @return
	 * @throws BusinessException
	 */
	List<String> getAssignedAndPublicPkPtWidgets(String ptwidgetRoleId) throws BusinessException;

	/**
	 * 
	 * 根据主键ID获取挂件
	 * 
	 * @param primaryKey
	 * @return
	 * @throws BusinessException
	 */
	WidgetVO getWidgetsByPk(String primaryKey) throws BusinessException;

	/**
	 *
	 * 根据角色 ID 具体查询相关的挂件
	 *
	 * @param ptwidgetRoleId
	 * @return
	 * @throws BusinessException
	 */
	List<String> getAssignedWidgetId(String ptwidgetRoleId) throws BusinessException, JSONException;

	/**
	 *
	 * 根据角色ID删除
	 *
	 * @param roleId
	 * @return
	 * @throws BusinessException
	 */
	int deletePkWbWidgetByPkRole(String roleId) throws BusinessException;

	/**
	 *
	 * <pre>
	 * 删除挂件的
	 * </pre>
	 * 
	 * 
	 * @param roleId
	 * @param pkWidgets
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	String deleteRoleWidget(String roleId, String[] pkWidgets)
			throws BusinessException, JSONException;

}
