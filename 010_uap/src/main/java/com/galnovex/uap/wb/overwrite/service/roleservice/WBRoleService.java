/*
 * Extends the base RoleService so that role saves and updates first stamp audit, tenant and
 * default fields, then delegate to the parent, rewrapping the parent's failures as
 * BusinessException. Save, update and delete carry BpmSynchroAuto markers for workflow sync. Role
 * listing builds a JPA Specification from a search-parameter map after adding tenant and exclusion
 * filters, and can AND in a keyword that matches name or code. Lookups by id go to the user-center
 * adapter when permission integration is verified; lookups by code return the local query. Layout
 * lookup goes through the role-layout table and creates and records an empty portal layout when
 * none is stored. Cache clearing removes tenant- and user-keyed app-permission entries.
 */
package com.galnovex.uap.wb.overwrite.service.roleservice;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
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
import com.galnovex.uap.wb.utils.AppAuthCache;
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

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色
 * 
 * 
 */
public class WBRoleService extends RoleService implements IWBPubRoleService{
	private Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private IWBUserService userService;
	@Autowired
	private IIntegrationVerifyService integrationService;
	@Autowired
    private IWBRoleLayouperferenceService  rolelayoutService;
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
	 * Used in this class only for the max-sort query in saveEntity(String, String).
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 角色保存、修改需要同步至工作流
	 */
	@Override
	@BpmSynchroAuto(target = SynchroEnum.ROLE, method = "save")
	public Role saveEntity(Role entity) throws BusinessException {
		// This runs outside the try, so a failure in beforeSave, such as a ClassCastException for
		// a Role that is not a WBRole, propagates unwrapped; only the parent save's exceptions
		// become BusinessException.
		beforeSave(entity);
		Role role = null;
		try {
			role = super.saveEntity(entity);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return role;
	}
	/**
	 * 删除时，同步到工作流
	 */
	@Override
	@BpmSynchroAuto(target = SynchroEnum.ROLE, method = "delete")
	public void deleteById(String id) {
		super.deleteById(id);
	}
	/**
	 * 修改时，同步到工作流
	 */
	@Override
	@Transactional
	@BpmSynchroAuto(target = SynchroEnum.ROLE, method = "update")
	public void updateRole(Role role) throws BusinessException {
		// The audit fields are stamped before the parent update, inside the transaction declared
		// on this method.
		beforeUpdate(role);
		try {
			super.updateRole(role);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * 保存前置方法
	 * 
	 * @param entity
	 *            Role
	 */
	protected void beforeSave(Role entity) {
		// The cast requires every Role passed in to be a WBRole.
		WBRole wbrole = (WBRole) entity;
		WBUser user = null;
		try {
			// If the current user cannot be loaded, the error is only logged and creator keeps
			// whatever the caller set.
			user = userService.getOne(CommonUtils.getUserId());
		} catch (BusinessException e) {
			log.error("查询用户异常", e);
		}
		if (user != null) {
			wbrole.setCreator(user.getId());
		}
		// Defaults fill only blank fields: a generated id, isActive "Y" and roleType "user";
		// values the caller supplied are kept.
		if (StringUtils.isBlank(entity.getId())) {
			wbrole.setId(CommonUtils.getEntityId());
		}
		if (StringUtils.isBlank(entity.getIsActive())) {
			wbrole.setIsActive("Y");
		}
		if (StringUtils.isBlank(entity.getRoleType())) {
			wbrole.setRoleType("user");
		}
		// Unlike the defaults above, create date, tenant, sys code and ts are overwritten on every
		// save.
		wbrole.setCreateDate(new Timestamp(System.currentTimeMillis()));
		wbrole.setTenantId(CommonUtils.getTenantId());
		wbrole.setSysId(CommonUtils.getSysCode());
		wbrole.setTs(CommonUtils.getCurrentMillis().toString());

	}

	/**
	 * 修改前置方法
	 * 
	 * @param entity
	 *            Role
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
		// Unlike beforeSave, roleType is forced to "user" on every update, whatever the caller
		// set.
		role.setRoleType("user");
		role.setTs(CommonUtils.getCurrentMillis().toString());

	}

	@Override
	public PageRequest buildPageRequest(int pageNumber, int pagzSize,
			String sortType) {
		Sort sort = null;
		// pageNumber is 1-based, so page 1 becomes index 0. "auto" sorts by roleCode ascending,
		// any other non-blank value is used as the property name ascending, and a blank sortType
		// leaves sort null.
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "roleCode");
		} else if (!StringUtils.isBlank(sortType)) {
			sort = new Sort(Sort.Direction.ASC, sortType);
		}
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}

	@Override
	public List<Map<String, Object>> getDesignRoleList() throws BusinessException {
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		try {
			JSONObject obj = new JSONObject(integrationService.findByActiveIntegration("Y"));
			// The integration response must have a status that parses to 1 and a data field
			// holding a JSON array as a string; a non-numeric status or a missing key throws, and
			// the exception is rethrown below as BusinessException.
			if (Integer.valueOf(obj.getString("status")).equals(1)) {
				JSONArray array = new JSONArray(obj.getString("data"));
				for (int i = 0; i < array.length(); i++) {
					Map<String, Object> roleRow = new HashMap<String, Object>();
					String roleId = array.getJSONObject(i).getString("roleId");
					String roleCode = array.getJSONObject(i).getString("roleCode");
					roleRow.put("id", roleId);
					roleRow.put("roleCode", roleCode);
					roleRow.put("roleName", array.getJSONObject(i).getString("roleName"));
					// Roles without a stored layout get an empty string; when a layout exists the
					// finder is called twice for that role.
					roleRow.put("pk_layoutperference", rolelayoutService.findLayoutperferenceByRolecode(roleCode) == null ? ""
							: rolelayoutService.findLayoutperferenceByRolecode(roleCode).getPkLayoutperference());
					results.add(roleRow);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}
		return results;
	}
	@Override
	public LayoutVO getExitLayout(String viwId, String viewCode) throws BusinessException {
         /**
          * 先在角色布局表里面找到该角色对应的具体布局id 找到布局直接返回 找不到新建返回布局
          */
		WBRoleLayoutperference roleLayout = rolelayoutService.findLayoutperferenceByRolecode(viewCode);
		// A stored role-layout row wins; only when none exists is a new portal layout created.
		if (roleLayout != null) {
			return LayoutService.getById(roleLayout.getPkLayoutperference());
		} else {
			LayoutVO ptlayout = null;
			try {
				// The view code is used as both the code and the name of the new empty layout.
				ptlayout = portalLayoutPubService.createEmptyLayout(viewCode, viewCode, "0");// 创建布局
			} catch (PortalServiceException e) {
				log.error("创建默认角色布局失败", e);
				throw new BusinessException("根据角色编码创建布局失败,原因:" + e.getMessage(), e);
			}
			// saveEntity(String, String) writes a link only when findByCodeByTenantId finds a role
			// for its first argument; otherwise nothing is stored, but the new layout is still
			// returned.
			if (ptlayout != null) {// 布局构建成功，保存信息到本地角色布局表中
				try {
					saveEntity(ptlayout.getId(), ptlayout.getId());
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw new BusinessException(e.getMessage(), e);
				}
			}
			return ptlayout;
		}
	}

	public void saveEntity(String roleCode, String layoutperferenceid) throws Exception {
			List<Role> roles = findByCodeByTenantId(roleCode);
			// When no role matches, nothing is written and no error is raised.
			if (roles == null || roles.isEmpty()) {
				return;
			} else {
				WBRoleLayoutperference entity = rolelayoutService.findLayoutperferenceByRolecode(roles.get(0).getRoleCode());
				if (entity != null) {
					// Failures of the update here and of the save below are only logged, so the
					// caller sees success either way.
					entity.setPkLayoutperference(layoutperferenceid.trim());
					try {
						rolelayoutService.updateEntity(entity);
					} catch (BusinessException e) {
						log.error("AplayoutPerferenceServiceImpl" , e);
					}
				} else {
					// The new row's sort is one above the table-wide maximum; on an empty table
					// MAX yields null, which queryForInt turns into 0, so the first row gets sort
					// 1.
					String sql = "select max(l.sort) as num from wb_role_layoutperf l";
					int num = jdbcTemplate.queryForInt(sql);
					WBRoleLayoutperference modal = new WBRoleLayoutperference();
					modal.setRolecode(roles.get(0).getRoleCode().trim());
					modal.setPkLayoutperference(layoutperferenceid.trim());
					modal.setSystem(InvocationInfoProxy.getSysid());
					modal.setSort(num + 1);
					try {
						rolelayoutService.saveEntity(modal);
					} catch (BusinessException e) {
						log.error("AplayoutPerferenceServiceImpl", e);
					}
				}
			}
	}
	
	@Override
	public Page<WBRole> listRolePage(Map<String, Object> searchParams,
			PageRequest pageRequest) {
		
		//用于判断是否传入了模糊搜索
		searchParams = initStaticParam(searchParams);
		// The keyword is read here, before getSpecification removes OR_searchParam from this same
		// map.
		boolean hasSearchParam = searchParams.containsKey("OR_searchParam")
										&&StringUtils.isNotBlank(searchParams.get("OR_searchParam").toString());
		String searchParamStr = "";
		if(hasSearchParam){
			searchParamStr = searchParams.get("OR_searchParam").toString();
		}			
		Specification<WBRole> spec = getSpecification(searchParams);
		
		//如果存在模糊搜索条件，则用keyword来封装该条件.
		if(hasSearchParam){
			final String keyword = searchParamStr;
			// With a keyword, the base filters are ANDed with roleName LIKE %keyword% OR roleCode
			// LIKE %keyword%; for example "adm" matches a code "sysadmin" or a name containing
			// "adm".
			return wbroleDao.findAll(new Specification<WBRole>(){

				@Override
				public Predicate toPredicate(Root<WBRole> root, CriteriaQuery<?> query,
						CriteriaBuilder cb) {
					Predicate predicate = spec.toPredicate(root, query, cb);
					Predicate namePredicate = cb.like(root.<String>get("roleName").as(String.class), "%"+keyword+"%");
					Predicate codePredicate = cb.like(root.<String>get("roleCode").as(String.class), "%"+keyword+"%");
					Predicate orPredicate = cb.or(namePredicate,codePredicate);
					return cb.and(predicate,orPredicate);
				}
				
				
			},pageRequest);
		}
		
		return wbroleDao.findAll(spec, pageRequest);
	}
	/**
	 * 初始化静态参数.
	 */
	private Map<String, Object> initStaticParam(Map<String, Object> searchParams){
				// Adds three filters: label not "syssource", id not among roles already assigned
				// to the current user, and tenant equal to the current one. A failed lookup of the
				// assigned roles is only logged, and that one filter is then omitted.
				if(searchParams == null){
					// A null map is replaced with a new one; a non-null map is changed in place,
					// so the caller's map gains these filters.
					searchParams = new HashMap<String, Object>();
				}
				/*去除已分配的，并限定当前租户*/
				searchParams.put(SearchFilter.Operator.NOTEQ+"_label", "syssource");
				searchParams.put(SearchFilter.Operator.EQ+"_tenantId", CommonUtils.getTenantId());
				try {
					//除去当前用户已分配的角色
					String userId = CommonUtils.getUserId();
					List<String> cunroleIds = userRoleService.getRoleIdsByUserId(userId);
					
					searchParams.put(SearchFilter.Operator.NOTIN+"_id", cunroleIds);
					
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
				return searchParams;
						
	}
	@Override
	public Specification<WBRole> getSpecification(Map<String, Object> searchParams) {
		// Removing the keyword entry keeps it out of SearchFilter.parse; listRolePage applies the
		// keyword itself.
		if(searchParams.containsKey("OR_searchParam")){
			searchParams.remove("OR_searchParam");
		}
		
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		Specification<WBRole> spec = DynamicSpecifications.bySearchFilter(
				filters.values(), WBRole.class);
		return spec;
	}
	
	@Override
	public Role findById(String id) {
		Role role = null;
		// With verified permission integration the role comes from the user center, and a failed
		// lookup is logged and yields null; otherwise the parent's local lookup is used.
		if(IntegrationVerifyUtils.isPermissionVerified()) {
			//如果是权限集成，从用户中心查询
			try {
				role = roleCenterAdapter.findByRoleId(id);
			} catch (UserCenterIntegException e) {
				log.error("用户中心根据id查询角色异常", e);
			}
		} else {
			role = super.findById(id);
		}
		return role;
	}
	
	/**
	 * 1.判断接口权限是否集成。
	 * 2.未集成：按角色编码和tenantId查询
	 * 3.已集成：先查询用户中心，最后仍按角色编码和tenantId查询本地.
	 */
	@Override
	public List<Role> findByCodeByTenantId(String roleCode) {
		if(!IntegrationVerifyUtils.isPermissionVerified()) {
			return super.findByCode(roleCode, CommonUtils.getTenantId());
		}else {		
			WBRole role = new WBRole();
			// The request body has the form {"tenantId": current tenant, "roleCodes": [roleCode]};
			// the response is read only when its status is "1" and its data array is non-empty.
			JSONObject param = new JSONObject();
			JSONArray roleCodeArray = new JSONArray();
			roleCodeArray.put(roleCode);
			try {
				param.put("tenantId",CommonUtils.getTenantId());	
				param.put("roleCodes",roleCodeArray);
				//用户中心
				String roleStr = roleCenterAdapter.findRolesByCodes(param.toString());
				JSONObject resultObject = new JSONObject(roleStr);
				if("1".equals(resultObject.optString("status"))) {
					JSONArray roleArray = resultObject.optJSONArray("data");
					if(roleArray!=null&&roleArray.length()>0) {
						JSONObject roleObject = roleArray.optJSONObject(0); 
						role.setRoleCode(roleObject.optString("roleCode"));
						role.setId(roleObject.optString("roleId"));
						role.setRoleName(roleObject.optString("roleName"));
					}
				}
			} catch (JSONException e) {
				log.error("用户中心根据角色编码查询角色异常", e);
			} catch (UserCenterIntegException e) {
				log.error("用户中心根据角色编码查询角色异常", e);
			}
		}
		// Both branches return the local lookup by role code and current tenant.
		return super.findByCode(roleCode, CommonUtils.getTenantId());
	}
	
	
	/**
	 * 变更角色，需要清空缓存（用户的角色、角色的应用、当前应用的权限）
	 * 
	 */
	@Override
	public void cleanRoleCache(String roleId,String roleCode) throws Exception {
		// 清空用户权限中的角色
		// 同步用户接口权限
		cacheManager.set(CommonUtils.getTenantId() + "userauthappupdate", "1");
		// Only the current user's app-map entries are removed, both without and with the sys code
		// prefix; the one-argument form also clears the other holders of the role.
		cacheManager.removeCache("tenantAuthAppMap"+ CommonUtils.getTenantId() + CommonUtils.getUserId());
		// 移除当前角色下所有的应用
		cacheManager.removeCache("tenantroleapp" + CommonUtils.getTenantId() + roleId);
		cacheManager.removeCache("tenantAuthAppMap"+ CommonUtils.getSysCode()+CommonUtils.getTenantId() + CommonUtils.getUserId());
		// 清空应用权限KV值
		AppAuthCache.getInstance().cleanAppPermission(CommonUtils.getTenantId(), CommonUtils.getSysCode(), roleCode);
	}
	@Override
	public List<WBRole> findByTenandIdAndKeyword(String tenantId,final String keyword) throws BusinessException {
		List<WBRole> roles = wbroleDao.findAll(new Specification<WBRole>() {      
			@Override
			public Predicate toPredicate(Root<WBRole> root, CriteriaQuery<?> query,
					CriteriaBuilder cb) {
				// The tenant comes from CommonUtils rather than from an argument; roles of type
				// "3" are excluded, and the result is not paged.
				Predicate tenant = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
				Predicate roleType = cb.notEqual(root.<String>get("roleType").as(String.class), "3");

				Predicate part = cb.and(tenant,roleType);
				Predicate where=null;
				// With a non-blank keyword, the role name or code must contain it; a blank keyword
				// returns every other matching role.
				if(StringUtils.isNoneBlank(keyword)){
					where = cb.like(root.<String>get("roleName").as(String.class), "%"+keyword+"%");
					where = cb.or(where,cb.like(root.<String>get("roleCode").as(String.class), "%"+keyword+"%"));
				}
				if(where!=null){
					return cb.and(part,where );
				}else{
					return part;
				}
			}
		});
		return roles;
	}
	/**
	 * One-argument form (from the 027 copy of this service, which its RolePermissionServiceImpl calls): clears the
	 * role's app caches for the current user and for every holder of the role.
	 */
	public void cleanRoleCache(String roleId) throws Exception {
		this.cacheManager.set(CommonUtils.getTenantId() + "userauthappupdate", "1");
		this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getTenantId() + CommonUtils.getUserId());
		this.cacheManager.removeCache("tenantroleapp" + CommonUtils.getTenantId() + roleId);
		// The current user's entries are keyed by user id, both with and without the sys code. Other
		// holders of the role are cleared below by user id.
		this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId()+ CommonUtils.getUserId());
		// Other holders are looked up by role id; when there are none, only the current user's
		// entries above have been cleared.
		List<String> userIds = this.userRoleService.getUserIdsByRoleId(roleId);
		if ((userIds == null) || (userIds.isEmpty())) {
			return;
		}
		// Holders are loaded as WBUser so that each one's id can build its cache key.
		List<WBUser> users = this.userService.getByIds(userIds);
		for (WBUser i : users){
			// For the other holders, only the key with the sys code prefix is removed.
			this.cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId()+ i.getId());
		}
	}
}
