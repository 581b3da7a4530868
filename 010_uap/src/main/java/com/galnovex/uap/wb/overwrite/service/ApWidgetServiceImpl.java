/*
 * Narrows portal widget queries to the widgets granted to a role, and keeps a per-tenant widget
 * cache and widget labels in step with creation and deletion. queryWidgets reads the "roleid"
 * request parameter. When it is blank, it returns the parent's result unfiltered. Otherwise it
 * resolves the role by code, fetches the widgets granted to the first matching role, and keeps
 * only the parent's widgets whose ids appear in that grant, in the parent's order. createWidget
 * and deleteWidget both evict the "userenablewidget" + tenant cache entry before delegating.
 * createWidget also tags the new widget with the "common" label when permission verification is
 * off.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.service.management.IWBRoleWbWidgetService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.service.impl.PortalWidgetPubServiceImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApWidgetServiceImpl extends PortalWidgetPubServiceImpl {

	@Autowired
	private ViewProcessService viewProcessService;
	@Autowired
	private IWBRoleWbWidgetService roleWidgetService;
	@Autowired
	private IWidgetCategoryService widgetCategoryService;
	@Autowired
	private ILabelRelationService labelRelationService;

	@Autowired
	private IWBPubRoleService roleService;

	@Autowired
	private CacheManager cacheManager;

	protected Logger log = LoggerFactory.getLogger(ApWidgetServiceImpl.class);

	@Override
	public WidgetVO[] queryWidgets(String categoryid, String keyword) {
		String roleCode = this.viewProcessService.getRequest().getParameter("roleid");
		List<WidgetVO> portalWidgetList = null;
		Map<String, WidgetVO> allMapWidget = new LinkedHashMap<String, WidgetVO>();
		Map<String, WidgetVO> permisionmapWidget = new LinkedHashMap<String, WidgetVO>();
		// The parent query runs before the role check, so a request without a role gets the full,
		// unfiltered result.
		WidgetVO[] portalWdgetArray = super.queryWidgets(categoryid, keyword);
		if (StringUtils.isBlank(roleCode)) {
			return portalWdgetArray;
		}

		if (portalWdgetArray != null && portalWdgetArray.length >= 0) {
			portalWidgetList = Arrays.asList(portalWdgetArray);
			for (WidgetVO widget : portalWidgetList) {
				allMapWidget.put(widget.getId(), widget);
			}
		} else {
			// A null result from the parent yields null rather than an empty array.
			return null;
		}

		try {
			if (StringUtils.isBlank(roleCode)) {// 如果角色为空，去掉应用中的模块
				return delApwidget(portalWdgetArray);
			}
			// The request parameter is used as a role code within the current tenant; only the
			// first matching role is used later on.
			List<Role> roleList = this.roleService.findByCodeByTenantId(roleCode);
			if (roleList == null || roleList.isEmpty()) {
				// An unknown role code returns the parent's widgets unfiltered.
				return portalWdgetArray;
			}
			if (portalWdgetArray != null && portalWdgetArray.length >= 0) {
				portalWidgetList = Arrays.asList(portalWdgetArray);
				for (WidgetVO widget : portalWidgetList) {
					allMapWidget.put(widget.getId(), widget);
				}
			} else {
				return null;
			}
			WidgetVO[] array = this.roleWidgetService.getPtWidgetsByWbWidget(roleList.get(0).getId());
			if (array != null) {
				for (WidgetVO widget : array) {
					permisionmapWidget.put(widget.getId(), widget);
				}
			}
			// Example: parent [A, B, C] and granted [C, A, X] give [A, C]. X is ignored because it
			// is not in the parent's result, and the LinkedHashMap keeps the parent's order.
			for (WidgetVO widget : portalWidgetList) {
				if (!permisionmapWidget.containsKey(widget.getId())) {
					allMapWidget.remove(widget.getId());
				}
			}

			return allMapWidget.values().toArray(new WidgetVO[0]);
		} catch (BusinessException e) {
			log.error(e.getMessage(),e);
			// A BusinessException yields null; any other exception is logged and also ends in the
			// null returned below.
			return null;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

	/**
	 * 把应用中模块都去掉【也就是去除id="APPTOWIDGET..."的数据】
	 * 
	 * @param portalWidgetArray
	 * @return
	 */
	private WidgetVO[] delApwidget(WidgetVO[] portalWidgetArray) {
		// Drops widgets whose id starts with "APPTOWIDGET"; for example [APPTOWIDGETx, w1] gives
		// [w1].
		if (portalWidgetArray == null) {
			return null;
		}
		List<WidgetVO> voList = new ArrayList<WidgetVO>(Arrays.asList(portalWidgetArray));
		List<WidgetVO> voResults = new ArrayList<WidgetVO>();
		for (WidgetVO vo : voList) {
			if (!vo.getId().startsWith("APPTOWIDGET")) {
				voResults.add(vo);
			}
		}
		return voResults.toArray(new WidgetVO[0]);
	}

	/**
	 * 重写创建模块方法,新建模块设置默认标签为常用模块
	 */
	@Override
	public WidgetVO createWidget(SimpleWidget sw) throws PortalServiceException {
		// Evicting before delegating means the entry is gone even if creation fails, and the next
		// reader rebuilds it. The raw tenant id is used here, while the label below falls back to
		// "default".
		cacheManager.removeCache("userenablewidget" + CommonUtils.getTenantId());
		WidgetVO pw = super.createWidget(sw);
		String tenenatId = CommonUtils.getTenantId();
		// The "default" tenant applies only to the label record.
		if (StringUtils.isBlank(tenenatId)) {
			tenenatId = "default";
		}
		try {
			if (!IntegrationVerifyUtils.isPermissionVerified()) {

				List<LabelRelation> relations = new ArrayList<LabelRelation>();
				LabelRelation labelRelation = new LabelRelation();
				labelRelation.setLabelcode("common");
				labelRelation.setTenantId(tenenatId);
				// The label links the widget twice: its pk as the source code and its id as the
				// source id.
				labelRelation.setSourcecode(pw.getPkWidget());
				labelRelation.setSourceid(pw.getId());
				labelRelation.setCreateDate(new Timestamp(System.currentTimeMillis()));
				labelRelation.setType("widget");
				relations.add(labelRelation);
				// If saving the label fails, the widget already created by the parent stays, and
				// the error surfaces as a PortalServiceException.
				this.labelRelationService.saveEntitys(relations);
			}

			return pw;
		} catch (BusinessException e) {
			log.error(e.getMessage(),e);
			throw new PortalServiceException(e.getMessage());
		}
	}

	/**
	 * 重写模块删除功能，清除缓存
	 */
	@Override
	public void deleteWidget(String widgetid) throws PortalServiceException {
		// This is the same key that createWidget evicts and that
		// AplayoutPerferenceServiceImpl.getAuthenedWidgetIds reads.
		cacheManager.removeCache("userenablewidget" + CommonUtils.getTenantId());
		super.deleteWidget(widgetid);
	}

	/**
	 * Each category is stored under both its id and its name. For example, {id "c1", name
	 * "Finance"} gives two entries; a name equal to another category's id overwrites that entry.
	 */
	public Map<String, WidgetCategoryVO> getCategoryMap() throws BusinessException {
		Map<String, WidgetCategoryVO> categoryMap = new HashMap<String, WidgetCategoryVO>();
		WidgetCategoryVO[] categoryArray = this.widgetCategoryService.getWidgetCategory();
		if (categoryArray != null) {
			for (WidgetCategoryVO category : categoryArray) {
				categoryMap.put(category.getId(), category);
				categoryMap.put(category.getName(), category);
			}
		}
		return categoryMap;
	}

}
