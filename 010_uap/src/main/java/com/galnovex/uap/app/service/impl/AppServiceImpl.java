/*
 * Manages per-tenant App records: paged and filtered lookups built as JPA criteria specifications,
 * create, update and delete, the ExtFunction record kept under each app's id, label relations,
 * portal widget preferences and cache upkeep. Most behaviour branches on
 * IntegrationVerifyUtils.isPermissionVerified(): when it is true, paging filters by system code
 * and the tenant's areas; when it is false, apps are reached through the user's labels and get
 * license flags. Many lookups ask appCacheManager first and query the DAO only when the cache
 * answers null or empty. Writes run a before hook, the DAO save, the function record, a cache
 * flush and then an after hook.
 */
package com.galnovex.uap.app.service.impl;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.app.cache.ComposeAppCacheDetail;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.repository.AppDao;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.exception.LicenseException;
import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.service.IExtFunctionService;
import com.galnovex.uap.menu.service.IWBAppMenuService;
import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.service.ILicenseValidateService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.licenseutil.LicenseServerUtil;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.model.SimWidgetPref.WidgetPref;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.service.IPortalWidgetPubService;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaBuilder.In;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service
public class AppServiceImpl implements IAppService {
    private static final Logger log = LoggerFactory.getLogger(AppServiceImpl.class);

    // 用于更新widget的属性范围
    private final String[] attr = new String[]{"urltype", "appName", "url"};

    @Autowired
    private IAppGroupService groupService;
    @Autowired
    private IAppAreaService areaService;
    @Autowired
    private ILabelRelationService labelRelationService;
    @Autowired
    private ILabelService labelService;
    /**
     * Used for single keyed entries: the tenant auth map is evicted under "tenantAuthAppMap" plus
     * system code plus tenant id, and beforeUpdate sets an update flag. App lookups use
     * appCacheManager, which the write paths flush.
     */
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private ComposeAppCacheDetail appCacheManager;
    @Autowired
    private IPortalWidgetPubService widgetService;
    @Autowired
    private IWidgetPreferenceService widgetPreferenceService;
    @Autowired
    private ILicenseValidateService validateService;
    @Autowired
    private AppDao appDao;
    @Autowired
    private IExtFunctionService functionService;
    @Autowired
    private IWBAppMenuService wbAppMenuService;

    /**
     * Every query and save in this class goes through this getter, so a DAO given to setAppDao
     * replaces the autowired one for all of them.
     */
    public AppDao getAppDao() {
        return appDao;
    }

    public void setAppDao(AppDao appDao) {
        this.appDao = appDao;
    }

    /**
     * Reads pageSize and pageNum from the JSON text; pageNum starts at 1 and buildPageRequest
     * turns it into a zero-based index. When permission verification is on, the whole request goes
     * to tenantListPaging, which parses params again. Otherwise each non-blank filter is ANDed in.
     * Example: keyword "crm" and groupId "g1" give (appName like %crm% or appCode like %crm%) and
     * groupId = g1 and tenantId = current tenant.
     */
    @Override
    public Page<App> listPagingNew(String params) throws BusinessException, JSONException {
        JSONObject obj = new JSONObject(params);
        int pageSize = Integer.valueOf(obj.getString("pageSize"));
        int pageNum = Integer.valueOf(obj.getString("pageNum"));
        boolean isPermissionVerify = IntegrationVerifyUtils.isPermissionVerified();
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        if(isPermissionVerify){
            return tenantListPaging(params);
        }
        try {
            final String groupId = obj.optString("groupId");
            final String areaId  = obj.optString("areaId"  );
            final String keyword = obj.optString("keyword" );
            final String showway = obj.optString("showway");
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    // Starts as null so the first non-blank filter becomes the predicate and each
                    // later one is ANDed onto it.
                    Predicate where = null;
                    if (StringUtils.isNoneBlank(keyword)) {
                        where = cb.like(root.<String>get("appName").as(String.class), "%"+keyword+"%");
                        where = cb.or(where, cb.like(root.<String>get("appCode").as(String.class), "%"+keyword+"%"));
                    }
                    if (StringUtils.isNoneBlank(areaId)) {
                        if (where == null) {
                            where = cb.equal(root.<String>get("areaId").as(String.class), areaId);
                        }  else {
                            where = cb.and(where, cb.equal(root.<String>get("areaId").as(String.class), areaId));
                        }
                    }
                    if (StringUtils.isNoneBlank(groupId)) {
                        if (where == null) {
                            where = cb.equal(root.<String>get("groupId").as(String.class), groupId);
                        }  else {
                            where = cb.and(where, cb.equal(root.<String>get("groupId").as(String.class), groupId));
                        }
                    }
                    if (StringUtils.isNoneBlank(showway)) {
                        if (where == null) {
                            where = cb.equal(root.<String>get("showway").as(String.class), showway);
                        }  else {
                            where = cb.and(where, cb.equal(root.<String>get("showway").as(String.class), showway));
                        }
                    }
                    // The tenant condition is added whatever the other filters are, so this query
                    // returns rows of the current tenant only.
                    if (where == null) {
                        where = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    }  else {
                        where = cb.and(where, cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId()));
                    }
                    return where;
                }
            }, pr);
        } catch (Exception e) {
            // Any failure while building or running the query comes back as a BusinessException
            // that keeps the cause.
            throw new BusinessException("分页查询小应用异常", e);
        }
        return setGroupAndArea(appPage);
    }

    /**
     * Returns null, not an empty list, when the user has no label codes; otherwise the source ids
     * of "app" label relations in the current tenant.
     */
    private List<String> getUserLabelAppId(String userId) throws Exception {
        List<String> userLabels =  labelService.findUserLabelCodes(userId);
        if (null != userLabels && !userLabels.isEmpty()) {
            return labelRelationService.findSourceIdByLabelAndType(userLabels, "app", CommonUtils.getTenantId());
        }
        return null;
    }

    /**
     * Makes an equality test on the given column and ANDs it onto where, or returns it alone when
     * where is null.
     */
    private Predicate addAndWhere(final String value, Root<App> root, CriteriaBuilder cb, Predicate where, String column) {
        if (where == null) {
            where = cb.equal(root.<String>get(column).as(String.class), value);
        }  else {
            where = cb.and(where, cb.equal(root.<String>get(column).as(String.class), value));
        }
        return where;
    }
    // 租户端分页查询
    public Page<App> tenantListPaging(String params)throws BusinessException, JSONException{
        JSONObject obj = new JSONObject(params);
        int pageSize = Integer.valueOf(obj.getString("pageSize"));
        int pageNum = Integer.valueOf(obj.getString("pageNum"));
        final String groupId = obj.optString("groupId");
        final String areaId  = obj.optString("areaId"  );
        final String keyword = obj.optString("keyword" );
        final String systemCode = IntegrationVerifyUtils.getSystemCode();
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        try {
            // The tenant's areas are loaded once before the query; the specification below only
            // reads this list.
            List<AppArea> areaAllList = areaService.listByTenantId(CommonUtils.getTenantId());
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate andret = null;
                    Predicate orret = null;
                    Predicate ret = null;
                    In<String> areaIdin = null;
                    if (StringUtils.isNoneBlank(keyword)) {
                        orret = cb.like(root.<String>get("appName").as(String.class), "%"+keyword+"%");
                        orret = cb.or(orret, cb.like(root.<String>get("appCode").as(String.class), "%"+keyword+"%"));
                    }
                    if (StringUtils.isNoneBlank(areaId)) {
                    	if( andret == null){
                        andret = cb.equal(root.<String>get("areaId").as(String.class), areaId);
                    	} else {
                        andret = cb.and(andret, cb.equal(root.<String>get("areaId").as(String.class), areaId));
                    	}
                    }
                    if (StringUtils.isNoneBlank(groupId)) {
                    	if( andret != null){
                            andret = cb.and(andret, cb.equal(root.<String>get("groupId").as(String.class), groupId));
                        }  else {
                            andret = cb.equal(root.<String>get("groupId").as(String.class), groupId);
                        }
                    }
                    if (andret == null) {
                    	// The system condition always makes andret non-null, so the final
                    	// combination returns andret alone, or andret ANDed with the keyword OR
                    	// when a keyword was given.
                    	andret = cb.equal(root.<String>get("system").as(String.class), systemCode);
                    }  else {
                    	andret = cb.and(andret, cb.equal(root.<String>get("system").as(String.class), systemCode));
                    }
                    areaIdin = cb.in(root.<String>get("areaId").as(String.class));
                    if(areaAllList!= null && areaAllList.size() >0){
                    	for(AppArea area : areaAllList){
                    		areaIdin.value(area.getId());
                    	}
                    }
                    // "-1" is always added, so the IN clause has at least one value even when the
                    // tenant has no areas; then only apps whose areaId is "-1" can match.
                    areaIdin.value("-1");
                    andret = cb.and(andret, areaIdin);
                    if(andret != null && orret != null){
                    	ret = cb.and(andret, orret);
                    }else if( andret == null){
                    	ret = orret;
                    }else{
                      ret = andret;
                    }
                    return ret;
                }
            }, pr);
        } catch (Exception e) {
            // The exception is wrapped without a message, unlike listPagingNew.
            throw new BusinessException(e);
        }
        return setGroupAndArea(appPage);
    }
    /**
     * Loads every group and area through getAll once per call, keys them by id and writes the
     * names onto each app in the page. A null or empty page is returned untouched and nothing is
     * loaded.
     */
    private Page<App> setGroupAndArea(Page<App> appPage) throws BusinessException {
        Map<String, AppGroup> groupMap = new HashMap<String, AppGroup>();
        Map<String, AppArea> areaMap = new HashMap<String, AppArea>();
        if (appPage != null && !appPage.getContent().isEmpty()) {
            List<AppGroup> groups = groupService.getAll();
            List<AppArea> areas = areaService.getAll();
            for (AppGroup group : groups) {
                groupMap.put(group.getId(), group);
            }
            for (AppArea area : areas) {
                areaMap.put(area.getId(), area);
            }
            for (App app : appPage.getContent()) {
                // An app whose group or area is not loaded gets a null name.
                AppGroup group = groupMap.get(app.getGroupId());
                AppArea area = areaMap.get(app.getAreaId());
                app.setGoupName(group == null ? null : group.getName());
                app.setAreaName(area == null ? null : area.getAreaName());
            }
        }
        return appPage;
    }

    /**
     * Same lookup as the Page version; the list passed in is changed in place and returned, and
     * null or empty input is returned as it came.
     */
    private List<App> setGroupAndArea(List<App> apps) throws BusinessException {
        Map<String, AppGroup> groupMap = new HashMap<String, AppGroup>();
        Map<String, AppArea> areaMap = new HashMap<String, AppArea>();
        if (apps != null && !apps.isEmpty()) {
            List<AppGroup> groups = groupService.getAll();
            List<AppArea> areas = areaService.getAll();
            for (AppGroup group : groups) {
                groupMap.put(group.getId(), group);
            }
            for (AppArea area : areas) {
                areaMap.put(area.getId(), area);
            }
            for (App app : apps) {
                // As in the Page version, a group or area that is not loaded gives a null name.
                AppGroup group = groupMap.get(app.getGroupId());
                AppArea area = areaMap.get(app.getAreaId());
                app.setGoupName(group == null ? null : group.getName());
                app.setAreaName(area == null ? null : area.getAreaName());
            }
        }
        return apps;
    }

    /**
     * Sorts ascending by appCode. Example: pageNum 1 and pageSize 20 give page index 0 with 20
     * rows. A pageNum below 1 gives a negative index, which PageRequest rejects.
     */
    @Override
    public PageRequest buildPageRequest(int pageNum, int pageSize) throws BusinessException {
        // 基于appcode字段的排序
        Sort sort = new Sort(Direction.ASC, "appCode");
        pageNum--; // pageNumber是从0开始计数
        return new PageRequest(pageNum, pageSize, sort);
    }

    /**
     * Builds springside filters keyed as operator, underscore, field. Example: groupId "g1" and
     * keyword "crm" give EQ_tenantId, EQ_groupId=g1 and LIKE_appName=crm. The keyword matches
     * appName only here, not appCode as in the criteria queries.
     */
    public Specification<App> buildSpecificationNew(JSONObject obj) throws BusinessException {
        Map<String, Object> searchParams = new HashMap<String, Object>();
        searchParams.put(SearchFilter.Operator.EQ+"_"+"tenantId", CommonUtils.getTenantId());
        String groupId = obj.optString("groupId");
        String areaId  = obj.optString("areaId"  );
        String keyword = obj.optString("keyword" );
        if (StringUtils.isNoneBlank(groupId)) {
            searchParams.put(SearchFilter.Operator.EQ+"_"+"groupId", groupId);
        }
        if (StringUtils.isNoneBlank(areaId)) {
            searchParams.put(SearchFilter.Operator.EQ+"_"+"areaId", areaId);
        }
        if (StringUtils.isNoneBlank(keyword)) {
            searchParams.put(SearchFilter.Operator.LIKE+"_"+"appName", keyword);
        }
        List<Map<String, SearchFilter>> filterList = new ArrayList<Map<String, SearchFilter>>();
        Map<String, SearchFilter> filter = SearchFilter.parse(searchParams);
        filterList.add(filter);
        return DynamicSpecifications.bySearchFilter(filter.values(), App.class);
    }
    /**
     * Runs beforeSave for id, tenant, system and labels, then stores the app, then writes the
     * ExtFunction record that uses the app's id, then flushes the app cache. The DAO save has
     * already returned when saveFuntion or flush fails; that failure arrives as a
     * BusinessException. Unlike save, this runs no afterSave.
     */
    @Override
    public void saveEntity(App entity) throws BusinessException ,UserCenterIntegException{
        beforeSave(entity);
        // 桌面完整版，保存到本地数据库
        getAppDao().save(entity);
        try {
			this.saveFuntion(entity);
			appCacheManager.flush();
		} catch (Exception e) {
			throw new BusinessException(e);
		}
      
    }

    /**
     * Does nothing when the id is null. The old app code is read before the save so that
     * afterUpdate can move menu entries from the old code to the new one.
     */
    @Override
    public void updateEntity(App entity) throws BusinessException ,UserCenterIntegException, PortalServiceException{
        if (entity.getId() != null) {
            beforeUpdate(entity);
            String oldCode = oldAppCode(entity);

            try {
                // A save that breaks a uniqueness rule is logged and rethrown as a new
                // DataIntegrityViolationException that says the edited app code already exists;
                // the rethrown exception does not carry the original cause. A BusinessException
                // from saveFuntion is not caught here and passes straight out.
                getAppDao().save(entity);
                try {
					this.saveFuntion(entity);
				} catch (Exception e) {
					throw new BusinessException(e);
				}
                //清空应用缓存信息
                cacheManager.removeCache("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId());
                appCacheManager.flush();
            }
            catch (DataIntegrityViolationException dive) {
                log.error("应用编辑时修改的应用编码已存在！", dive);
                throw new DataIntegrityViolationException("应用编辑时修改的应用编码已存在！");
            }
            afterUpdate(entity, oldCode);
        }
    }
    // 标签更新
    private void updateLabels(App entity) throws JSONException, BusinessException {
        List<String> labels = entity.getLabels();
        List<LabelRelation> labelRelations = new ArrayList<LabelRelation>();
        if (labels == null || labels.isEmpty()) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            LabelRelation labelRelation = new LabelRelation();
            labelRelation.setId(CommonUtils.getEntityId());
            labelRelation.setSourcecode(entity.getAppCode());
            labelRelation.setSourceid(entity.getId());
            labelRelation.setLabelcode(labels.get(i));
            labelRelation.setCreateDate(new Timestamp(System.currentTimeMillis()));
            labelRelation.setType("app");
            labelRelation.setTenantId(CommonUtils.getTenantId());
            labelRelations.add(labelRelation);
        }
        // 先删除原始关联的标签关系
        labelRelationService.deleteByScodeAndType(entity.getAppCode(),"app", CommonUtils.getTenantId());
        labelRelationService.saveEntitys(labelRelations);
    }
    /**
     * Same order as saveEntity, then afterSave. When verification is off, beforeSave has already
     * written labels through updateLabels; afterSave then calls unlinkLable and processLabels,
     * which delete the relations by app id and save the labels again.
     */
    @Override
    public void save(App app) throws BusinessException {
        beforeSave(app);
        getAppDao().save(app);
		try {
			this.saveFuntion(app);
			appCacheManager.flush();
		} catch (Exception e) {
			throw new BusinessException(e);
		}

        afterSave(app);
    }

    /**
     * Runs only when permission verification is off; the verified path keeps no label relations
     * here.
     */
    private void afterSave(App app) throws BusinessException{
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            unlinkLable(app);
            processLabels(app);
        }
    }

    /**
     * A caller-supplied id is kept and a blank one is generated. Tenant, system code and create
     * date are overwritten on every call. If the user id cannot be read, the failure is logged and
     * the creator is left as it was. Label errors are logged, not thrown, so the save goes on
     * without them.
     */
    private void beforeSave(App app) {
        if (StringUtils.isBlank(app.getId())) {
            app.setId(CommonUtils.getEntityId());
        }
        app.setTenantId(CommonUtils.getTenantId());
        app.setSystem(CommonUtils.getSysCode());
        app.setCreateDate(new Date());
        try {
            app.setCreator(CommonUtils.getUserId());
        } catch (Exception e) {
            log.error("获取userId失败");
        }
        if(IntegrationVerifyUtils.isPermissionVerified()){
            cacheManager.removeCache("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId());
        }else{

            try {
                updateLabels(app);
            } catch (JSONException e) {
                log.error("更新标签异常",e);
            } catch (BusinessException e) {
                log.error("更新标签异常",e);
            }

        }
    }

    /**
     * Apps whose urltype is "view" get no widget. The widget code uses the same "APPTOWIDGET" plus
     * app id form that saveAppToWidgetpref and beforeDelete use, so the three refer to one widget.
     * Portal errors are logged and do not reach the caller.
     */
    private void appToWidget(App app){
        if("view".equals(app.getUrltype())){
            return;
        }
        SimpleWidget widget = new SimpleWidget();
        widget.setCategory(CommonUtils.getSysCode());
        widget.setCode("APPTOWIDGET"+app.getId());
        widget.setName(app.getAppName());
        widget.setUrl("/apworkbench/gadgets/commonwidget.xml");
        widget.setWtype("xml");
        widget.setDescr("appTowidget");
        widget.setWlevel("0");
        widget.setCnf("");
        widget.setAttribute("xml", "/apworkbench/gadgets/commonwidget.xml");
        try {
            widgetService.createWidget(widget);
            saveAppToWidgetpref(app, false);
        } catch (PortalServiceException e) {
            log.error("创建小应用时，插入portal，widget表异常",e);
        }
    }

    /**
     * View id and widget id are both "APPTOWIDGET" plus the app id; isUpdate chooses between
     * updating the preference and creating it.
     */
    public void saveAppToWidgetpref(App app,boolean isUpdate) throws PortalServiceException{
        SimWidgetPref swp = new SimWidgetPref();
        swp.setViewId("APPTOWIDGET"+app.getId());
        swp.setWidgetId("APPTOWIDGET"+app.getId());
        swp.setSetting(getAppWidgetPref(app));
        if(isUpdate)widgetPreferenceService.updateWidgetPref(swp, null);
        else widgetPreferenceService.createWidgetPref(swp, null);
    }

    /**
     * Reads fields by reflection from getDeclaredFields, so only fields declared on the App
     * runtime class itself are seen. Each field named in attr becomes a preference whose id and
     * name are the field name, whose value is the field's value, and whose status is "0". Example:
     * urltype "url", appName "Mail" and url "/m" give three preferences in the order the fields
     * are declared.
     */
    private List<WidgetPref> getAppWidgetPref(App app) {
        List<WidgetPref> preflist = new ArrayList<WidgetPref>();
        Field[] fields = app.getClass().getDeclaredFields();
        Field field = null;
        for(int i = 0;i < fields.length; i++){
            field = fields[i];
            // Needed because the fields may be private; access is opened on every declared field,
            // not only the matched ones.
            field.setAccessible(true);
            for(String n : attr){
                if(n.equals(field.getName())){
                    try {
                        WidgetPref pref = new WidgetPref();
                        String val = (String)field.get(app);
                        pref.setId(n);
                        pref.setName(n);
                        pref.setValue(val);
                        pref.setStatus("0");
                        preflist.add(pref);
                    } catch (IllegalArgumentException e) {
                        log.error(e.getMessage(), e);
                    } catch (IllegalAccessException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
        return preflist;
    }

    /**
     * The same hooks as updateEntity, but the id is not checked, no ExtFunction record is written
     * and uniqueness errors are not translated; the cache is flushed after afterUpdate.
     */
    @Override
    public void updata(App app) throws BusinessException ,PortalServiceException{
        beforeUpdate(app);
        String oldCode = oldAppCode(app);
        getAppDao().save(app);
        afterUpdate(app, oldCode);
        // 删除缓存，通过缓存工具类
        appCacheManager.flush();
    }
    /** The stored app code, read before the save (after it, findOne already answers the new code). */
    private String oldAppCode(App app) {
        App oldApp = getAppDao().findOne(app.getId());
        return oldApp == null ? null : oldApp.getAppCode();
    }
    /**
     * The menu app code is changed from oldCode to newCode; oldCode is null when no stored row was
     * found. A JSONException from updateLabels stops the update here. With verification off,
     * relations are cleared by app id and written again, and the widget preference is updated
     * rather than created.
     */
    private void afterUpdate(App app, String oldCode) throws BusinessException ,PortalServiceException{
        String newCode = app.getAppCode();
        wbAppMenuService.updateMenuAppCode(oldCode, newCode);
        // update label_relation表
        try {
            updateLabels(app);
        } catch (JSONException e) {
            log.error("更新标签异常",e);
            throw new BusinessException("更新标签异常",e);
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            unlinkLable(app);// 删除老的应用标签
            processLabels(app);
            saveAppToWidgetpref(app, true);
        }
    }
    /**
     * The update flag is set in the cache before the null check, so it is written even for a null
     * app. A blank appIndex becomes the empty string. Tenant, modify date and reviser are filled
     * only when the app has no tenant id; an app that already has one keeps its old modify date
     * and reviser.
     */
    private void beforeUpdate(App app) {
        // 通知权限控制缓存
        cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
        if(app == null){
            return;
        }
        if(StringUtils.isBlank(app.getAppIndex()) || app.getAppIndex().length() <= 0){
            app.setAppIndex("");
        }
        if(StringUtils.isBlank(app.getTenantId())){
            app.setTenantId(CommonUtils.getTenantId());
            app.setModifyDate(new Date());
            try {
                app.setReviser(CommonUtils.getUserId());
            } catch (Exception e) {
                log.error("获取userId失败");
            }
        }
    }
    /**
     * beforeDelete runs first because it reads the app through getOne to clear its labels, which a
     * lookup after the DAO delete could not do. Then the row is deleted, then the function record,
     * then the cache is flushed.
     */
    @Override
    public void delete(String id) throws BusinessException, PortalServiceException {
        beforeDelete(id);
        getAppDao().delete(id);
		try {
			this.deleteFunction(id);
			appCacheManager.flush();
			
		} catch (Exception e) {
			throw new BusinessException(e);
		}
        afterDelete(id);
    }
    private void afterDelete(String id) {
    }
    /**
     * A failed widget removal is only logged as a warning, so deleting an app whose widget is
     * already gone still goes on. Label relations are cleared only when verification is off.
     */
    private void beforeDelete(String id) throws BusinessException, PortalServiceException {
        try {
            widgetService.removeById("APPTOWIDGET"+id);
        } catch (PortalServiceException e) {
            log.warn("删除小应用转换的widget失败，或已经被删除，id："+"APPTOWIDGET"+id);
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            unlinkLable(this.getOne(id));
        }
    }
    /**
     * Looks up the app by id within the current tenant, then copies funcUrl, isControl and
     * enableAction from the ExtFunction stored under the same id. Any error in that step is
     * printed and the app is returned as it is. When no row matches, app is null, the getId call
     * fails inside the try and null is returned.
     */
    @Override
    public App getOne(final String id) throws BusinessException {
        App app = getAppDao().findOne(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                Predicate p2 = cb.equal(root.<String>get("id").as(String.class), id);
                return cb.and(p1, p2);
            }
        });
        try {
			ExtFunction function = this.functionService.get(app.getId());
			if (function != null) {
				app.setFuncUrl(function.getFuncUrl());
				app.setIsControl(function.getIscontrol());
				app.setEnableAction(function.getEnableAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return app;
    }
    /**
     * With verification off, the user's label codes lead to app ids, then to apps with license
     * flags; a user without labels gets an empty id list, so getByIds returns null and so does
     * this method. With verification on, the cached list is used and, when it is empty, every app
     * of the tenant is loaded.
     */
    @Override
    public List<App> getAll() throws BusinessException ,UserCenterIntegException{
        List<App> apps ;
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            String userId = CommonUtils.getUserId();
                List<String> appIds = getAppIdsByLabel(userId);
                apps = getByIds(appIds);
            setIsEnableLice(apps);
            return apps;
        }else{
            apps = appCacheManager.getAll();
            if(apps==null||apps.size()<1){
                apps = getAppDao().findAll(new Specification<App>() {
                    @Override
                    public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                        return cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    }
                });
            }
            return apps;
        }
    }
    /**
     * Null or empty ids give null, not an empty list. Otherwise the cache is asked first; on a
     * miss the apps with those ids in the current tenant are loaded. License flags are set only
     * when verification is off.
     */
    @Override
    public List<App> getByIds(final List<String> ids) throws BusinessException {
        if (ids == null || ids.size() == 0) {
            return null;
        }
        List<App> apps = appCacheManager.getByIds(ids);
        if (apps == null || apps .size()<1) {
            apps = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    In<String> in = cb.in(root.<String>get("id").as(String.class));
                    for(String i : ids){
                        in.value(i);
                    }
                    return cb.and(in, p1);
                }
            });
        }
       if(!IntegrationVerifyUtils.isPermissionVerified()){
            setIsEnableLice(apps);
       }
        return apps;
    }
    @Override
    public List<App> getByIdsAndShowWay(final List<String> ids, final String showway) throws BusinessException {
        // A blank showway means "apparea", both for the cache key and for the database condition.
        String showwaycond = StringUtils.isBlank(showway) ? "apparea" : showway;
        List<App> appList =  appCacheManager.getByIdsAndShowWay(ids, showwaycond);
        if(appList == null || appList.size() < 1){
            // On a cache miss the apps are loaded sorted ascending by appIndex.
            appList  = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    Predicate p2 = cb.equal(root.<String>get("showway").as(String.class), StringUtils.isBlank(showway) ? "apparea" : showway);
                    In<String> in = cb.in(root.<String>get("id").as(String.class));
                    for(String i : ids){
                        in.value(i);
                    }
                    return cb.and(in, p1, p2);
                }
            }, new Sort(Direction.ASC, "appIndex"));
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            setIsEnableLice(appList);
        }
        return appList;
    }
    /**
     * Goes straight to the database without the cache: the current tenant's apps whose appCode is
     * one of the given codes.
     */
    @Override
    public List<App> getByCode(final List<String> codes) throws BusinessException {
        List<App> appList  = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                In<String> in = cb.in(root.<String>get("appCode").as(String.class));
                for(String i : codes){
                    in.value(i);
                }
                return cb.and(p1, in);
            }
        });
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            setIsEnableLice(appList);
        }
        return appList;
    }
    @Override
    public List<App> getByAreaId(final String areaId) throws BusinessException {
        // The cache method takes showway, area id and group id in that order; empty strings leave
        // showway and group unfiltered.
        List<App> appList = appCacheManager.getByShowWayandGroup("", areaId, "");
        if(appList == null || appList .size() < 1){
            appList = getAppDao().findAll(new Specification<App>() {
					@Override
					public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
						Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
						Predicate p2 = cb.equal(root.<String>get("areaId").as(String.class), areaId);
						return cb.and(p1, p2);
					}
				});
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
        	setIsEnableLice(appList);
        }
        return appList;
    }
    @Override
    public List<App> getByGroupId(final String groupId) throws BusinessException {
        // Same cache method as getByAreaId, with only the group id filled in.
        List<App> appList = appCacheManager.getByShowWayandGroup("", "", groupId);
        if(appList == null || appList.size()<1){
        	appList = getAppDao().findAll(new Specification<App>() {
					@Override
					public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
						Predicate p1 = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
						Predicate p2 = cb.equal(root.<String>get("groupId").as(String.class), groupId);
						return cb.and(p1, p2);
					}
				});
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
        	setIsEnableLice(appList);
        }
        return appList;
    }
    @Override
    public Page<App> getPage(int pageNum, int pageSize, String sortColumn, Map<String, Object> queryParam) throws BusinessException {
        return null;
    }
    /**
     * Sets each app's area name from a map of area id to name; an app whose area is not found gets
     * null. appList must not be null.
     */
    @Override
    public List<App> processAreaName(List<App> appList) throws BusinessException  {
        Map<String, String> areaMap = new HashMap<String, String>();
        List<AppArea> areas = areaService.getAll();
        if (areas != null && !areas.isEmpty()) {
            for (AppArea i : areas) {
                areaMap.put(i.getId(), i.getAreaName());
            }
        }
        for (App i : appList) {
            i.setAreaName(areaMap.get(i.getAreaId()));
        }
        return appList;
    }
    /**
     * Same as processAreaName, using group names; an app whose group is not found gets a null
     * group name.
     */
    @Override
    public List<App> processGroupName(List<App> appList) throws BusinessException {
        Map<String, String> groupMap = new HashMap<String, String>();
        List<AppGroup> groups = groupService.getAll();
        if (groups != null && !groups.isEmpty()) {
            for (AppGroup i : groups) {
                groupMap.put(i.getId(), i.getName());
            }
        }
        for (App i : appList) {
            i.setGoupName(groupMap.get(i.getGroupId()));
        }
        return appList;
    }
    private void processLabels(App app) throws BusinessException {
        List<LabelRelation> labelRelations = new ArrayList<LabelRelation>();
        // A null label list saves nothing. Unlike updateLabels, these relations get no generated
        // id or create date, and the tenant comes from the app.
        if (app.getLabels() == null) {
            return;
        }
        for (Iterator<String> iterator = app.getLabels().iterator(); iterator.hasNext();) {
            LabelRelation entity = new LabelRelation();
            entity.setLabelcode(iterator.next());
            entity.setSourcecode(app.getAppCode());
            entity.setSourceid(app.getId());
            entity.setType("app");
            entity.setTenantId(app.getTenantId());
            labelRelations.add(entity);
        }
        // An empty label list reaches saveEntitys as an empty batch.
        labelRelationService.saveEntitys(labelRelations);
    }
    /**
     * Removes the "app" relations of this app id in the current tenant.
     */
    private void unlinkLable(App app) throws BusinessException{
    	labelRelationService.deleteBySourceIdAndType(app.getId(), "app", CommonUtils.getTenantId());
    }
    /**
     * No label codes give an empty list, which makes getByIds return null. Otherwise every source
     * id tied to those codes in the current tenant is collected, with "1" as the type argument.
     */
    private List<String> getAppIdsByLabel(String userId) throws BusinessException {
        // 返回用户关联标签下的所有应用
        List<String> results = new ArrayList<String>();
        List<String> labelCodes = labelService.findUserLabelCodes(userId);
        if(labelCodes == null || labelCodes.isEmpty()){
            return results;// 空集
        }
        results.addAll(labelRelationService.findSourceIds(labelCodes, "1", CommonUtils.getTenantId()));
        return results;
    }
    /**
     * Only pageSize and pageNum are read from the JSON; the result is limited to showway "apparea"
     * in the current tenant and sorted by appCode.
     */
    @Override
    public Page<App> listPagingMenuApps(String params) throws Exception {
        JSONObject obj = new JSONObject(params);
        int pageSize = Integer.valueOf(obj.getString("pageSize"));
        int pageNum = Integer.valueOf(obj.getString("pageNum"));
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        try {
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate where = cb.equal(root.<String>get("showway").as(String.class), "apparea");
                    Predicate tenant =  cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    return cb.and(where, tenant);
                }
            }, pr);
        } catch (Exception e) {
            throw new BusinessException("分页查询小应用异常", e);
        }
        return setGroupAndArea(appPage);
    }
    /**
     * Same query as the JSON version, plus an optional keyword that matches appName or appCode.
     */
    @Override
    public Page<App> listPagingMenuApps(int pageNum, int pageSize, final String keyword) throws Exception {
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        try {
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate where = cb.equal(root.<String>get("showway").as(String.class), "apparea");
                    Predicate tenant = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                    Predicate like = null;
                    if (StringUtils.isNoneBlank(keyword)) {
                        like = cb.like(root.<String>get("appName").as(String.class), "%"+keyword+"%");
                        like = cb.or(like, cb.like(root.<String>get("appCode").as(String.class), "%"+keyword+"%"));
                        return cb.and(where, tenant, like);
                    }
                    return cb.and(where, tenant);
                }
            }, pr);
        } catch (Exception e) {
            throw new BusinessException("分页查询小应用异常", e);
        }
        return setGroupAndArea(appPage);
    }
    /**
     * Saves the batch as given and flushes the cache. No beforeSave runs and no function records
     * are written, so ids, tenant and system must already be set by the caller.
     */
    @Override
    public void saveEntitys(List<App> entitys) throws BusinessException ,UserCenterIntegException{
    	appDao.save(entitys);
    	appCacheManager.flush();
    }
    @Override
    public void setIsEnableLice(List<App> appList) throws BusinessException {
    	if(appList == null || appList.isEmpty()){
    		return;
    	}
        if(IntegrationVerifyUtils.isPermissionVerified()){
            return;
        }
        // The areas of these apps are loaded once and shared by every license entry below.
        Map<String,AppArea> areaMap = getAreaMapByApps(appList);
        try {
            Properties pro = LicenseServerUtil.getLicensePro();
            for(Object key : pro.keySet()){
                int type = Integer.valueOf(pro.get(key).toString());
                String  appAreaCode = key.toString();
                if(type == 0){
                    this.setAppValidateControl(appList, areaMap, appAreaCode, 0);
                }else if(type == 1){
                    try {
                        validateService.validateLicense(appAreaCode);
                        this.setAppValidateControl(appList, areaMap, appAreaCode, 1);
                    } catch (Exception e) {
                        this.setAppValidateControl(appList, areaMap, appAreaCode, 1);
                    }
                }else if(type == 2){
                    this.setAppValidateControl(appList, areaMap, appAreaCode, 1);
                }
            }
        } catch (LicenseException e) {
            log.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            log.error("----加密文件读取错误----：", e);
            throw new BusinessException("----加密文件读取错误----：", e);
        }
    }
    /**
     * Finds the id of the area whose code equals areaCode; if more than one matches, the last one
     * seen in the loop wins. When none matches, no app is changed. Otherwise every app in that
     * area gets the flag.
     */
    private void setAppValidateControl(List<App> appList, Map<String,AppArea> areaMap, String areaCode, int flag) {
            String areaId = null;
            for(Entry<String,AppArea> map : areaMap.entrySet()){
                if(map.getValue().getAreaCode().equals(areaCode)){
                    areaId = map.getKey();
                }
            }
            if(StringUtils.isNoneEmpty(areaId)){
                for(App app : appList){
                    if(app.getAreaId().equals(areaId)){
                        app.setLicenseControlFlag(flag);
                    }
                }
            }
    }
    /**
     * Collects the distinct area ids of the apps into a set so the area service is called once,
     * then keys the areas it returns by id.
     */
    private Map<String,AppArea> getAreaMapByApps(List<App> appList) throws BusinessException{
        Map<String, AppArea> appAreaMap = new HashMap<String, AppArea>();
        Set<String> areaIds = new HashSet<String>();
        for (App app : appList){
            areaIds.add(app.getAreaId());
        }
        List<String> areaIdList = new ArrayList<String>();
        areaIdList.addAll(areaIds);
        List<AppArea> appAreas = areaService.getByIds(areaIdList);
        for (AppArea area : appAreas){
            appAreaMap.put(area.getId(), area);
        }
        return appAreaMap;
    }
    /**
     * Asks the cache first with ids, showway (blank becomes "apparea"), area id and group id. On a
     * miss it loads the apps sorted by appIndex, with area and group as optional extra filters.
     * The final filter gets the original showway, so a blank showway queries "apparea" but does
     * not drop the "index" and "appCenter" apps.
     */
    @MethodTimer
    @Override
    public List<App> getByIdsAndShowWayandGroup(final List<String> ids, final String showway, final String areaId, final String groupId)
            throws BusinessException {
        String showwaycond = StringUtils.isBlank(showway) ? "apparea" : showway;
        List<App> appList =  appCacheManager.getByIdsAndShowWayandGroup(ids, showwaycond, areaId, groupId);
        if(appList == null || appList.size() < 1){
            appList = getAppDao().findAll(new Specification<App>() {
				@Override
				public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
					Predicate p1 = cb.equal(root.<String> get("tenantId").as(String.class), CommonUtils.getTenantId());
					Predicate p2 = cb.equal(root.<String> get("showway").as(String.class),  StringUtils.isBlank(showway) ? "apparea" : showway);
					In<String> in = cb.in(root.<String> get("id").as(String.class));
					for (String i : ids) {
						in.value(i);
					}
					Predicate where = cb.and(in, p1, p2);
					if (StringUtils.isNotBlank(areaId)) {
						where = cb.and(where, cb.equal(root.<String> get("areaId").as(String.class), areaId));
					}
					if (StringUtils.isNotBlank(groupId)) {
						where = cb.and(where, cb.equal(root.<String> get("groupId").as(String.class), groupId));
					}
					return where;
				}
			}, new Sort(Direction.ASC, "appIndex"));
        }
        if(!IntegrationVerifyUtils.isPermissionVerified()){
            setIsEnableLice(appList);
        }
        return  this.removeIndexAndAppCenter(appList, showway);
    }

    /**
     * Passes straight to the DAO query with the given tenant id, not the current one.
     */
    @Override
    public List<App> findByAppCodesAndTenantId(List<String> appCodes, String tenantId) {
        return getAppDao().findByAppCodesAndTenantId(appCodes, tenantId);
    }

    /**
     * Only for showway "apparea": returns a new list without the apps coded "index" or
     * "appCenter". For any other showway the same list comes back.
     */
    private List<App> removeIndexAndAppCenter(List<App> appList, String showWay){
        List<App> results = new ArrayList<App>();
        if("apparea".equals(showWay)){
            for(App app : appList){
                if("index".equals(app.getAppCode())
                        || "appCenter".equals(app.getAppCode())){
                    continue;
                }
                results.add(app);
            }
            return results;
        }else{
            return appList;
        }
    }
	@Override
	public List<App> findByAppCodeAndTenantId(String appCode, String tenantId) {
			return getAppDao().findByAppCodeAndTenantId(appCode, tenantId);

	}
	/**
	 * The function record is looked up by the app id, because saveFuntion stores it under that id;
	 * when none exists nothing is done.
	 */
	private void deleteFunction(String id) throws Exception{
		ExtFunction function = functionService.get(id);
		if(function != null){
			function.setIsactive("N");
			functionService.deleteById(function.getId());
		}
	}
	/**
	 * Mirrors the app as a root ExtFunction that shares the app's id, code, name, menu url,
	 * tenant, system and funcUrl. A null enableAction or isControl is stored as "N". Tenant and
	 * system are copied from the entity, so the before hooks that set them must run first.
	 */
	private void saveFuntion(App entity) throws Exception{
		ExtFunction function = new ExtFunction();
		function.setEnableAction(entity.getEnableAction()==null?"N":entity.getEnableAction());
		function.setFuncCode(entity.getAppCode());
		function.setFuncName(entity.getAppName());
		function.setFuncType("N");
		function.setId(entity.getId());
		function.setIscontrol(entity.getIsControl()==null?"N":entity.getIsControl());
		function.setMenuUrl(entity.getUrl());
		function.setIsleaf("N");
		function.setParentId("ROOT");  
		function.setIsactive("Y");
		function.setTenantId(entity.getTenantId());
		function.setSysId(entity.getSystem());
		function.setFuncUrl(entity.getFuncUrl());
		functionService.save(function);
	}
	@Override
	public List<App> findByNameOrCode(final String keyword)throws BusinessException, UserCenterIntegException {
		return getAppDao().findAll( new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
            	Predicate where= null;
                // A blank keyword leaves only the tenant condition, so every row of the current
                // tenant is returned.
                if (StringUtils.isNotBlank(keyword)) {
                    where = cb.like(root.<String> get("appName").as(String.class), "%"+keyword+"%");
					where = cb.or(where, cb.like(root.<String> get("appCode").as(String.class),  "%"+keyword+"%"));
                }
                // A blank keyword returns the tenant condition alone.
                Predicate tenant = cb.equal(root.<String>get("tenantId").as(String.class), CommonUtils.getTenantId());
                return where == null ? tenant : cb.and(where, tenant);
            }
        });
	}
	/**
	 * Asks the cache first with showway "apparea", area, group and keyword; the tenant id is used
	 * only in the database query. A blank value or the literal text "null" counts as missing. When
	 * only one of areaId and groupId is given, it is matched against the groupId column or the
	 * areaId column. Example: areaId "a1" alone gives apparea and (groupId = a1 or areaId = a1)
	 * and tenant.
	 */
	@Override
	public List<App> queryAppTreeGridData(final String tenantId, final String areaId, final String groupId, final String keyword)
			throws BusinessException {
		List<App> apps = appCacheManager.getByShowWayandGroupAndKeyword("apparea", areaId, groupId, keyword);
        if (apps == null || apps.size()<1){
			apps = getAppDao().findAll(new Specification<App>() {
				@Override
				public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
					Predicate where = cb.equal(root.<String> get("showway").as(String.class), "apparea");
					Predicate tenant = cb.equal(root.<String> get("tenantId").as(String.class),  tenantId);
					Predicate like = null;
					// When both ids are present, this block adds groupId = groupId and the areaId
					// block below adds areaId = areaId, so both must hold.
					if (StringUtils.isNotBlank(groupId) && !"null".equals(StringUtils.trim(groupId))) {
						if(!StringUtils.isBlank(areaId) && !"null".equals(StringUtils.trim(areaId))){
							where = cb.and(where, cb.equal(root.<String> get("groupId").as(String.class), groupId));
						}else{
							//对于是areaId的groupId 
							where = cb.and(where, cb.or(cb.equal(root.<String> get("groupId").as(String.class), groupId), 
									                    cb.equal(root.<String> get("areaId").as(String.class), groupId)));
						}
						
					}
					
					if(StringUtils.isNotBlank(areaId) && !"null".equals(StringUtils.trim(areaId))){
						if(!StringUtils.isBlank(groupId) && !"null".equals(StringUtils.trim(groupId))){
							where = cb.and(where, cb.equal(root.<String> get("areaId").as(String.class), areaId));
						}else{
							//对于是areaId的groupId 
							where = cb.and(where, cb.or(cb.equal(root.<String> get("groupId").as(String.class), areaId), 
									                    cb.equal(root.<String> get("areaId").as(String.class), areaId)));
						}
					}

					// The keyword is an OR over appName and appCode, ANDed with the filters above.
					if(StringUtils.isNotBlank(keyword)){
						like = cb.or(cb.like(root.<String>get("appName").as(String.class),  "%" + keyword + "%"), cb.like(root.<String>get("appCode").as(String.class),  "%" + keyword + "%"));
						where = cb.and(where, like);
					}

					return cb.and(where, tenant);
				}
			});
        }
		// Group and area names are filled whether the list came from the cache or the database.
		return setGroupAndArea(apps);
	}
    /**
     * Passes the group, label type, tenant and role straight to the DAO query without the cache.
     */
    @Override
	public List<App> listByRoleId(String groupId, String labelType, String tenantId, String roleId) {
		return getAppDao().findByRoleId(groupId, labelType, tenantId, roleId);
	}
    /**
     * Passes straight to the DAO for the given tenant, without the cache.
     */
    @Override
	public List<App> getAllByTenantId(String tenantId) {
		return getAppDao().getAllByTenantId(tenantId);
	}
}
