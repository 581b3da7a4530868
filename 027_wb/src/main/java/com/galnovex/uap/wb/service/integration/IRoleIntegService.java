package com.galnovex.uap.wb.service.integration;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.json.JSONException;

/**
 * 不同中心角色集成服务接口
 */
public interface IRoleIntegService {

    // ///////////////////////////////////////// 新增、修改、删除、查询//////////////////////////

    /**
     * 新增角色
     * 
     * @param role
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    void saveEntity(Role role) throws BusinessException, UserCenterIntegException;

    /**
     * 修改角色
     * 
     * @param role
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    void updateEntity(Role role) throws BusinessException, UserCenterIntegException;

    /**
     * 根据角色主键删除对应的角色
     * 
     * @param roleId
     * @throws UserCenterIntegException
     * @throws BusinessException
     */
    void deleteEntity(String roleId) throws UserCenterIntegException, BusinessException;


    /**
     * 查询租户下所有角色列表
     * 
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException
     * @throws IOException
     * @throws JSONException
     */
    JSONArray listAll() throws BusinessException, UserCenterIntegException, JSONException, IOException;


    /**
     * 根据查询条件获取指定分页信息的角色
     * 
     * @param params
     *            查询条件及分页、排序信息
     * @throws BusinessException
     * @throws JSONException
     * @throws UserCenterIntegException
     * @throws IOException
     */
    String listWithPaging(String params) throws BusinessException, JSONException, UserCenterIntegException, IOException;

    /**
     * 根据角色主键获取对应的角色
     * 
     * @param roleId
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    String getById(String roleId) throws BusinessException, UserCenterIntegException;


    /**
     * 适配各中心环境下的角色信息
     * 
     * @param roleArray
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException
     * @throws JSONException
     */
    List<Map<String, Object>> roleInfoAdapter(org.json.JSONArray roleArray) throws BusinessException, UserCenterIntegException,
            JSONException;

}
