package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.App;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * 应用服务接口
 */
public interface IAppService {

    /**
     * 不同中心应用保存
     *
     * @param app
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    void saveEntity(App app) throws BusinessException, UserCenterIntegException;

    /**
     * 不同中心应用保存
     *
     * @param apps
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    void saveEntitys(List<App> apps) throws BusinessException, UserCenterIntegException;

    /**
     * 不同中心应用修改
     *
     * @param app
     * @throws Exception
     */
    void updateEntity(App app) throws Exception;

    /**
     * 构造分页
     *
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws BusinessException
     */
    PageRequest buildPageRequest(int pageIndex, int pageSize) throws BusinessException;

    /**
     * 分页查询应用列表
     *
     * @param rowPram
     * json key分别为 page,rows
     * @return
     * @throws BusinessException, JSONException
     */
    Page<App> listPagingNew(String rowPram) throws BusinessException, JSONException;
    
    /**
     * 分页查询菜单应用列表
     *
     * @param rowParam
     * json key分别为 page,rows
     * @return
     * @throws Exception
     */
    Page<App> listPagingMenuApps(String rowParam) throws Exception;

    /**
     * 保存应用
     *
     * @param app
     * @throws BusinessException
     */
    void save(App app) throws BusinessException;

    /**
     * 修改应用
     *
     * @param app
     * @throws Exception
     */
    void updata(App app) throws Exception;

    /**
     * 删除应用
     *
     * @param id
     * @throws Exception
     */
    void delete(String id) throws Exception;

    /**
     * 查询一个应用
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    App getOne(String id) throws BusinessException;

    /**
     * 查询全部应用
     *
     * @return
     * @throws BusinessException
     */
    List<App> getAll() throws BusinessException, UserCenterIntegException;

    /**
     * 根据id列表查询多条应用
     *
     * @param ids
     * @return
     * @throws BusinessException
     */
    List<App> getByIds(List<String> ids) throws BusinessException;

    /**
     * 根据id列表查询多条应用, 同时判断应用停启用状态
     * @param ids
     * @param showWay
     * @return
     * @throws BusinessException
     */
    List<App> getByIdsAndShowWay(List<String> ids, String showWay) throws BusinessException;

    /**
     * 根据应用id、停用状态、应用分区id、应用分组id筛选出符合的应用列表
     * @param ids
     * @param showWay
     * @param areaId
     * @param groupId
     * @return
     * @throws BusinessException
     */
    List<App> getByIdsAndShowWayandGroup(List<String> ids, String showWay, String areaId, String groupId) throws BusinessException;

    /**
     * 根据编码列表查询多条应用
     *
     * @param codes
     * @return
     * @throws BusinessException
     */
    List<App> getByCode(List<String> codes) throws BusinessException;

    /**
     * 根据区域id查询应用
     *
     * @param areaId
     * @return
     * @throws BusinessException
     */
    List<App> getByAreaId(String areaId) throws BusinessException;

    /**
     * 根据分组id查询应用
     *
     * @param groupId
     * @return
     * @throws BusinessException
     */
    List<App> getByGroupId(String groupId) throws BusinessException;

    /**
     * 分页查询 查询条件: 1.应用是否启用 2.应用分区 3.应用分组
     *
     * @param page
     * @param size
     * @param isEnable
     *            isEnable为空不构造分页
     * @param conditions
     *            查询条件[应用是否可用,应用分区,应用分组]
     * @return
     */
    Page<App> getPage(int page, int size, String isEnable, Map<String, Object> conditions) throws BusinessException;

    /**
     * 为指定应用列表填应用区域名称属性
     *
     * @param apps
     * @return
     * @throws BusinessException
     */
    List<App> processAreaName(List<App> apps) throws BusinessException;

    /**
     * 为指定应用列表填应用所属一个应用组名称属性
     *
     * @param apps
     * @return
     * @throws BusinessException
     */
    List<App> processGroupName(List<App> apps) throws BusinessException;

    /**
     * 为指定应用列表填是否已启用该应用属性，即是否使用了应用过滤中的设置：停启用/免费试用/授权使用
     *
     * @param apps
     * @throws BusinessException
     */
    void setIsEnableLice(List<App> apps) throws BusinessException;
    
    /**
     * Looks up by application code within one tenant and returns a list, so callers must handle
     * zero or several matches. Unlike the other methods here, it declares no checked exception, so
     * any failure surfaces only as an unchecked exception.
     */
    List<App> findByAppCodeAndTenantId(String appCode, String tenantId);
    
    /**
     * Batch form of findByAppCodeAndTenantId for several codes in one tenant. The result is a flat
     * list, so it does not show which code produced each application. It declares no checked
     * exception either.
     */
    List<App> findByAppCodesAndTenantId(List<String> appCodes, String tenantId);

}
