/*
 * Adds role and user layout bookkeeping to the portal layout service. personal saves the personal
 * layout through the parent, looks up the role layout preference using the layout's name as a role
 * code, and then updates or creates the current user's relation pointing at the new layout id.
 * reset clears every user relation tied to the role layout of the reset view, after the parent's
 * reset. getAuthenedWidgetIds answers from the tenant widget cache when permission verification is
 * on and the layout is the user's cached index layout. design and deleteLayoutById only delegate.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.cache.CacheManager;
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
		layout = super.design(dc, userid);
		return layout;
	}
	
	@Override
	public LayoutVO personal(LayoutDesignContent dc, String userid) throws LayoutDesignException {
		LayoutVO layout;
		try {
			// Any failure from the parent is wrapped so callers only see LayoutDesignException.
			layout = super.personal(dc,userid);
		}catch(Exception e2) {
			throw new LayoutDesignException(e2.getMessage(),e2);
		}
		String tenantId = CommonUtils.getTenantId();
		WBRoleLayoutperference rlEntity ;
		try {
			// The layout's name is used as the role code for the lookup.
			rlEntity = this.rlService.findLayoutperferenceByRolecode(layout.getName());
		} catch (BusinessException e1) {
			log.error("查询角色布局关系实体异常：",e1);
			throw new LayoutDesignException("查询角色布局关系实体异常：",e1);
		}
	
		try {
		//同时保存用户布局关系
			String userId = CommonUtils.getUserId();
			// If no role layout was found, dereferencing rlEntity throws, and the generic catch
			// below wraps it as a LayoutDesignException.
			String roleLayoutRef = rlEntity.getId();
			WBUserLayoutperference ulEntity = this.userLayoutperference.getByUseridAndRoleid(userId, rlEntity.getRolecode());
			// Update-or-insert: an existing relation only gets the new view id, while a new one is
			// created as the default view and linked to the role layout.
			if(ulEntity!= null){
				ulEntity.setViewid(layout.getId());
				this.userLayoutperference.updateEntity(ulEntity);
			}else{
				//用户与布局关系维护
				WBUserLayoutperference modal = new WBUserLayoutperference();
				modal.setUserid(userId);
				modal.setRoleid(rlEntity.getRolecode());
				modal.setViewid(layout.getId());
				modal.setDefaultview("Y");
				modal.setRolelayoutrefid(roleLayoutRef);
				modal.setTenantId(tenantId);
				this.userLayoutperference.saveEntity(modal);
			}
		} catch (BusinessException e) {
			log.error(e.getMessage(),e);
			throw new LayoutDesignException(e.getMessage(),e);
		}catch(Exception e){
			log.error(e.getMessage(),e);
			throw new LayoutDesignException(e.getMessage(),e);
		}
		return layout;
	}
	/**
	 * 重置用户布局，并删除该布局对应角色下的用户布局关系
	 */
	@Override
	public void reset(String userid, String id) throws PortalServiceException {
		// The parent reset runs first, so a later failure here leaves the layout reset but the
		// relations intact, and is rethrown as a PortalServiceException.
		super.reset(userid, id);
		try {
			WBRoleLayoutperference roleLayout = this.rlService.findLayoutperferenceByViewId(id);
			if(roleLayout !=null){
				// The relations of all users under that role layout are deleted, not only those of
				// userid.
				List<WBUserLayoutperference> userLayoutList = this.userLayoutperference.getByRolelayoutrefid(roleLayout.getId());
				if(userLayoutList !=null && userLayoutList.size()>0){
					userLayoutperference.deleteEntities(userLayoutList);
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new PortalServiceException(e.getMessage(),e);
		}
	}
	
	@Override
	public void deleteLayoutById(String layoutId) throws PortalServiceException {
		super.deleteLayoutById(layoutId);
	}
	/**
	 * 重写方法，权限校验时首页布局的模块从缓存中获取
	 */
	@Override
	public String[] getAuthenedWidgetIds(String layoutid) {
		String userId = CommonUtils.getUserId();
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			// The key "userindexmenulayout" + tenant + user holds that user's index layout id.
			String indexLayout = (String) cacheManager.get("userindexmenulayout"
					+ CommonUtils.getTenantId() + userId);
			if (!StringUtils.isBlank(indexLayout) && indexLayout.equals(layoutid)) {
				@SuppressWarnings("unchecked")
				ArrayList<String> widgetIds = (ArrayList<String>) cacheManager.get(
						"userenablewidget" + CommonUtils.getTenantId());

				// A cache miss, a different layout, or verification being off all fall through to
				// the parent's computation.
				if (widgetIds != null) {
					return widgetIds.toArray(new String[0]);
				}
			}

		}
		return super.getAuthenedWidgetIds(layoutid);
	}
	
}
