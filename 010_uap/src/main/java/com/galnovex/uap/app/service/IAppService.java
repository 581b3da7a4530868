/*
 * Declares the app operations the rest of the program calls: saving, updating and deleting apps,
 * paged listings, and lookups by id, code, area, group, role or tenant. In the shown code,
 * AppAfterLoginProcess uses getAllByTenantId to fill the app cache and getByIds as the fallback
 * when the cache returns nothing. WBPubAppServiceImpl forwards listPagingNew.
 */
package com.galnovex.uap.app.service;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IAppService {

    /**
     * Declares UserCenterIntegException alongside BusinessException, as saveEntitys does, while
     * save declares only BusinessException.
     */
    public void saveEntity(App entity) throws BusinessException, UserCenterIntegException;

    public void saveEntitys(List<App> entities) throws BusinessException, UserCenterIntegException;

    /**
     * Declares plain Exception, as updata and delete do, so callers must catch or pass on any
     * checked exception.
     */
    public void updateEntity(App entity) throws Exception;

    PageRequest buildPageRequest(int page, int size) throws BusinessException;

    /**
     * 分页
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws JSONException
     */
    public Page<App> listPagingNew(String params) throws BusinessException, JSONException;


    /**
     * Two overloads: this one takes only the search string, and the next adds a page number and a
     * page size.
     */
    public Page<App> listPagingMenuApps(String searchParams) throws Exception;

    public Page<App> listPagingMenuApps(int pageNumber, int pageSize, String searchParams) throws Exception;

    /**
     * 保存
     *
     * @param app
     * @throws BusinessException
     */
    public void save(App app) throws BusinessException;

    /**
     * 更新
     *
     * @param app
     * @throws Exception
     */
    public void updata(App app) throws Exception;


    /**
     * 删除
     *
     * @param id
     * @throws Exception
     */
    public void delete(String id) throws Exception;


    /**
     * 获取单个
     *
     * @param id
     * @throws BusinessException
     */
    public App getOne(String id) throws BusinessException;

    /**
     * Takes no tenant argument, unlike getAllByTenantId below.
     */
    List<App> getAll() throws BusinessException, UserCenterIntegException;

    /**
     * 复合查询
     *
     * @param nameOrCode
     * @return
     * @throws BusinessException
     */
    public List<App> findByNameOrCode(String nameOrCode) throws BusinessException, UserCenterIntegException;


    /**
     * AppAfterLoginProcess calls this with the permission ids of the user's roles when the app
     * cache yields nothing.
     */
    public List<App> getByIds(List<String> ids) throws BusinessException;


    /**
     * Narrows an id lookup by showWay. The next method also takes a group id and a datawhere
     * string.
     */
    public List<App> getByIdsAndShowWay(List<String> ids, String showWay) throws BusinessException;


    public List<App> getByIdsAndShowWayandGroup(List<String> ids, String showWay, String groupId, String datawhere) throws BusinessException;

    public List<App> getByCode(List<String> appCodes) throws BusinessException;


    public List<App> getByAreaId(String areaId) throws BusinessException;


    public List<App> getByGroupId(String groupId) throws BusinessException;


    public Page<App> getPage(int page, int rows, String strSort, Map<String, Object> conditions) throws BusinessException;


    public List<App> processAreaName(List<App> applist) throws BusinessException;


    public List<App> processGroupName(List<App> applist) throws BusinessException;


    public void setIsEnableLice(List<App> applist) throws BusinessException;

    /**
     * 根据应用编码和租户查询应用
     *
     * @param appCode
     * @param tenantId
     * @return
     */
    public List<App> findByAppCodeAndTenantId(String appCode, String tenantId);


    /**
     * 根据应用编码和租户查询应用
     *
     * @param appCodes
     * @param tenantId
     * @return
     */
    public List<App> findByAppCodesAndTenantId(List<String> appCodes, String tenantId);


    /**
     * 查询当前系统应用树结构数据
     *
     * @param sysId
     * @param resourceTypeCode
     * @return
     * @throws BusinessException
     */
    public List<App> queryAppTreeGridData(String sysId, String tenantId, String userId, String resourceTypeCode) throws BusinessException;


    /**
     * 根据角色id获取已绑定的应用
     *
     * @return
     */
    public List<App> listByRoleId(String groupId, String type, String tenantId,
                                  String roleId);


    /**
     * AppAfterLoginProcess.processApp calls this with the current tenant id when the app cache is
     * absent and passes the result to saveAll.
     */
    public List<App> getAllByTenantId(String tenantId);
}
