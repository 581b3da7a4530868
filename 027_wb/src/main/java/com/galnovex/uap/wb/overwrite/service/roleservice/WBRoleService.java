/*
 * Extends the platform role service with workbench handling: save and update fill audit, tenant
 * and default fields on a WBRole before delegating to the parent class, and wrap any failure in
 * BusinessException. Lookups by id or code go to the role center adapter when
 * IntegrationVerifyUtils reports permission verification, and to the parent service otherwise.
 * Paged listing builds a JPA Specification from a filter map that always excludes label
 * "syssource" and, when the lookup succeeds, the current user's own roles. Role layouts and cached
 * authorization entries are resolved or cleared through the injected layout, portal and cache
 * services.
 */
package com.galnovex.uap.wb.overwrite.service.roleservice;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.service.impl.RoleService;
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.repository.WBRoleDao;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.management.adapter.IRoleCenterAdapterService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DynamicSpecifications;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.SearchFilter;

import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.service.ILayoutService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

/**
 * <br>
 * Description: 角色业务处理类<br>
 */
public class WBRoleService extends RoleService implements IWBPubRoleService {

  private Logger log = LoggerFactory.getLogger(getClass());

  @Autowired
  private IWBUserService userService;
  @Autowired
  private IIntegrationVerifyService integrationService;

  @Autowired
  private IWBRoleLayouperferenceService rolelayoutService;
  @Autowired
  private ILayoutService LayoutService;
  @Autowired
  private IPortalLayoutPubService portalLayoutPubService;
  @Autowired
  private WBRoleDao wbroleDao;
  
  @Autowired
  private IRoleCenterAdapterService roleCenterAdapter;
  
  @Autowired
  private IUserRoleService userRoleService;
  
  @Autowired
  private CacheManager cacheManager;

  /**
   * 重写保存逻辑
   * @param entity
   * @return
   * @throws BusinessException
   */
  @Override
  @BpmSynchroAuto(target = SynchroEnum.ROLE, method = "save")
  public Role saveEntity(Role entity) throws BusinessException {
    // beforeSave runs first so the parent save receives the defaulted id, tenant, timestamps and
    // creator; it casts to WBRole, so a plain Role fails with ClassCastException before anything
    // is written.
    this.beforeSave(entity);
    Role role = null;
    // 保存角色
    try {
      role = super.saveEntity(entity);
    } catch (Exception e) {
      // Any failure from the parent save, checked or unchecked, is rethrown as BusinessException
      // with the original as its cause.
      throw new BusinessException(e);
    }

    return role;
  }

  @Override
  @BpmSynchroAuto(target = SynchroEnum.ROLE, method = "delete")
  public void deleteById(String id) {
    super.deleteById(id);
  }

  /**
   * 重写更新逻辑
   * @param entity
   * @throws BusinessException
   */
  @Override
  @Transactional
  @BpmSynchroAuto(target = SynchroEnum.ROLE, method = "update")
  public void updateRole(Role entity) throws BusinessException {
    // Audit fields are set before the parent update inside the same transaction; parent failures
    // are wrapped in BusinessException as in saveEntity.
    this.beforeUpdate(entity);
    try {
      super.updateRole(entity);
    } catch (Exception e) {
      throw new BusinessException(e);
    }
  }

  /**
   * <br>
   * Description: 保存角色前信息补充 <br>
   * @param entity
   */
  protected void beforeSave(Role entity) {
    WBRole wbrole = (WBRole) entity;
    WBUser user = null;
    try {
      // If the user lookup throws, the error is only logged and the creator stays as passed in.
      user = userService.getOne(CommonUtils.getUserId());
    } catch (BusinessException e) {
      log.error("查询用户异常", e);
    }
    if (user != null) {
      wbrole.setCreator(user.getId());
    }

    // id, isActive and roleType are filled only when blank, e.g. a role with no id gets
    // CommonUtils.getEntityId() while a supplied id is kept; createDate, tenantId and ts below are
    // always overwritten.
    if (StringUtils.isBlank(entity.getId())) {
      wbrole.setId(CommonUtils.getEntityId());
    }
    if (StringUtils.isBlank(entity.getIsActive())) {
      wbrole.setIsActive("Y");
    }
    if (StringUtils.isBlank(entity.getRoleType())) {
      wbrole.setRoleType("user");
    }
    wbrole.setCreateDate(new Timestamp(System.currentTimeMillis()));
    wbrole.setTenantId(CommonUtils.getTenantId());
    // ts holds the current millisecond time as a decimal string.
    wbrole.setTs(CommonUtils.getCurrentMillis().toString());
  }

  /**
   * <br>
   * Description: 更新角色前信息补充 <br>
   * @param entity
   */
  protected void beforeUpdate(Role entity) {
    WBRole role = (WBRole) entity;
    WBUser user = null;
    try {
      user = userService.getOne(CommonUtils.getUserId());
    } catch (BusinessException e) {
      log.error("查询用户异常", e);
    }
    role.setModifyDate(new Timestamp(System.currentTimeMillis()));
    if (user != null) {
      role.setReviser(user.getId());
    }
    // Unlike beforeSave, roleType is forced to "user" on every update, whatever the caller passed.
    role.setRoleType("user");
    role.setTs(CommonUtils.getCurrentMillis().toString());
  }

  /**
   * <br>
   * Description: 重写查询构建器 <br>
   * @param pageNumber
   * @param pagzSize
   * @param sortType
   * @return
   */
  @Override
  public PageRequest buildPageRequest(int pageNumber, int pagzSize,
      String sortType) {
    // Page numbers arrive 1-based while PageRequest is 0-based: pageNumber 1, size 20, sortType
    // "auto" gives page 0 of 20 sorted ascending by roleCode; any other non-blank value is used as
    // the sort property name, and a blank one leaves sort null.
    Sort sort = null;
    if ("auto".equals(sortType)) {
      sort = new Sort(Sort.Direction.ASC, "roleCode");
    } else if (!StringUtils.isBlank(sortType)) {
      sort = new Sort(Sort.Direction.ASC, sortType);
    }
    return new PageRequest(pageNumber - 1, pagzSize, sort);
  }

  /**
   * <br>
   * Description: 获取平台原生角色列表 <br>
   * @return
   * @throws BusinessException
   */
  @Override
  public List<Map<String, Object>> getDesignRoleList()
      throws BusinessException {
    List<Map<String, Object>> results = new ArrayList<>();
    try {
      // Only status 1 yields rows and any other status gives an empty list; a non-numeric status
      // or malformed JSON lands in the catch and is rethrown as BusinessException.
      JSONObject obj = new JSONObject(integrationService.findByActiveIntegration("Y"));
      if (Integer.valueOf(obj.getString("status")).equals(1)) {
        JSONArray array = new JSONArray(obj.getString("data"));
        String roleId;
        String roleCode;
        for (int i = 0; i < array.length(); i++) {
          Map<String, Object> roleRow = new HashMap<>();
          roleId = array.getJSONObject(i).getString("roleId");
          roleCode = array.getJSONObject(i).getString("roleCode");
          roleRow.put("id", roleId);
          roleRow.put("roleCode", roleCode);
          roleRow.put("roleName", array.getJSONObject(i).getString("roleName"));
          // pk_layoutperference is an empty string when the role code has no layout preference,
          // otherwise the preference's layout id.
          roleRow.put("pk_layoutperference",
              rolelayoutService.findLayoutperferenceByRolecode(roleCode) == null ? ""
                  : rolelayoutService.findLayoutperferenceByRolecode(roleCode)
                      .getPkLayoutperference());
          results.add(roleRow);
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new BusinessException(e.getMessage(), e);
    }
    return results;
  }

  /**
   * 
   * <br>
   * Description: 判断角色布局是否存在 ,不存在则初始化角色布局<br>
   * @param viwId
   * @param viewCode
   * @return
   * @throws BusinessException
   */
  @Override
  public LayoutVO getExitLayout(String viwId, String viewCode)
      throws BusinessException {
    LayoutVO ptlayout = null;
    // viewCode serves as the role code for the preference lookup and as the fallback layout id
    // below.
    WBRoleLayoutperference roleLayout = rolelayoutService.findLayoutperferenceByRolecode(viewCode);
    try {
      if (roleLayout == null) {
        // 无角色布局偏好配置时，先判断布局表中是否存在以该角色编码为id主键的布局记录
        ptlayout = LayoutService.getById(viewCode);
      } else {
        // 有角色布局偏好配置时，判断布局表中是否存在以配置的布局id为主键的布局记录
        ptlayout = LayoutService.getById(roleLayout.getPkLayoutperference());
      }
      // A missing layout is created on demand rather than returned as null, so callers get a
      // LayoutVO unless the portal service throws.
      if (ptlayout == null) {
        ptlayout = portalLayoutPubService.createEmptyLayout(viewCode,
            viewCode, "0");
      }

    } catch (PortalServiceException e) {
      log.error("创建默认角色布局失败", e);
      throw new BusinessException(e.getMessage(), e);
    }
    return ptlayout;
  }

  /**
   * 
   * <br>
   * Description: 分页检索角色列表 <br>
   * @param searchParams
   * @param pageRequest
   * @return
   */
  @Override
  public Page<WBRole> listRolePage(Map<String, Object> searchParams,
      PageRequest pageRequest) {
    // initStaticParam adds its filters to the caller's map, or to a new one if it is null, before
    // the Specification is built from it.
    searchParams = initStaticParam(searchParams);
    Specification<WBRole> spec = getSpecification(searchParams);
    return wbroleDao.findAll(spec, pageRequest);
  }

  /**
   * 
   * <br>
   * Description: 初始化条件查询参数 <br>
   * @param searchParams
   * @return
   */
  private Map<String, Object> initStaticParam(
      Map<String, Object> searchParams) {
    if (searchParams == null) {
      searchParams = new HashMap<String, Object>();
    }
    // Keys are an operator name, an underscore and a field name; this entry excludes roles whose
    // label is "syssource".
    searchParams.put(SearchFilter.Operator.NOTEQ + "_label", "syssource");
    try {
    	String userId = CommonUtils.getUserId();
      List<String> cunroleIds = userRoleService.getRoleIdsByUserId(userId);
      // Excludes the roles the current user already holds from the listing.
      searchParams.put(SearchFilter.Operator.NOTIN + "_id", cunroleIds);
    } catch (Exception e) {
      // On failure the error is only logged and the map comes back without the held-roles filter.
      log.error(e.getMessage(), e);
    }
    return searchParams;
  }

  /**
   * 
   * <br>
   * Description: 创建分页查询的规范 <br>
   * @param searchParams
   * @return
   */
  @Override
  public Specification<WBRole> getSpecification(Map<String, Object> searchParams){
	  // Each map entry becomes a SearchFilter, and all of them are combined into one Specification
	  // over WBRole.
	  Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
      Specification<WBRole> spec = DynamicSpecifications.bySearchFilter(filters.values(), WBRole.class);
      return spec;
  }

  @Override
  public Role findById(String id) {
	  Role role = null;
	  // With permission verification on, the role comes from the role center adapter and an
	  // adapter error yields null; otherwise the parent lookup is used.
	  if(IntegrationVerifyUtils.isPermissionVerified()){
		  try{
			  role = this.roleCenterAdapter.findByRoleId(id);
		  }catch(UserCenterIntegException e){
			  this.log.error("用户中心根据id查询角色异常", e);
		  }
	  }else{
		  role = super.findById(id);
	  }
	  return role;
  }

  @Override
  public List<Role> findByCode(String roleCode) {
      // Without permission verification the parent lookup is used unchanged.
      if(!IntegrationVerifyUtils.isPermissionVerified()){
          return super.findByCode(roleCode);
      }
      WBRole role = new WBRole();
      List<Role> roles = new ArrayList<>();
      // The request body takes the form {"tenantId": ..., "roleCodes": [roleCode]}.
      JSONObject param = new JSONObject();
      JSONArray roleCodeArray = new JSONArray();
      roleCodeArray.put(roleCode);
      try{
          param.put("tenantId", CommonUtils.getTenantId());
          param.put("roleCodes", roleCodeArray);
          String roleStr = this.roleCenterAdapter.findRolesByCodes(param.toString());
          JSONObject resultObject = new JSONObject(roleStr);
          // Status is compared as a string, and optString turns a numeric 1 into "1" as well; only
          // the first data element is read, so the list holds at most one role, with only code, id
          // and name set.
          if("1".equals(resultObject.optString("status"))){
              JSONArray roleArray = resultObject.optJSONArray("data");
              if((roleArray != null) && (roleArray.length() > 0)){
                  JSONObject roleObject = roleArray.optJSONObject(0);
                  role.setRoleCode(roleObject.optString("roleCode"));
                  role.setId(roleObject.optString("roleId"));
                  role.setRoleName(roleObject.optString("roleName"));
                  roles.add(role);
              }
          }
      }catch(JSONException e){
          this.log.error("用户中心根据角色编码查询角色异常", e);
      }catch(UserCenterIntegException e){
          this.log.error("用户中心根据角色编码查询角色异常", e);
      }
      return roles;
  }

  /**
   * 
   * <br>
   * Description: 清空角色的相关缓存<br>
   * @param roleId
   * @throws Exception 
   */
  @Override
  public void cleanRoleCache(String roleId) throws Exception {
    // Sets the tenant's update flag to "1" before removing the current user's and the role's
    // cached authorization entries.
    this.cacheManager.set(CommonUtils.getTenantId() + "userauthappupdate", "1");
	this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getTenantId() + CommonUtils.getUserId());
	this.cacheManager.removeCache("tenantroleapp" + CommonUtils.getTenantId() + roleId);
	// The current user's entries are keyed by user id, both with and without the sys code. Other
	// holders of the role are cleared below by user id.
	this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId()+ CommonUtils.getUserId());
	List<String> userIds = this.userRoleService.getUserIdsByRoleId(roleId);
	// A role with no holders leaves no further entries to clear.
	if ((userIds == null) || (userIds.isEmpty())) {
		return;
	}
	List<WBUser> users = this.userService.getByIds(userIds);
	// For other holders only the key that includes the sys code is removed.
	for (WBUser i : users){
		this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId()+ i.getId());
	}
  }
}
