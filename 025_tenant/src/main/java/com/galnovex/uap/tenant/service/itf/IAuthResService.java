/*
 * Defines operations on application resources (AuthRes): lookup by ID, code or group, translation
 * between resource IDs and codes, and authorization summaries per tenant or per user. Updates can
 * come either as AuthRes pairs or through AppDTO objects that carry information from external
 * systems.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.dto.AppDTO;
import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.utils.AuthInfo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 应用资源表服务
 */
@Service
public interface IAuthResService {

    /**
     * 根据ID获取授权的资源
     *
     * @param id
     * @return
     */
    public AuthRes getAuthResById(String id);

    /**
     * Removes the resource with this ID.
     */
    public void deleteById(String id);

    public AuthRes saveEntity(AuthRes authRes);

    public List<AuthRes> findAll();

    /**
     * Lists the resources linked to one tenant.
     */
    public List<AuthRes> getAuthResByTenantId(String tenantId) throws Exception;

    /**
     * 获取所有租户的授权情况
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    public List<AuthInfo> getAuthInfo(String tenantId) throws Exception;

    /**
     * 根据应用ID，获得资源Code
     *
     * @param resId
     * @return
     */
    public String getResCode(String resId);

    /**
     * Maps resource ID to resource code; getResCodeToIdMap provides the reverse direction.
     */
    public Map<String, String> getResIdToCodeMap();

    /**
     * 已授权应用数
     *
     * @param userId
     * @return
     */
    List<AuthInfo> getUserAuthInfo(String userId);

    public Map<String, String> getResCodeToIdMap();

    /**
     * Resolves a resource code back to its ID.
     */
    public String getResId(String resCode);

    /**
     * Narrows the authorization summary to one user within a tenant.
     */
    List<AuthInfo> getAuthInfo(String tenantId, String userId);

    boolean isResCodeValid(String resCode);

    List<AuthRes> getAuthResByCode(String[] resCodes);

    List<AuthRes> getResByGroupCode(String groupCode);

    /**
     * 通过运营系统更新APP，不-更新-resGroup表
     *
     * @param app
     */
    AuthRes addRes(AppDTO app);

    /**
     * 更新RESCode对应的app对象，
     *
     * @param oldRes
     * @param newRes
     */
    AuthRes updateRes(AuthRes oldRes, AuthRes newRes);

    /**
     * Takes a resource code, as isResCodeValid does.
     */
    boolean isExist(String resCode);

    /**
     * 根据ID查询AppDTO
     *
     * @param authResId
     * @return
     */
    AppDTO getAppDTO(String authResId);

    /**
     * Overload that works from old and new AppDTO values and returns an AppDTO instead of the
     * AuthRes.
     */
    AppDTO updateRes(AuthRes res, AppDTO oldApp, AppDTO newApp);

    /**
     * 获得来自第三方系统的附加信息
     *
     * @param resId
     * @return
     */
    AppDTO getAppExtraInfo(String resId);
}
