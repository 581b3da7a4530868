/*
 * Creates, updates, deletes and lists roles for the current tenant, choosing on each call between
 * a remote role center and local storage. When IntegrationVerifyUtils.isPermissionVerified() is
 * true, operations build string parameter maps or pass ids to the role center adapter and return
 * or reshape its JSON strings. Otherwise they work on WBRole entities through the local role
 * service, with the user-role service used to flag roles that have users. Tenant, current user and
 * system code are read from CommonUtils and IntegrationVerifyUtils rather than taken as arguments.
 * Lists come back as maps of roleId, roleCode, roleName and a hasUsers flag, and pages as a JSON
 * object with page details and a content array.
 */
package com.galnovex.uap.wb.service.impl.integration;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.repository.WBRoleDao;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.integration.IRoleIntegService;
import com.galnovex.uap.wb.service.integration.IRolePermIntegService;
import com.galnovex.uap.wb.service.management.adapter.IRoleCenterAdapterService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DateUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.SearchFilter;

@Service
 
public class RoleIntegServiceImpl implements IRoleIntegService {

    private Logger log = LoggerFactory.getLogger(RoleIntegServiceImpl.class);
    @Autowired
    protected WBRoleDao roleDao;

    /**
     * 角色服务接口对象
     */
    @Autowired
    private IWBPubRoleService roleService;

    /**
     * Used only by listAll in standalone mode to tell whether a role has any users.
     */
    @Autowired
    private IUserRoleService userRoleService;

    /**
     * Integration counterpart used by roleInfoAdapter to fetch and judge a role's users.
     */
    @Autowired
    private IRolePermIntegService rolePermIntegService;

    /**
     * Loads the current user, whose id becomes creator or reviser on local saves.
     */
    @Autowired
    private IWBUserService userService;

    /**
     * Target of every integration-mode call; it receives plain string parameters and returns JSON
     * strings.
     */
    @Autowired
    private IRoleCenterAdapterService roleCenterAdapter;

    /*
    新建角色
     */
    @Override
    public void saveEntity(Role entity) throws  BusinessException, UserCenterIntegException {
        if(IntegrationVerifyUtils.isPermissionVerified()){
            Map<String, String> params = new HashMap<String, String>();
            // The creation date is formatted by DateUtils.shareDateFormat and turned into a string
            // for the remote call.
            params.put("createDate",String.valueOf(DateUtils.shareDateFormat(new Date())));
            params.put("roleName",entity.getRoleName());
            params.put("roleCode",entity.getRoleCode());
            params.put("tenantId",CommonUtils.getTenantId());
            params.put("systemCode",IntegrationVerifyUtils.getSystemCode());
            // Any non-null active value other than "1" is sent as "0", and null is sent as "1":
            // "2" gives "0", while null or "1" gives "1".
            if(entity.getIsActive() != null && !String.valueOf(entity.getIsActive()).equals("1"))
                params.put("isactive","0");
            else
                params.put("isactive","1");
            roleCenterAdapter.createRole(params);
        }else{
            // Applies the same rule to the entity itself before it is saved locally.
            if(entity.getIsActive() != null && !String.valueOf(entity.getIsActive()).equals("1"))
                entity.setIsActive("0");
            else
                entity.setIsActive("1");

            try{
                // The entity must be a WBRole; a failed cast is caught below and rethrown as a
                // BusinessException.
                WBRole wbrole = (WBRole) entity;
                WBUser user = userService.getOne(CommonUtils.getUserId());
                // Creator and creation time are set only when the current user is found; otherwise
                // the entity keeps whatever it already had.
                if (user != null) {
                    wbrole.setCreator(user.getId());
                    wbrole.setCreateDate(new Timestamp(System.currentTimeMillis()));
                }

                this.roleService.saveEntity(wbrole);
            } catch (Exception e) {
                // Failures are logged and passed on to the caller.
                log.error(e.getMessage(),e);
                throw new BusinessException(e.getMessage(), e);
            }
        }
    }

    /*
   修改角色
     */
    @Override
    public void updateEntity(Role entity)
            throws BusinessException, UserCenterIntegException {
        if(IntegrationVerifyUtils.isPermissionVerified()){
            Map<String, String> params = new HashMap<String, String>();
            // The update call carries the role id and no creation date; the active flag follows
            // the same rule as in saveEntity.
            params.put("roleId",entity.getId());
            params.put("roleName",entity.getRoleName());
            params.put("roleCode",entity.getRoleCode());
            params.put("tenantId",CommonUtils.getTenantId());
            params.put("systemCode",IntegrationVerifyUtils.getSystemCode());
            if(entity.getIsActive() != null && !String.valueOf(entity.getIsActive()).equals("1"))
                params.put("isactive","0");
            else
                params.put("isactive","1");
            roleCenterAdapter.updateRole(params);
        }else{
            // Unlike saveEntity, the cast and user lookup sit outside the try, so their exceptions
            // are not wrapped.
            WBRole wbrole = (WBRole) entity;
            WBUser user = userService.getOne(CommonUtils.getUserId());
            if(wbrole.getIsActive() != null && !String.valueOf(wbrole.getIsActive()).equals("1"))
                wbrole.setIsActive("0");
            else
                wbrole.setIsActive("1");
            // Modification time and reviser are set before updateRole, so they are saved with the
            // change.
            wbrole.setModifyDate(new Date());
            wbrole.setReviser(user.getId());
            try{
                this.roleService.updateRole(wbrole);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                throw new BusinessException(e.getMessage(), e);
            }
        }
    }

    /*
    删除角色
     */
    @Override
    public void deleteEntity(String id) throws BusinessException, UserCenterIntegException{
        // Integration deletes through the role center. Standalone deletes locally, and logs a
        // failure and passes it on to the caller.
        if(IntegrationVerifyUtils.isPermissionVerified()){
            roleCenterAdapter.deleteRole(id);
        }else{
            try{
                this.roleService.deleteById(id);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                throw new BusinessException(e.getMessage(), e);
            }
        }
    }

    /*
     列出当前租户内所有启用状态的角色信息
      */
    @Override
    public JSONArray listAll() throws BusinessException, UserCenterIntegException, JSONException, IOException{

        List<Role> roleList = null;
        List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
        if(IntegrationVerifyUtils.isPermissionVerified()){
            String str = roleCenterAdapter.findAllRoles(
                    IntegrationVerifyUtils.getSystemCode(), CommonUtils.getTenantId());
            // The response must be a JSON object whose "data" field holds an array; getString and
            // a second parse turn it into a JSONArray, and bad input throws JSONException.
            JSONObject content = new JSONObject(str);
            org.json.JSONArray roleJsonArray = new org.json.JSONArray(content.getString("data"));
            // An empty data array leaves results empty, giving "[]".
            if(roleJsonArray.length() > 0){
                results = roleInfoAdapter(roleJsonArray);
            }
        }else{
            try {
                // Lookup errors are only logged; roleList then stays null and an empty array is
                // returned.
                roleList = this.roleService.findByActive("Y");
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }
            if(null == roleList || roleList.isEmpty())
                return JSONArray.fromObject(results);
            List<UserRole> list;
            for(Role role : roleList){
                Map<String,Object> atom = new HashMap<String,Object>();
                String roleId = role.getId();
                atom.put("roleId", roleId);
                atom.put("roleCode", role.getRoleCode());
                atom.put("roleName",  role.getRoleName());

                // Reset for each role so that a failed lookup cannot reuse the previous role's
                // user list.
                list = null;
                try {
                    list = userRoleService.findAllUserByRoleId(role.getId());
                } catch (Exception e) {
                    log.error(e.getMessage(),e);
                }
                // When the user lookup failed, hasUsers is left out of that role's entry.
                if(list != null){
                    if(list.size() > 0)
                        atom.put("hasUsers", true);
                    else
                        atom.put("hasUsers", false);
                }
                results.add(atom);
            }
        }
        return JSONArray.fromObject(results);
    }

    /**
     * 分页获取角色列表
     * @param jsonStr
     * @return
     */
    @Override
    public String listWithPaging(String jsonStr) throws BusinessException, UserCenterIntegException, JSONException, IOException{
        if(IntegrationVerifyUtils.isPermissionVerified()){
            // Page size is fixed at 10, and the page number is passed through as the raw "pn"
            // string.
            String ps = "10";
            JSONObject obj = new JSONObject(jsonStr);
            String pn = obj.getString("pn");
            //获取角色分页信息
            String rtnVal = roleCenterAdapter.listWithPaging(
                    IntegrationVerifyUtils.getSystemCode(), CommonUtils.getTenantId(), ps, pn,null);

            // Parsing and reprinting checks that the role center returned a JSON object; anything
            // else throws JSONException.
            JSONObject rtnValObj = new JSONObject(rtnVal);
            return rtnValObj.toString();
        }else{
            JSONObject obj = new JSONObject(jsonStr);
            int pageSize = 10;
            // "pn" must be an integer string; e.g. "3" becomes 3, and a non-numeric value throws
            // NumberFormatException.
            int pageNum = Integer.valueOf(obj.getString("pn"));
            PageRequest pr = buildPageRequest(pageNum,pageSize);
            Page rolePage = null;
            try {
                rolePage = this.roleService.listRolePage(getSearchParams(obj),pr);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                throw new BusinessException(e.getMessage(), e);
            }
            // A null rolePage yields "{}".
            return adapteRtnVal(rolePage);
        }
    }

    /**
     * Copies the page details, then turns each role into a JSON object whose "id" is renamed
     * "roleId".
     */
    private String adapteRtnVal(Page rolePage) {
        net.sf.json.JSONObject result = new net.sf.json.JSONObject();
        if(rolePage != null){
            result.put("number", rolePage.getNumber());
            result.put("numberOfElements", rolePage.getNumberOfElements());
            result.put("size", rolePage.getSize());
            result.put("sort", rolePage.getSort());
            result.put("totalElements", rolePage.getTotalElements());
            result.put("totalPages", rolePage.getTotalPages());
            result.put("first", rolePage.isFirst());
            result.put("last", rolePage.isLast());
            JSONArray array = new JSONArray();
            // The role entities are converted to JSON objects by json-lib's bean conversion, then
            // processed one by one.
            JSONArray contentArray = JSONArray.fromObject(rolePage.getContent());
            for(int i = 0;i < contentArray.size();i ++){
                net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(contentArray.get(i));
                String roleId = obj.get("id").toString();
                obj.remove("id");
                obj.put("roleId", roleId);
                // A null modifyDate reads as a json-lib null object and is replaced with an empty
                // string; other values are kept.
                if(obj.getJSONObject("modifyDate").isNullObject()){
                    obj.put("modifyDate", "");
                }
                array.add(obj);
            }
            result.put("content", array);
        }
        return result.toString();
    }
    /**
     * 建立分页请求.
     */
    public PageRequest buildPageRequest(int pageNum, int pageSize) {
        // Rows are sorted ascending by roleCode.
        Sort sort = new Sort(Sort.Direction.ASC, "roleCode");//排序字段
        // Callers count pages from 1 and PageRequest from 0: pageNum 3 becomes index 2, which with
        // size 10 covers rows 20 to 29.
        pageNum = pageNum - 1;
        return new PageRequest(pageNum, pageSize, sort);

    }

    public Map<String,Object> getSearchParams(JSONObject obj) throws BusinessException, UserCenterIntegException {
        WBUser user = userService.getOne(CommonUtils.getUserId());
        Map<String,Object> searchParams = new HashMap<String,Object>();
        if(StringUtils.isNotBlank(CommonUtils.getTenantId())){
            // Keys follow the operator name, underscore, field form, e.g. "EQ_tenantId"; the
            // tenant filter is added only when the current tenant id is not blank.
            searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId", CommonUtils.getTenantId());
        }

        // optString gives "" for a missing field, so absent criteria are skipped below.
        String roleCode = obj.optString("roleCode");
        String roleName = obj.optString("roleName");

        if(StringUtils.isNoneBlank(roleCode)){
            // A roleCode of "adm" becomes the entry "LIKE_roleCode" -> "adm".
            searchParams.put(SearchFilter.Operator.LIKE + "_" + "roleCode", roleCode);
        }
        if(StringUtils.isNoneBlank(roleName)){
            searchParams.put(SearchFilter.Operator.LIKE + "_" + "roleName", roleName);
        }
        return searchParams;
    }

    //根据角色ID,返回该角色详情
    @Override
    public String getById(String roleId) throws BusinessException, UserCenterIntegException {
        if(IntegrationVerifyUtils.isPermissionVerified()){
            // Only integration mode returns details; standalone mode returns null.
            return roleCenterAdapter.findOneRole(roleId);
        }else{
            return null;
        }
    }

    @Override
    public List<Map<String, Object>> roleInfoAdapter(org.json.JSONArray contentArray) throws BusinessException, UserCenterIntegException, JSONException {
        List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
        for(int i = 0; i < contentArray.length(); i ++){
            Map<String,Object> atom = new HashMap<String,Object>();
            // Each element must have string fields roleId, roleCode and roleName, or getString
            // throws JSONException.
            String roleId = contentArray.getJSONObject(i).getString("roleId");
            atom.put("roleId", roleId);
            atom.put("roleCode", contentArray.getJSONObject(i).getString("roleCode"));
            atom.put("roleName",  contentArray.getJSONObject(i).getString("roleName"));

            // Makes one role-center call per role, so the cost grows with the number of roles in
            // the array.
            String userJsonList = rolePermIntegService.roleHasUsers(roleId);
            boolean flag = rolePermIntegService.isRoleHasUsers(userJsonList);
            if(flag)
                atom.put("hasUsers", true);
            else
                atom.put("hasUsers", false);

            results.add(atom);
        }
        return results;
    }
}
