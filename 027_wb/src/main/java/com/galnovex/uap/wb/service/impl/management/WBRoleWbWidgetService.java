/*
 * Manages which portal widgets a role may use, and lists widgets by category. Several operations
 * branch on IntegrationVerifyUtils.isPermissionVerified(). When it is true, role–widget grants are
 * read from and written to the role app center as JSON with permission type "2". Otherwise they
 * live in the WB_ROLE_WB_WIDGET table, reached through the JPA repository, the JDBC query DAO and,
 * for deletes, a JdbcTemplate. Widget details and categories come from the portal widget services,
 * and revoking grants also removes those widgets from the role's portal layouts.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.tenant.sdk.RoleAppCenter;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBRoleWbWidget;
import com.galnovex.uap.wb.process.model.WidgetVal;
import com.galnovex.uap.wb.repository.jdbc.management.WBQueryWidgetJdbcDao;
import com.galnovex.uap.wb.repository.management.WBRoleWbWidgetDao;
import com.galnovex.uap.wb.service.impl.BaseServiceImpl;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.IWBRoleWbWidgetService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.service.IWidgetService;
import iuap.portal.widget.service.IPortalWidgetPubService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class WBRoleWbWidgetService extends BaseServiceImpl<WBRoleWbWidget, String> implements
		IWBRoleWbWidgetService {
 	protected Logger log = LoggerFactory.getLogger(WBRoleWbWidgetService.class);
 	
	@Autowired
	private WBRoleWbWidgetDao jpaRepository;
	
 	@Autowired
	private WBQueryWidgetJdbcDao queryWidgetJdbcDao;
 	
	/**
	 * Used only by deleteRoleWidget, for the parameterized delete in the non-integrated branch.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Both this field and widgetService are IWidgetService; this one serves primary-key lookups
	 * (getByPk/getByPks), the other keyword, category and full-list queries.
	 */
	@Autowired
	private IWidgetService widgetQryServiceImpl;
	
	@Autowired	
	private IIntegrationVerifyService integrationVerifyService;
	
	@Autowired
	private IWidgetCategoryService widgetCategoryService;
	
	@Autowired
	private IWidgetService widgetService;
	
	@Autowired
	private IPortalLayoutPubService layoutService;
	
	@Autowired
	private IPortalWidgetPubService widgetPubService;
	
	/**
	 * Used only by the role-id overload of getPtWidgetsByWbWidget; getAssignedWidgetId calls
	 * RoleAppCenter directly instead.
	 */
	@Autowired
	private IRoleAppCenterAdapterService roleAppCenterAdapter;
	
	
	@Override
	public WBRoleWbWidgetDao getJpaRepository() {
		return jpaRepository;
	}

	public void setJpaRepository(WBRoleWbWidgetDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}
	
	public WBQueryWidgetJdbcDao getQueryWidgetJdbcDao() {
		return queryWidgetJdbcDao;
	}

	public void setQueryWidgetJdbcDao(WBQueryWidgetJdbcDao queryWidgetJdbcDao) {
		this.queryWidgetJdbcDao = queryWidgetJdbcDao;
	}
	
	@Override
	public WBRoleWbWidget saveEntity(WBRoleWbWidget roleWidget) throws BusinessException{
		// A new id is generated only for entities without one, so an entity that already carries
		// an id is saved under that id rather than a fresh one.
		if(roleWidget.getId() == null){
			roleWidget.setId(CommonUtils.getEntityId());
		}
		return getJpaRepository().save(roleWidget);
	}
	
	@Override
	public List<WBRoleWbWidget> saveEntityList(List<WBRoleWbWidget> entityList) {
		// In the integrated case nothing is written locally: the whole list becomes one grant
		// request to the role app center, and the local rows are left untouched.
		if(IntegrationVerifyUtils.isPermissionVerified()){
			try {
				JSONObject json = new JSONObject();
				JSONArray array = new JSONArray();
				
				for(WBRoleWbWidget i : entityList){
					JSONObject appJson = new JSONObject();
					WidgetVO widget = widgetQryServiceImpl.getByPk(i.getPkWbWidget());
					
					//查询不到widget时跳过
					if(widget == null) {
						continue;
					}
					
					// permissionId carries the widget's primary key and permissionCode the
					// widget's own id; deleteRoleWidget later passes that id form to the layout
					// filter.
					appJson.put("permissionId", i.getPkWbWidget());
					appJson.put("permissionCode", widget.getId());
					appJson.put("permissionType", "2");// 2表示小部件类型
					array.put(appJson);
				}
				
				// Role code and role id come from the first element only, so the list must be
				// non-empty and all entries are treated as belonging to one role; an empty list
				// throws IndexOutOfBoundsException here, outside the caught types.
				json.put("roleCode", integrationVerifyService.findByIdIntegration(entityList.get(0).getPkRole()).getRoleCode());
				json.put("roleId", entityList.get(0).getPkRole());
				json.put("tenantId", CommonUtils.getTenantId());
				json.put("systemCode", IntegrationVerifyUtils.getSystemCode());
				json.put("apps", array);
			
				// BusinessException and JSONException are logged and rethrown unchecked, so null is
				// returned only when the call succeeded.
				RoleAppCenter.roleApp(json.toString());
			} catch (BusinessException | JSONException e) {
				log.error("集成用户中心保存角色和小部件关联异常：", e);
				throw new IllegalStateException("集成用户中心保存角色和小部件关联异常", e);
			}
			return null;
		}else{
			// Local branch: assign ids to new entries, then save the whole list in one repository
			// call and return what it returns.
			for(WBRoleWbWidget i : entityList){
				if(i.getId() == null){
					i.setId(CommonUtils.getEntityId());
				}
			}
			return getJpaRepository().save(entityList);
		}
		
		
	}

	@Override
	public WidgetVO[] getPtWidgetsByWbWidget(String roleId) throws JSONException, BusinessException{
		if(IntegrationVerifyUtils.isPermissionVerified()){
			List<String> resultsList = new ArrayList<String>();
			String str;
			try {
				// Type "2" selects widget permissions; adapter failures are logged and wrapped as
				// BusinessException.
				str = roleAppCenterAdapter.getAppListByRoleId(roleId, "2");
			} catch (UserCenterIntegException e) {
				log.error(e.getMessage(), e);
				throw new BusinessException(e);
			}
			
			JSONObject obj = new JSONObject(str);
			
			// The response must hold a numeric "status" string; only status 1 causes "data" to be
			// parsed as a JSON array of widget keys, and any other status leaves the list empty,
			// so getByPks receives an empty array.
			if(Integer.valueOf(obj.getString("status")).equals(1)){
				JSONArray array = new JSONArray(obj.getString("data"));
				for(int i = 0; i<array.length(); i++){
					resultsList.add(array.getString(i));
				}
			}
			
			WidgetVO[] widgets= widgetQryServiceImpl.getByPks(resultsList.toArray(new String[resultsList.size()]));
			
			return initCatagory(widgets);
		}else{
			// Non-integrated branch reads the role's assigned widget keys from the database; both
			// branches finish through initCatagory.
			String[] arr = getQueryWidgetJdbcDao().getPtWidgetsByWbWidget(roleId);
			
			return initCatagory(widgetQryServiceImpl.getByPks(arr));
		}
	}
	
	/**
	 * 重新拼装分组对象信息
	 * 
	 * @param widgets
	 * @throws BusinessException 
	 */
	public WidgetVO[] initCatagory(WidgetVO[] widgets) throws BusinessException {
		// A null widget array from getByPks passes straight through as null instead of an empty
		// array.
		if (widgets == null) {
			return null;
		}
		List<WidgetVO> retWidget = new ArrayList<WidgetVO>();
		// Categories are keyed by id, because a widget's category field holds a category id until
		// getWidgetList rewrites it.
		WidgetCategoryVO[] categoryArray = widgetCategoryService.getWidgetCategory();
		Map<String, WidgetCategoryVO> categoryMap = new HashMap<String, WidgetCategoryVO>();
		for (WidgetCategoryVO category : categoryArray) {
			categoryMap.put(category.getId(), category);
		}
		retWidget = getWidgetList(widgets, categoryMap);
	    return retWidget.toArray(new WidgetVO[0]);
	}

	/**
	 * Rewrites each widget's category field in place, from id to display name, and keeps only
	 * widgets that resolve. Example: categories {c1→"Finance"} with widgets in "all", "c1" and
	 * "c9" yield two widgets, named "公共分组" and "Finance"; the "c9" one is dropped.
	 */
	private List<WidgetVO> getWidgetList(WidgetVO[] widgets,
			Map<String, WidgetCategoryVO> categoryMap) {
		List<WidgetVO> retWidget = new ArrayList<WidgetVO>();
		
		for (WidgetVO widget : widgets) {
			// 将all分组地公共名称改为公共分组
			if ("all".equals(widget.getCategory())) {
				widget.setCategory("公共分组");
				retWidget.add(widget);
			} else {
				// getCategory保存的是分组id
				WidgetCategoryVO category = categoryMap.get(widget
						.getCategory());
				// 当前分组存在，需要获取分组名称保存在返回数据中
				if (category != null) {
					widget.setCategory(category.getName());
					retWidget.add(widget);
				} else 
					continue;	
			}
		}
		return retWidget;
	}

	class WidgetCompare implements Comparator<WidgetVO> {

		@Override
		public int compare(WidgetVO o1, WidgetVO o2) {
			if (o1.getCategory() != null && o2.getCategory() != null) {
				return o1.getCategory().compareTo(o2.getCategory());
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * 按关键字和分组查询小部件，并按分组归类
	 * 
	 * @param param
	 */
	@Override
	public List<WidgetVal> getPtWidgetsByWbWidget(JSONObject param) throws BusinessException, UserCenterIntegException, PortalServiceException {
		// optString returns an empty string for absent keys, so a missing keyword or category
		// counts as blank in the query choice below.
		String keyword = param.optString("keyword");
		String categoryGroup = param.optString("category");
		List<WidgetVal> widgetList  = new ArrayList<WidgetVal>();
		List<WidgetVal> retwidgetList  = new ArrayList<WidgetVal>();
		WidgetVal wval = null;
		// Both branches run the same query and grouping; the integrated one also sets a group code
		// and copies the groups into the result list.
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			Map<String, WidgetCategoryVO> widgetCategoryMap = getWidgetCategory();;
			WidgetVO[] widgetCell = null;
			// Blank filters are passed as null; with neither filter set, every widget is returned
			// by queryAll.
			if (StringUtils.isNotBlank(keyword) && StringUtils.isNotBlank(categoryGroup)) {
				widgetCell = widgetService.queryWidgets(categoryGroup, keyword);
			} else if (StringUtils.isNotBlank(keyword)) {
				widgetCell = widgetService.queryWidgets(null, keyword);
			} else if (StringUtils.isNotBlank(categoryGroup)) {
				widgetCell = widgetService.queryWidgets(categoryGroup, null);
			} else {
				widgetCell = widgetService.queryAll();
			}
			if(widgetCell!=null){
				List<WidgetVO> widgetListall = Arrays.asList(widgetCell);
					// The set collapses duplicate category ids, so each category yields exactly
					// one WidgetVal; groups come out in HashSet iteration order, not sorted.
					Set<String> categorySet = new HashSet<String>();
					for(  WidgetVO p : widgetListall){
						categorySet.add(p.getCategory());
					}
					List<WidgetVO> tmpwidgetlist = null;
					for(  String cate : categorySet ){
						tmpwidgetlist = new ArrayList<WidgetVO>();
						wval = new WidgetVal();
						WidgetCategoryVO category = widgetCategoryMap.get(cate);
						// Each category scans the full widget list, so the cost is categories ×
						// widgets.
						for(  WidgetVO p : widgetListall){
							if(cate.equals(p.getCategory())){
								tmpwidgetlist.add(p);
							}
						}
						// A category id missing from the category map becomes a fallback group: id
						// "cate", name "公共分组", code "common"; this is how widgets in "all" end up
						// grouped.
						wval.setGroupId( category != null ? category.getId() : "cate" );
						wval.setGroupName( category != null ? category.getName() : "公共分组" );
						wval.setGroupCode( category != null ? category.getPkCategory() : "common" );
						wval.setWidgetList( tmpwidgetlist );
						widgetList.add(wval);
					}
			}
				for(WidgetVal w : widgetList) {
					retwidgetList.add(w);
				}
			
		}else{
		
			Map<String, WidgetCategoryVO> widgetCategoryMap = getWidgetCategory();;
			WidgetVO[] widgetCell = null;
			if (StringUtils.isNotBlank(keyword) && StringUtils.isNotBlank(categoryGroup)) {
				widgetCell = widgetService.queryWidgets(categoryGroup, keyword);
			} else if (StringUtils.isNotBlank(keyword)) {
				widgetCell = widgetService.queryWidgets(null, keyword);
			} else if (StringUtils.isNotBlank(categoryGroup)) {
				widgetCell = widgetService.queryWidgets(categoryGroup, null);
			} else {
				widgetCell = widgetService.queryAll();
			}
			// When the query returns null, the result stays an empty list rather than null.
			if(widgetCell!=null){
				List<WidgetVO> widgetListall = Arrays.asList(widgetCell);
					Set<String> categorySet = new HashSet<String>();
					for(  WidgetVO p : widgetListall){
						categorySet.add(p.getCategory());
					}
					List<WidgetVO> tmpwidgetlist = null;
					for(  String cate : categorySet ){
						tmpwidgetlist = new ArrayList<WidgetVO>();
						wval = new WidgetVal();
						WidgetCategoryVO category = widgetCategoryMap.get(cate);
						for(  WidgetVO p : widgetListall){
							if(cate.equals(p.getCategory())){
								tmpwidgetlist.add(p);
							}
						}
						wval.setGroupId( category != null ? category.getId() : "cate" );
						wval.setGroupName( category != null ? category.getName() : "公共分组" );
						// Unlike the integrated branch, no group code is set here.
						wval.setWidgetList( tmpwidgetlist );
						widgetList.add(wval);
					}
				retwidgetList = widgetList;
			}
		} 
		return retwidgetList;
	}
	
	
	
	/**
	 * A null category array from the service yields an empty map, so every widget then falls into
	 * the fallback group.
	 */
	private Map<String, WidgetCategoryVO> getWidgetCategory(){
	    Map<String, WidgetCategoryVO> relmap = new HashMap<String, WidgetCategoryVO>();
		WidgetCategoryVO[] categorys = widgetCategoryService.getWidgetCategory();
		if(categorys != null){
			for(WidgetCategoryVO category : categorys) {
				relmap.put(category.getId(), category);
			}
		}
		return relmap;
	}

	@Override
	public List<WidgetVO> queryAllNonePublicWidgetsByKeyword(String keyword) {
		// Keys come from the DAO's no-argument query, and each widget is fetched one by one; keys
		// that resolve to no widget are skipped.
		String[] arr = getQueryWidgetJdbcDao().getPtWidgetsByWbWidget();
		List<WidgetVO> results = new ArrayList<WidgetVO>();
		
		for(String i : arr){
			WidgetVO entity = widgetQryServiceImpl.getByPk(i);
			// String.contains("") is true, so an empty keyword keeps every found widget.
			if(entity != null && entity.getName().contains(keyword)){ 
				results.add(entity);
			}
		}
		return results;
	}

	@Override
	public List<WidgetVO> queryAllNonePublicWidgetByKeywordAndCategory(String keyword, String category) {
		// 查询租户所有小部件并去除公共小部件
		String[] arr = getQueryWidgetJdbcDao().getPtWidgetsByWbWidget();
		List<WidgetVO> results = new ArrayList<WidgetVO>();
		
		for(String i : arr){
			WidgetVO entity = widgetQryServiceImpl.getByPk(i);
			// Category is compared by exact equality with the widget's stored category id.
			if(entity.getCategory().equals(category) && entity.getName().contains(keyword)){ 
				results.add(entity);
			}
		}
		return results;
	}
	
	@Override
	public List<WidgetVO> listByGroup(String group) {
		// 查询租户所有小部件并去除公共小部件
		String[] arr = getQueryWidgetJdbcDao().getPtWidgetsByWbWidget();
		List<WidgetVO> results = new ArrayList<WidgetVO>();
		
		for(String i : arr){
			WidgetVO entity = widgetQryServiceImpl.getByPk(i);
			if(entity.getCategory().equals(group)){ 
				results.add(entity);
			}
		}
		return results;
	}

	@Override
	public List<String> getAssignedAndPublicPkPtWidgets(String roleId) {
		return getQueryWidgetJdbcDao().getAssignedAndPublicPkPtWidgets(roleId);
	}

	@Override
	public WidgetVO getWidgetsByPk(String pkWidget) {
		return widgetQryServiceImpl.getByPk(pkWidget);
	}

	@Override
	public List<String> getAssignedWidgetId(String roleid) throws JSONException {
		// Same status/data response format as getPtWidgetsByWbWidget, but fetched through
		// RoleAppCenter.getApp directly, so no UserCenterIntegException wrapping happens here.
		if(IntegrationVerifyUtils.isPermissionVerified()){
			List<String> resultsList = new ArrayList<String>();
			String str = RoleAppCenter.getApp(roleid, "2");
			JSONObject obj = new JSONObject(str);
			
			if(Integer.valueOf(obj.getString("status")).equals(1)){
				JSONArray array = new JSONArray(obj.getString("data"));
				for(int i = 0; i<array.length(); i++){
					resultsList.add(array.getString(i));
				}
			}
			
			return resultsList;
		}else{
			return getQueryWidgetJdbcDao().getAssignedWidgetId(roleid);
		}
	}

	@Override
	public int deletePkWbWidgetByPkRole(String roleId) {
		return 0;
	}

	@Override
	public String deleteRoleWidget(String roleId, String[] widgetId)
			throws JSONException, BusinessException {
		String  results = null;
		// A null or empty widget array skips all work, and the method returns null.
		if(widgetId !=null && widgetId.length >0){
			if(IntegrationVerifyUtils.isPermissionVerified()){
				JSONObject obj = new JSONObject();
				obj.put("roleId", roleId);
				obj.put("appIds", widgetId);
				
				// Only this branch sets the return value, to the app center's response; the local
				// branch returns null.
				results = RoleAppCenter.deleRoleApp(obj.toString());
			}else{
				String widgetIds = null;
				StringBuffer sb = new StringBuffer();
				// Builds one "?" placeholder per widget id. Example: three ids give "?,?,?," and
				// the substring below drops the trailing comma, leaving "?,?,?".
				if(widgetId.length==1){
					sb.append("?");
					widgetIds = new String(sb);
				}else if(widgetId.length>1){
					for (int i=0;i<widgetId.length;i++) {
						sb.append("?"+",");
						}
					widgetIds = new String(sb);
					widgetIds = widgetIds.trim().substring(0, widgetIds.length()-1);
				} 
				// 参数顺序：角色id，随后为各widget id
				Object[] args = new Object[widgetId.length + 1];
				args[0] = roleId;
				System.arraycopy(widgetId, 0, args, 1, widgetId.length);
				String sql = " DELETE FROM WB_ROLE_WB_WIDGET WHERE PK_ROLE = ? AND PK_WB_WIDGET in ("+widgetIds+") ";
				jdbcTemplate.update(sql, args);
	
			}
			//取消授权时删除布局中的该widget
			try {
				// Runs after the grant removal in either branch; the widget keys are resolved to
				// widgets, and their ids are handed to the layout service for this role. A
				// PortalServiceException becomes a BusinessException, but the grant removal above
				// is not undone by this method.
				WidgetVO[] widgets = widgetPubService
						.queryWidgetByPks(widgetId);
				if (widgets != null) {
					List<String> widgetIds = new ArrayList<String>();
					for (WidgetVO widget : widgets) {
						widgetIds.add(widget.getId());
					}
					String[] widgetArray = widgetIds.toArray(new String[0]);
					this.layoutService.filterWidget(widgetArray, roleId);

				}
			} catch (PortalServiceException e) {
				log.error("小部件取消授权删除布局中widget失败", e);
				throw new BusinessException("小部件取消授权删除布局中widget失败", e);
			}
		}
		return results;
	}

}
