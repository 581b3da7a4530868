/*
 * Extends the portal layout service so that design, personalization and reset also maintain
 * role-to-layout and user-to-layout preference records. design saves the layout and then calls
 * saveEntity with the layout id as the role code, which updates or inserts the role's layout
 * record. personal creates a user's personalized layout and stores the user's preference against
 * the role record found by the layout's name. reset clears the parent's state and then deletes the
 * user preferences tied to that view's role record. getAuthenedWidgetIds serves widget ids from
 * the cache when permission verification is on and the layout is the user's cached index layout.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.impl.PortalLayoutPubServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class AplayoutPerferenceServiceImpl extends PortalLayoutPubServiceImpl {
	@Autowired
	private IWBRoleLayouperferenceService rlService;
	@Autowired
	private IWBUserLayoutperference userLayoutperference;
	@Autowired
	private IWBPubRoleService roleService;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
    private CacheManager cacheManager;
	protected Logger log = LoggerFactory.getLogger(AplayoutPerferenceServiceImpl.class);
	@Override
	public LayoutVO design(LayoutDesignContent dc, String userid) throws LayoutDesignException {

		LayoutVO layout = null;
		try {
			layout = super.design(dc, userid);
			if (layout != null) {
				// The layout id is passed as both the role code and the preference id, so a link
				// is only stored when a role whose code equals the layout id exists.
				saveEntity(layout.getId(), layout.getId());
			}
		}catch(BusinessException e){
			log.error("AplayoutPerferenceServiceImpl", e);
			throw new LayoutDesignException(e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new LayoutDesignException(e);
		}

		return layout;
	}

	/**
	 * Uses the first role found for the code and does nothing if none exists. An existing role
	 * record gets the new preference id. Otherwise a new record is inserted at the end of the sort
	 * order. BusinessExceptions from the update or save are logged and swallowed, so callers still
	 * see success.
	 */
	public void saveEntity(String roleCode, String layoutperferenceid) throws Exception {
		List<Role> roles = roleService.findByCode(roleCode);
		if (roles == null || roles.isEmpty()) {
			return;

		}
		WBRoleLayoutperference entity = rlService.findLayoutperferenceByRolecode(roles.get(0).getRoleCode());
		if (entity != null) {
			entity.setPkLayoutperference(layoutperferenceid.trim());
			try {
				rlService.updateEntity(entity);
			} catch (BusinessException e) {
				log.error("AplayoutPerferenceServiceImpl", e);
			}

		} else {
			String sql = "select max(l.sort) as num from wb_role_layoutperf l";

			// Spring's queryForInt returns 0 for a null max, so an empty table gives sort 1. If
			// the highest sort is 4, the new record gets 5.
			int num = jdbcTemplate.queryForInt(sql);
			WBRoleLayoutperference modal = new WBRoleLayoutperference();
			modal.setRolecode(roles.get(0).getRoleCode().trim());
			modal.setPkLayoutperference(layoutperferenceid.trim());
			modal.setSystem(InvocationInfoProxy.getSysid());
			modal.setSort(num + 1);
			try {
				rlService.saveEntity(modal);
			} catch (BusinessException e) {
				log.error("AplayoutPerferenceServiceImpl", e);
			}

		}
	}

	@Override
	public LayoutVO personal(LayoutDesignContent dc, String userid) throws LayoutDesignException {
		LayoutVO layout;
		try {
			layout = super.personal(dc, userid);
		} catch (Exception e) {
			// Any failure in the parent personalization is reported with a fixed message saying
			// this home page cannot be personalized.
			throw new LayoutDesignException("此首页不允许个性化！", e);
		}
		String tenantId = CommonUtils.getTenantId();		
		
		WBRoleLayoutperference rlEntity = null;
		try {
			// The layout's name is used as a role code. If no record matches, rlEntity is null,
			// and the resulting NullPointerException is caught below and rethrown as a
			// LayoutDesignException.
			rlEntity = rlService
					.findLayoutperferenceByRolecode(layout.getName());
		} catch (BusinessException e) {
			log.error("查询角色布局关系实体异常：", e);
			throw new LayoutDesignException("查询角色布局关系实体异常：", e);
		}
		try {
			String userId = CommonUtils.getUserId();
			String roleLayoutRef=rlEntity.getId();
			WBUserLayoutperference ulEntity=userLayoutperference.getByUseridAndRoleid(userId, rlEntity.getRolecode());
			// An existing preference is just repointed to the new view. A new one is marked as the
			// default view "Y" and linked to the role record.
			if(ulEntity != null){
				ulEntity.setViewid(layout.getId());
				userLayoutperference.updateEntity(ulEntity);
			}else{
				WBUserLayoutperference modal = new WBUserLayoutperference();
				modal.setUserid(userId);
				modal.setRoleid(rlEntity.getRolecode());
				modal.setViewid(layout.getId());
				modal.setDefaultview("Y");
				modal.setRolelayoutrefid(roleLayoutRef);
				modal.setTenantId(tenantId);
				userLayoutperference.saveEntity(modal);
			}
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw new LayoutDesignException(e.getMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new LayoutDesignException(e.getMessage(), e);
		}
		return layout;
	}

	@Override
	public void reset(String userid, String id) throws PortalServiceException {
		// The parent reset runs first, so it has already taken effect if the preference cleanup
		// below fails.
		super.reset(userid, id);
		try{
			WBRoleLayoutperference roleLayout = rlService.findLayoutperferenceByViewId(id);
			if(roleLayout != null){
				// The lookup is by role record id, not by userid, so every user's preference
				// referencing this role record is deleted.
				List<WBUserLayoutperference> userLayoutList = userLayoutperference.getByRolelayoutrefid(roleLayout.getId());
				if(userLayoutList != null && userLayoutList.size() > 0){
					userLayoutperference.deleteEntities(userLayoutList);
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			// A business failure is printed and rethrown with an empty message.
			throw new PortalServiceException("", e); 
		}
		
	}
	@Override
	public void deleteLayoutById(String layoutId) throws PortalServiceException{
	    super.deleteLayoutById(layoutId);
	}
	@Override
    public String[] getAuthenedWidgetIds(String layoutid) {
		String userId = CommonUtils.getUserId();    
	    if (IntegrationVerifyUtils.isPermissionVerified()) {
	      // The index layout is cached per tenant and user, but the widget id list is cached per
	      // tenant only.
	      String indexLayout = (String)cacheManager.get("userindexmenulayout" + CommonUtils.getTenantId() + userId);
	      if ((!StringUtils.isBlank(indexLayout)) && (indexLayout.equals(layoutid))) {
	        ArrayList<String> widgetIds = (ArrayList)cacheManager.get("userenablewidget" + CommonUtils.getTenantId());
	        if (widgetIds != null) {
	          return widgetIds.toArray(new String[0]);
	        }
	      }
	    }
	    // Reached when verification is off, the layout is not the cached index layout, or no
	    // widget list is cached.
	    return super.getAuthenedWidgetIds(layoutid);
    }
}
