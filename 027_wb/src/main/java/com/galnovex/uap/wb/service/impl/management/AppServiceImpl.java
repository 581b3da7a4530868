/*
 * Stores and queries App records for the current tenant through AppDao, using JPA Specifications
 * built in anonymous classes. Saves, updates and deletes also touch label relations, portal
 * widgets and their preferences, the wb_app_menu table and cache entries.
 * IntegrationVerifyUtils.isPermissionVerified() picks the mode. When it is true, paged listing
 * goes through tenantListPaging, which filters by system code and the tenant's areas, and most
 * label and widget work is skipped. When it is false, labels and widgets are kept in step and read
 * methods stamp license control flags on their results. Updates run beforeUpdate, read the stored
 * app code, save, and then run afterUpdate with that old code.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.exception.LicenseException;
import com.galnovex.uap.service.ILicenseValidateService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.repository.management.AppDao;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.licenseutil.LicenseServerUtil;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.widget.model.SimWidgetPref;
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
import java.util.Properties;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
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
import org.springframework.data.jpa.domain.Specification;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

/**
 * Spring service bean. Every collaborator is field-injected, so each method here assumes the
 * container has set these fields before it is called.
 */
@Service
public class AppServiceImpl implements IAppService {

    private static final Logger log = LoggerFactory.getLogger(AppServiceImpl.class);

    /**
     * Names of App fields that getAppWidgetPref copies into widget preferences. A field is copied
     * only if its name is in this array and it is declared on App itself.
     */
    private final String[] attr = { "urltype", "appName", "url" };

    @Autowired
    private IAppGroupService groupService;

    @Autowired
    private IAppAreaService areaService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ILabelRelationService labelRelationService;

    @Autowired
    private ILabelService labelService;

    /**
     * Holds two kinds of entry touched here. Keys of the form "tenantAuthAppMap" + system code +
     * tenant id are removed on save and update. Keys of the form tenant id + "userauthappupdate"
     * are set to "1" by beforeUpdate.
     */
    @Autowired
    private CacheManager cacheManager;

    /**
     * Creates and removes the portal widget that mirrors an app, whose code is "APPTOWIDGET"
     * followed by the app id.
     */
    @Autowired
    private IPortalWidgetPubService widgetService;

    @Autowired
    private IWidgetPreferenceService widgetPreferenceService;

    /**
     * Used only by setIsEnableLice, and only for license entries of type 1.
     */
    @Autowired
    private ILicenseValidateService validateService;

    @Autowired
    private AppDao appDao;

    /**
     * The getter and the field are the only routes to the repository. Replacing the DAO through
     * the setter changes where every query and save in this class goes.
     */
    public AppDao getAppDao() {
        return appDao;
    }

    public void setAppDao(AppDao appDao) {
        this.appDao = appDao;
    }

    /**
     * Page numbers in params are 1-based, because buildPageRequest subtracts one. In
     * permission-verified mode the whole JSON string is handed to tenantListPaging, which parses
     * it again. Otherwise the query matches the current tenant, plus whichever of keyword, areaId,
     * groupId and showway are non-blank.
     */
    @Override
    public Page<App> listPagingNew(String params) throws BusinessException,
            JSONException {
        // 参数处理
        JSONObject obj = new JSONObject(params);
        // getString throws JSONException when the key is absent, and Integer.valueOf throws
        // NumberFormatException on non-numeric text. Both pageSize and pageNum are therefore
        // required.
        final int pageSize = Integer.valueOf(obj.getString("pageSize"));
        final int pageNum = Integer.valueOf(obj.getString("pageNum"));

        boolean isPermissionVerify = IntegrationVerifyUtils
                .isPermissionVerified();
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        if (isPermissionVerify) {
            return tenantListPaging(params);
        } else {
            try {
                // optString yields an empty string for an absent key. A missing filter is
                // therefore blank and is skipped by the isNoneBlank checks below.
                final String groupId = obj.optString("groupId");
                final String areaId = obj.optString("areaId");
                final String keyword = obj.optString("keyword");
                final String showway = obj.optString("showway");
                appPage = getAppDao().findAll(new Specification<App>() {
                    @Override
                    public Predicate toPredicate(Root<App> root,
                            CriteriaQuery<?> query, CriteriaBuilder cb) {
                        // The tenant condition starts the predicate, so every optional filter
                        // below is ANDed onto it.
                        Predicate where = cb.equal(
                                root.get("tenantId").as(String.class),
                                CommonUtils.getTenantId()
                        );
                        // The keyword is matched as a substring of either appName or appCode. For
                        // example, keyword "crm" gives (appName like '%crm%' or appCode like
                        // '%crm%') and tenant.
                        if (StringUtils.isNoneBlank(keyword)) {
                            Predicate keywordWhere = cb.like(root.get("appName")
                                    .as(String.class), "%" + keyword + "%");
                            keywordWhere = cb.or(keywordWhere, cb.like(
                                    root.get("appCode").as(String.class), "%"
                                            + keyword + "%"));
                            where = cb.and(where, keywordWhere);
                        }
                        if (StringUtils.isNoneBlank(areaId)) {
                            if (where == null) {
                                where = cb.equal(root.get("areaId").as(
                                        String.class), areaId);
                            } else {
                                where = cb.and(where, cb.equal(
                                        root.get("areaId").as(String.class),
                                        areaId));
                            }
                        }
                        if (StringUtils.isNoneBlank(groupId)) {
                            if (where == null) {
                                where = cb.equal(root.get("groupId").as(
                                        String.class), groupId);
                            } else {
                                where = cb.and(where, cb.equal(
                                        root.get("groupId").as(String.class),
                                        groupId));
                            }
                        }

                        // showway is compared for exact equality, with no default value, unlike
                        // getByIdsAndShowWay.
                        if (StringUtils.isNoneBlank(showway)) {
                            if (where == null) {
                                where = cb.equal(root.get("showway").as(
                                        String.class), showway);
                            } else {
                                where = cb.and(where, cb.equal(
                                        root.get("showway").as(String.class),
                                        showway));
                            }
                        }

                        return where;
                    }

                }, pr);

            } catch (Exception e) {
                // Any failure from the query, including one raised inside toPredicate, reaches the
                // caller as a BusinessException carrying the cause.
                throw new BusinessException("分页查询小应用异常", e);
            }
            // Group and area names are filled in only on the apps of the returned page.
            return setGroupAndArea(appPage);
        }
    }

    /**
     * Returns null, not an empty list, when the user has no label codes. Otherwise it returns the
     * source ids of that user's label relations of type "app".
     */
    private List<String> getUserLabelAppId(final String userId) throws Exception {
        List<String> userLabels = labelService.findUserLabelCodes(userId);
        if(userLabels != null && !userLabels.isEmpty()){
            return labelRelationService.findSourceIdByLabelAndType(userLabels,"app");
        }
        return null;
    }

    /**
     * Starts a new equality on column when where is null, and otherwise ANDs it on. For example,
     * with where null, column "areaId" and value "a1", the result is areaId = 'a1'.
     */
    private Predicate addAndWhere(String value, Root<App> root,
            CriteriaBuilder cb, Predicate where, String column) {
        if (where == null) {
            where = cb.equal(root.get(column).as(String.class), value);
        } else {
            where = cb.and(where,
                    cb.equal(root.get(column).as(String.class), value));
        }
        return where;
    }

    /**
     * Tenant scoping here comes through area ids, not the tenantId column. The areas of the
     * current tenant are loaded first, and only apps whose areaId is among them match. The result
     * is (system = current system code and optional areaId/groupId and areaId in tenant areas),
     * ANDed with the keyword alternative when one is given.
     */
    public Page<App> tenantListPaging(String params) throws BusinessException,
            JSONException {
        // 参数处理
        JSONObject obj = new JSONObject(params);
        final int pageSize = Integer.valueOf(obj.getString("pageSize"));
        final int pageNum = Integer.valueOf(obj.getString("pageNum"));
        final String groupId = obj.optString("groupId");
        final String areaId = obj.optString("areaId");
        final String keyword = obj.optString("keyword");
        // Read once per call, outside the Specification, so the same system code is used however
        // often toPredicate runs.
        final String systemCode = IntegrationVerifyUtils.getSystemCode();
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        try {
            // Loaded before the query runs because toPredicate needs the ids for the IN list. The
            // anonymous class can only see it as a final local.
            final List<AppArea> areaAllList = areaService.listByTenantId(
                    CommonUtils.getTenantId()
            );
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root,
                        CriteriaQuery<?> query, CriteriaBuilder cb) {

                    // andret collects the equality conditions, orret holds the keyword's
                    // name-or-code alternative, and ret is their combination.
                    Predicate andret = null;
                    Predicate orret = null;
                    Predicate ret = null;

                    CriteriaBuilder.In<String> areaIdin = null;

                    if (StringUtils.isNoneBlank(keyword)) {
                        orret = cb.like(root.get("appName").as(String.class),
                                "%" + keyword + "%");
                        orret = cb.or(orret, cb.like(
                                root.get("appCode").as(String.class), "%"
                                        + keyword + "%"));
                    }

                    if (StringUtils.isNoneBlank(areaId)) {
                        andret = cb.equal(
                                root.get("areaId").as(String.class), areaId);
                    }

                    if (StringUtils.isNoneBlank(groupId)) {
                        if (andret != null) {
                            andret = cb.and(andret, cb.equal(
                                    root.get("groupId").as(String.class),
                                            groupId
                            ));
                        } else {
                            andret = cb.equal(root.get("groupId")
                                    .as(String.class), groupId
                            );
                        }
                    }

                    // The system condition is added in every case, so andret is non-null from here
                    // on.
                    if (andret != null) {
                        andret = cb.and(andret, cb.equal(
                                root.get("system").as(String.class),
                                        systemCode));
                    } else {
                        andret = cb.equal(root.get("system").as(String.class),
                                systemCode);
                    }

                    // The IN list receives each tenant area id, then "-1". The list therefore has
                    // at least one value even when the tenant has no areas.
                    areaIdin = cb.in(root.get("areaId").as(String.class));

                    if (areaAllList != null && areaAllList.size() > 0) {
                        for (AppArea area : areaAllList) {
                            areaIdin.value(area.getId());
                        }
                    }
                    areaIdin.value("-1");
                    andret = cb.and(andret, areaIdin);

                    // Because andret is non-null here, ret is either andret alone or andret AND
                    // the keyword alternative.
                    if (andret != null && orret != null) {
                        ret = cb.and(andret, orret);
                    } else if (andret == null) {
                        ret = orret;
                    } else {
                        ret = andret;
                    }
                    return ret;
                }
            }, pr);
        } catch (Exception e) {
            // Wrapped without a message, unlike the other paged queries.
            throw new BusinessException(e);
        }
        return setGroupAndArea(appPage);
    }

    /**
     * Fetches all groups and all areas once, only when the page has content, and indexes them by
     * id. It then sets a display name on each app in place. An app whose groupId or areaId has no
     * match gets a null name; for example, groupId "g9" with no such group gives a null group
     * name.
     */
    private Page<App> setGroupAndArea(Page<App> appPage)
            throws BusinessException {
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
                AppGroup group = groupMap.get(app.getGroupId());
                AppArea area = areaMap.get(app.getAreaId());
                app.setGoupName(group == null ? null : group.getName());
                app.setAreaName(area == null ? null : area.getAreaName());
            }
        }
        return appPage;
    }

    /**
     * 创建分页请求.
     */
    @Override
    public PageRequest buildPageRequest(int pageNum, int pageSize)
            throws BusinessException {
        // Results are ordered ascending by appCode, so paging is stable across requests for the
        // same filters.
        Sort sort = new Sort(Sort.Direction.ASC, new String[] { "appCode" });
        // Converts the 1-based page number to Spring Data's 0-based index: pageNum 1 gives page 0.
        // pageNum 0 becomes -1, which PageRequest rejects with IllegalArgumentException.
        pageNum--;
        return new PageRequest(pageNum, pageSize, sort);
    }

    /**
     * 创建动态查询条件组合.
     */
    @SuppressWarnings({ "rawtypes", "unused" })
    public Specification<App> buildSpecificationNew(JSONObject obj)
            throws BusinessException {

        // Keys follow the operator_field pattern that SearchFilter.parse reads. For example, the
        // tenant condition goes in as "EQ_tenantId", and keyword "crm" adds "LIKE_appName" with
        // value "crm". The resulting filters are combined by DynamicSpecifications into one
        // Specification on App.
        Map<String, Object> searchParams = new HashMap<String, Object>();
        searchParams.put(
                SearchFilter.Operator.EQ + "_" + "tenantId",
                CommonUtils.getTenantId()
        );
        // 如果前端传入小区编码和分组编码，分页查询加上条件
        final String groupId = obj.optString("groupId");
        final String areaId = obj.optString("areaId");
        final String keyword = obj.optString("keyword");
        if (StringUtils.isNoneBlank(groupId)) {
            searchParams.put(SearchFilter.Operator.EQ + "_" + "groupId",
                    groupId);
        }

        if (StringUtils.isNoneBlank(areaId)) {
            searchParams
                    .put(SearchFilter.Operator.EQ + "_" + "areaId", areaId);
        }

        if (StringUtils.isNoneBlank(keyword)) {
            searchParams.put(SearchFilter.Operator.LIKE + "_" + "appName",
                    keyword);
        }
        List<Map<String, SearchFilter>> filterList = new ArrayList<Map<String, SearchFilter>>();
        Map<String, SearchFilter> filter = SearchFilter.parse(searchParams);
        filterList.add(filter);
        return DynamicSpecifications.bySearchFilter(
                filter.values(), App.class
        );
    }

    /**
     * Runs beforeSave but not afterSave. Unlike save, it therefore does not unlink and relink
     * labels by source id after writing.
     */
    @Override
    public void saveEntity(App entity) throws BusinessException,
            UserCenterIntegException {
        beforeSave(entity);
        getAppDao().save(entity);
    }

    /**
     * Does nothing when the id is null. The old code must be read before save, because afterwards
     * the stored row already has the new code. The tenant's app cache entry is cleared only after
     * a successful save. A duplicate-code constraint failure is logged with its cause and rethrown
     * as a new exception that carries only the message.
     */
    @Override
    public void updateEntity(App entity) throws BusinessException,
            UserCenterIntegException, PortalServiceException {
        if (entity.getId() != null) {
            beforeUpdate(entity);
            String oldCode = oldAppCode(entity);
            try {
                getAppDao().save(entity);
                cacheManager.removeCache("tenantAuthAppMap"
                        + CommonUtils.getSysCode()+CommonUtils.getTenantId()
                        );
            } catch (DataIntegrityViolationException dive) {
                log.error("应用编辑时修改的应用编码已存在！", dive);
                throw new DataIntegrityViolationException("应用编辑时修改的应用编码已存在！");
            }
            // Runs only when the save did not throw, so menu rows and labels follow a committed
            // code change.
            afterUpdate(entity, oldCode);
        }
    }

    /**
     * Returns early for a null or empty label list, so existing relations are left as they are in
     * that case. Otherwise it builds one relation per label, each with a fresh id, the current
     * timestamp and type "app". It deletes relations that match the app's current code and type,
     * then saves the new ones.
     */
    private void updateLabels(App entity) throws JSONException,
            BusinessException {
        List<String> labels = entity.getLabels();
        List<LabelRelation> labelRelations = new ArrayList<LabelRelation>();
        if (null == labels || labels.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < labels.size(); i++) {
                LabelRelation labelRelation = new LabelRelation();
                labelRelation.setId(CommonUtils.getEntityId());
                labelRelation.setSourcecode(entity.getAppCode());
                labelRelation.setSourceid(entity.getId());
                labelRelation.setLabelcode(labels.get(i));
                labelRelation.setCreateDate(new Timestamp(System
                        .currentTimeMillis()));
                labelRelation.setType("app");
                labelRelations.add(labelRelation);
            }
            labelRelationService.deleteByScodeAndType(entity.getAppCode(),"app");
            labelRelationService.saveEntitys(labelRelations);
        }
    }

    /**
     * Moves menu rows from the old code to the new one. When oldCode is null, "layout_id = null"
     * matches no row under SQL rules, so nothing changes.
     */
    private void updateMenuAppCode(String oldCode, String newCode) {
        String sql = "update wb_app_menu set layout_id=? where layout_id=?";
        jdbcTemplate.update(sql, newCode, oldCode);
    }

    /**
     * Full save path: defaults and labels/widget in beforeSave, then the row, then afterSave
     * relinks labels by source id.
     */
    @Override
    public void save(App app) throws BusinessException {
        beforeSave(app);
        getAppDao().save(app);
        afterSave(app);
    }

    /**
     * In this mode the relations written by updateLabels during beforeSave are deleted by source
     * id and written again by processLabels. The relations left after a save are therefore the
     * processLabels ones, which get no id or create date set here.
     */
    private void afterSave(App app) throws BusinessException {
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            unlinkLable(app);
            processLabels(app);
        }
    }

    /**
     * Fills the id only when it is blank. This must happen first because updateLabels and
     * appToWidget use the id for source ids and widget codes. Tenant, system and create date are
     * overwritten on every call. A failure to read the user id is logged, and the creator is left
     * unchanged.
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
        // Label and widget errors are logged and swallowed here, so the app row is still saved
        // afterwards. In verified mode, only the tenant's cached app map is cleared.
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            try {
                updateLabels(app);
                appToWidget(app);
            } catch (JSONException e) {
                log.error("更新标签异常", e);
            } catch (BusinessException e) {
                log.error("更新标签异常", e);
            }
        } else {
            cacheManager.removeCache("tenantAuthAppMap"
                    + CommonUtils.getSysCode()+CommonUtils.getTenantId());
        }
    }

    /**
     * Apps with urltype "view" get no widget. Every other app gets a portal widget coded
     * "APPTOWIDGET" + id. Its preference is created only if widget creation succeeded, because
     * both calls share one try. A PortalServiceException is logged and not rethrown.
     */
    private void appToWidget(App app) {
        if ("view".equals(app.getUrltype())) {
            return;
        }
        SimpleWidget widget = new SimpleWidget();
        widget.setCategory(CommonUtils.getSysCode());
        widget.setCode("APPTOWIDGET" + app.getId());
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
            log.error("创建小应用时，插入portal，widget表异常", e);
        }
    }

    /**
     * @param isUpdate
     *            true,更新
     */
    public void saveAppToWidgetpref(App app, boolean isUpdate)
            throws PortalServiceException {
        SimWidgetPref swp = new SimWidgetPref();
        swp.setViewId("APPTOWIDGET" + app.getId());
        swp.setWidgetId("APPTOWIDGET" + app.getId());
        swp.setSetting(getAppWidgetPref(app));
        if (isUpdate) {
            widgetPreferenceService.updateWidgetPref(swp, null);
        } else {
            widgetPreferenceService.createWidgetPref(swp, null);
        }
    }

    /**
     * Walks App's own declared fields, not inherited ones. For each field named in attr it adds a
     * preference whose id and name are the field name, whose value is the field's value cast to
     * String, and whose status is "0". For example, urltype "url", appName "CRM" and url "/crm"
     * give three preferences, in the order getDeclaredFields returns the fields.
     */
    private List<SimWidgetPref.WidgetPref> getAppWidgetPref(App app) {
        List<SimWidgetPref.WidgetPref> preflist = new ArrayList<SimWidgetPref.WidgetPref>();
        // 得到类对象
        Class appClass = app.getClass();
        /* 得到类中的所有属性集合 */
        Field[] fields = appClass.getDeclaredFields();
        Field f = null;
        for (int i = 0; i < fields.length; i++) {
            f = fields[i];
            // Called on every field, because the values are read from fields that are not
            // necessarily public.
            f.setAccessible(true); // 设置些属性是可以访问的
            for (String n : attr) {
                if (n.equals(f.getName())) {
                    try {
                        SimWidgetPref.WidgetPref pref = new SimWidgetPref.WidgetPref();
                        String val = (String) f.get(app);// 得到此属性的值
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
     * Same sequence as updateEntity, but it has no null-id check, no cache removal and no
     * translation of constraint errors.
     */
    @Override
    public void updata(App app) throws BusinessException, PortalServiceException {
        beforeUpdate(app);
        String oldCode = oldAppCode(app);
        getAppDao().save(app);
        afterUpdate(app, oldCode);
    }

    /** The stored app code, read before the save (after it, findOne already answers the new code). */
    private String oldAppCode(App app) {
        // A null id gives null without a query, and so does an id with no stored row. afterUpdate
        // then passes that null on to updateMenuAppCode.
        App stored = app.getId() == null ? null : getAppDao().findOne(app.getId());
        return stored == null ? null : stored.getAppCode();
    }

    /**
     * The menu rewrite runs first and in both modes, and so does updateLabels. A JSONException
     * here is rethrown as BusinessException, unlike in beforeSave where it is only logged. In
     * non-verified mode, relations are then replaced by source id and the widget preference is
     * updated from the app's current fields.
     */
    private void afterUpdate(App app, String oldCode) throws BusinessException,
            PortalServiceException {
        String newCode = app.getAppCode();
        updateMenuAppCode(oldCode, newCode);
        try {
            updateLabels(app);
        } catch (JSONException e) {
            log.error("更新标签异常", e);
            throw new BusinessException("更新标签异常", e);
        }

        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            unlinkLable(app);
            processLabels(app);
            saveAppToWidgetpref(app, true);
        }
    }

    private void beforeUpdate(App app) {
    	// The flag is set before the null check, so even a null app marks the tenant as updated.
    	cacheManager.set(CommonUtils.getTenantId()+ "userauthappupdate", "1");
        if (app == null) {
            return;
        }
        // A blank appIndex is normalised to an empty string, so whitespace-only values are not
        // stored.
        if (StringUtils.isBlank(app.getAppIndex())
                || app.getAppIndex().length() <= 0) {
            app.setAppIndex("");
        }

        // Modify date and reviser are set only inside this branch. An app that arrives with a
        // tenant id keeps whatever modify date and reviser it already carries.
        if (StringUtils.isBlank(app.getTenantId())) {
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
     * beforeDelete must run before the row is removed, because in non-verified mode it loads the
     * app through getOne to unlink its labels.
     */
    @Override
    public void delete(String id) throws BusinessException,
            PortalServiceException {
        beforeDelete(id);
        getAppDao().delete(id);
        afterDelete(id);
    }

    @SuppressWarnings("unused")
    private void afterDelete(String id) {
    }

    private void beforeDelete(String id) throws BusinessException,
            PortalServiceException {
        try {
            // Removal failure is only logged as a warning, so deleting an app whose widget is
            // already gone still proceeds.
            widgetService.removeById("APPTOWIDGET" + id);
        } catch (PortalServiceException e) {
            log.warn("删除小应用转换的widget失败，或已经被删除，id："
                    + "APPTOWIDGET" + id);
        }
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            unlinkLable(this.getOne(id));
        }
    }

    /**
     * Matches both the id and the current tenant, so an id that belongs to another tenant is not
     * found.
     */
    @Override
    public App getOne(final String id) throws BusinessException {

        return getAppDao().findOne(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );
                Predicate idEqual = cb.equal(root.get("id").as(String.class), id);
                return cb.and(tenantEqual, idEqual);
            }
        });
    }

    /**
     * In non-verified mode, the user's label codes lead to app ids, then to apps, then to license
     * flags. A user with no labels gets an empty list. In verified mode it returns every app of
     * the current tenant, without license flags.
     */
    @Override
    public List<App> getAll() throws BusinessException, UserCenterIntegException {
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            String userId = CommonUtils.getUserId();
            List<String> appIds = getAppIdsByLabel(userId);
            List<App> apps = getByIds(appIds);
            setIsEnableLice(apps);
            return apps;
        }

        return getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                return cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );
            }
        });

    }

    @Override
    public List<App> getByIds(final List<String> ids) throws BusinessException {
        // no ids, no apps (an empty "in ()" is no valid SQL)
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<App>();
        }

        // Both the id list and the current tenant must match. For example, ids ["a","b"] return
        // only those of the two that belong to this tenant.
        List<App> apps = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );
                CriteriaBuilder.In<String> in = cb.in(root
                        .get("id").as(String.class));
                for (String i : ids) {
                    in.value(i);
                }
                return cb.and(in, tenantEqual);
            }

        });

        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(apps);
        }
        return apps;
    }

    @Override
    public List<App> getByIdsAndShowWay(final List<String> ids,
            final String showway) throws BusinessException {

        // A blank showway falls back to "apparea". Results are sorted ascending by appIndex.
        List<App> appList = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );
                Predicate showwayEqual = cb.equal(
                        root.get("showway").as(String.class), (StringUtils
                                .isBlank(showway) ? "apparea" : showway));

                CriteriaBuilder.In<String> in = cb.in(root
                        .get("id").as(String.class));
                for (String i : ids) {
                    in.value(i);
                }
                return cb.and(in, tenantEqual, showwayEqual);
            }

        }, new Sort(Sort.Direction.ASC, new String[] { "appIndex" }));

        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(appList);
        }

        return appList;
    }

    @Override
    public List<App> getByCode(final List<String> codes)
            throws BusinessException {

        // Codes are matched only within the current tenant, so the same code in another tenant is
        // not returned.
        List<App> appList = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );

                CriteriaBuilder.In<String> in = cb.in(root
                        .get("appCode").as(String.class));
                for (String i : codes) {
                    in.value(i);
                }
                return cb.and(tenantEqual, in);
            }

        });
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(appList);
        }
        return appList;
    }

    @Override
    public List<App> getByAreaId(final String areaId) throws BusinessException {

        // Returns the tenant's apps in one area. License flags are stamped only in non-verified
        // mode.
        List<App> appList = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );

                Predicate areaEqual = cb.equal(root.get("areaId").as(String.class),
                        areaId);

                return cb.and(tenantEqual, areaEqual);
            }
        });

        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(appList);
        }
        return appList;
    }

    @Override
    public List<App> getByGroupId(final String groupId)
            throws BusinessException {

        // Same shape as getByAreaId, keyed on groupId.
        List<App> appList = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );

                Predicate groupEqual = cb.equal(
                        root.get("groupId").as(String.class), groupId);

                return cb.and(tenantEqual, groupEqual);
            }
        });
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(appList);
        }
        return appList;
    }

    @Override
    public Page<App> getPage(int pageNum, int pageSize, String sortColumn,
            Map<String, Object> queryParam) throws BusinessException {
        return null;
    }

    @Override
    public List<App> processAreaName(List<App> appList)
            throws BusinessException {
        // Maps every area id to its name and writes the name onto each app in place. An app whose
        // area is unknown gets a null name, and the same list object is returned.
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

    @Override
    public List<App> processGroupName(List<App> appList)
            throws BusinessException {
        // Same as processAreaName, using all groups and their names.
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

    /**
     * A null label list adds nothing, while an empty list passes an empty batch to saveEntitys.
     * Each relation carries the label code, app code, app id and type "app". Unlike updateLabels,
     * no id or timestamp is set here.
     */
    private void processLabels(App app) throws BusinessException {
        List<LabelRelation> labelRelations = new ArrayList<LabelRelation>();
        if (app.getLabels() == null) {
            return;
        }
        for (Iterator<String> iterator = app.getLabels().iterator(); iterator
                .hasNext();) {
            LabelRelation entity = new LabelRelation();
            entity.setLabelcode(iterator.next());
            entity.setSourcecode(app.getAppCode());
            entity.setSourceid(app.getId());
            entity.setType("app");
            labelRelations.add(entity);
        }
        labelRelationService.saveEntitys(labelRelations);
    }

    private void unlinkLable(App app) throws BusinessException {
        // Removes every "app" relation for this app id whatever the app code, so the app must be
        // non-null with its id set.
        labelRelationService.deleteBySourceIdAndType(app.getId(), "app");
    }

    private List<String> getAppIdsByLabel(String userId)
            throws BusinessException {
        // Returns an empty list, not null, when the user has no labels. getByIds then
        // short-circuits to an empty result.
        List<String> results = new ArrayList<String>();
        List<String> labelCodes = labelService.findUserLabelCodes(userId);
        if (labelCodes != null && !labelCodes.isEmpty()) {
            // app label relations are stored with type "app" (see processLabels)
            results.addAll(labelRelationService.findSourceIds(labelCodes,
                    "app"));
        }
        return results;

    }

    /**
     * Ignores any filter fields in params. It lists only the tenant's apps with showway "apparea",
     * sorted and named like the other paged queries.
     */
    @Override
    public Page<App> listPagingMenuApps(String params) throws Exception {
        // 参数处理
        JSONObject obj = new JSONObject(params);
        final int pageSize = Integer.valueOf(obj.getString("pageSize"));
        final int pageNum = Integer.valueOf(obj.getString("pageNum"));
        PageRequest pr = buildPageRequest(pageNum, pageSize);
        Page<App> appPage = null;
        try {
            appPage = getAppDao().findAll(new Specification<App>() {
                @Override
                public Predicate toPredicate(Root<App> root,
                        CriteriaQuery<?> query, CriteriaBuilder cb) {
                    Predicate where = cb.equal(
                            root.get("showway").as(String.class), "apparea");
                    where = cb.and(where, cb.equal(
                            root.get("tenantId").as(String.class),
                            CommonUtils.getTenantId()));

                    return where;
                }

            }, pr);

        } catch (Exception e) {
            throw new BusinessException("分页查询小应用异常", e);
        }
        return setGroupAndArea(appPage);

    }

    @Override
    public void saveEntitys(List<App> entitys) throws BusinessException,
            UserCenterIntegException {
        // Writes the entities as given. No beforeSave defaults, labels, widgets or cache changes
        // are applied.
        this.appDao.save(entitys);
    }

    @Override
    public void setIsEnableLice(List<App> appList) throws BusinessException {
        // Does nothing for null or empty lists, or in verified mode. Each license property maps an
        // area code to an integer type. Type 0 sets flag 0 on the apps of that area. Type 1 calls
        // validateLicense and sets flag 1 whether or not validation throws. Type 2 sets flag 1.
        // Any other type leaves the apps untouched.
        if (appList != null && !appList.isEmpty()
                && !IntegrationVerifyUtils.isPermissionVerified()) {
            Map<String, AppArea> areaMap = getAreaMapByApps(appList);
            try {
                Properties pro = LicenseServerUtil.getLicensePro();
                for (Object key : pro.keySet()) {
                    // A value that is not an integer throws NumberFormatException. That reaches
                    // the outer generic catch and becomes a BusinessException, so the remaining
                    // entries are not processed.
                    int type = Integer.valueOf(pro.get(key).toString());
                    String appAreaCode = key.toString();
                    if (type == 0) {
                        setAppValidateControl(appList, areaMap, appAreaCode, 0);
                    } else if (type == 1) {
                        try {
                            validateService.validateLicense(appAreaCode);
                            setAppValidateControl(appList, areaMap, appAreaCode,
                                    1);
                        } catch (Exception e) {
                            setAppValidateControl(appList, areaMap, appAreaCode,
                                    1);
                            continue;
                        }
                    } else if (type == 2) {
                        setAppValidateControl(appList, areaMap, appAreaCode,
                                1);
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
    }

    /**
     * Finds the area id whose code equals areaCode; if several match, the last one iterated wins.
     * It then sets flag on every app in that area. For example, entry "crmArea" with type 0 sets
     * flag 0 on apps whose area has code crmArea. Apps in areas not named in the license keep
     * their current flag.
     */
    private void setAppValidateControl(List<App> appList,
            Map<String, AppArea> areaMap, String areaCode, int flag) {
        String areaId = null;
        for (Map.Entry<String, AppArea> map : areaMap.entrySet()) {
            if (map.getValue().getAreaCode().equals(areaCode)) {
                areaId = map.getKey();
            }
        }
        if (StringUtils.isNoneEmpty(areaId)) {
            for (App app : appList) {
                if (app.getAreaId().equals(areaId)) {
                    app.setLicenseControlFlag(flag);
                }
            }
        }
    }

    /**
     * The set removes duplicate area ids before the single areaService.getByIds call. The map
     * therefore holds only areas used by the given apps.
     */
    private Map<String, AppArea> getAreaMapByApps(List<App> appList)
            throws BusinessException {
        Map<String, AppArea> appAreaMap = new HashMap<String, AppArea>();

        Set<String> areaIds = new HashSet<String>();
        for (App app : appList) {
            areaIds.add(app.getAreaId());
        }
        List<String> areaIdList = new ArrayList<String>();
        areaIdList.addAll(areaIds);
        List<AppArea> appAreas = areaService.getByIds(areaIdList);
        for (AppArea area : appAreas) {
            appAreaMap.put(area.getId(), area);
        }
        return appAreaMap;
    }

    @Override
    public List<App> getByIdsAndShowWayandGroup(final List<String> ids,
            final String showway, final String areaId, final String groupId)
            throws BusinessException {

        // Extends the getByIdsAndShowWay query with optional areaId and groupId equalities, each
        // applied only when non-blank.
        List<App> appList = getAppDao().findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root,
                    CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantEqual = cb.equal(
                        root.get("tenantId").as(String.class),
                        CommonUtils.getTenantId()
                );
                Predicate showwayEqual = cb.equal(
                        root.get("showway").as(String.class), (StringUtils
                                .isBlank(showway) ? "apparea" : showway));

                CriteriaBuilder.In<String> in = cb.in(root
                        .get("id").as(String.class));
                for (String i : ids) {
                    in.value(i);
                }
                Predicate where = cb.and(in, tenantEqual, showwayEqual);

                if (StringUtils.isNotBlank(areaId)) {
                    where = cb.and(where, cb.equal(root.get("areaId")
                            .as(String.class), areaId));
                }
                if (StringUtils.isNotBlank(groupId)) {
                    where = cb.and(where, cb.equal(root.get("groupId")
                            .as(String.class), groupId));
                }

                return where;
            }

        }, new Sort(Sort.Direction.ASC, new String[] { "appIndex" }));

        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            setIsEnableLice(appList);
        }
        // Receives showway as passed. Apps coded "index" or "appCenter" are therefore dropped only
        // when the caller gave "apparea" explicitly, not when a blank showway fell back to it in
        // the query.
        return removeIndexAndAppCenter(appList, showway);
    }

    @Override
    public List<App> findByAppCodesAndTenantId(List<String> appCodes,String tenantId) {
        // The tenant id comes from the caller, not from the current context, so this can read
        // another tenant's apps.
        return getAppDao().findByAppCodesAndTenantId(appCodes, tenantId);
    }

    /**
     * 展示方式为 apparea 时过滤门户和应用中心
     */
    private List<App> removeIndexAndAppCenter(List<App> appList,String showWay){
        List<App> results = new ArrayList<App>();
        // For "apparea", apps coded "index" or "appCenter" fall into branches that add nothing,
        // and a new list of the rest is returned. For any other show way, the same list object is
        // returned unchanged.
        if("apparea".equals(showWay)){
            for (App app: appList){
                if("index".equals(app.getAppCode())){//门户
            
                }else if("appCenter".equals(app.getAppCode())){
                
                }else {
                    results.add(app);
                }
            }
            return results;
        }else {
            return appList;
        }
    }

    @Override
    public List<App> findByAppCodeAndTenantId(String appCode, String tenantId) {
        // Like findByAppCodesAndTenantId, but for a single code, with the tenant again supplied by
        // the caller.
        return getAppDao().findByAppCodeAndTenantId(appCode, tenantId);
    }
}
