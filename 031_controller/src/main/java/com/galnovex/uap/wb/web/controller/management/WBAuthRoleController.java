/*
 * Serves the role-management endpoints under /authorityRole, handing list, create, update, delete,
 * user assignment and unassignment to the integration verify service. Handlers read request
 * parameters through the inherited getParameter helpers, call the service, and either pass its
 * JSON string straight back or wrap the outcome in a status/msg pair where 1 means success and 0
 * failure. The permission-verification flag from IntegrationVerifyUtils picks two branches: adding
 * a role checks for a duplicate code locally only when the flag is off, and updating a role
 * returns the service's own reply only when the flag is on. Caught exceptions are logged and
 * become a failure status, or a null body for the pass-through endpoints.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.web.BaseController;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 权限角色
 */
@Controller
@RequestMapping(value = "/authorityRole")
public class WBAuthRoleController extends BaseController{
    private Logger log = LoggerFactory.getLogger(WBAuthRoleController.class);
    /**
     * Backs every role operation here except the local duplicate-code lookup in addRole.
     */
    @Autowired
    private IIntegrationVerifyService integrationVerifyService;
    /**
     * Used only by addRole, to look up existing roles by code when permission verification is off.
     */
    @Autowired
    private IWBPubRoleService roleService;
    /**
     * 微办公角色列表
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/getRoleList", method = RequestMethod.GET)
    @ResponseBody
    public String getRoleList(HttpServletRequest request, HttpServletResponse response){
        try {
            // Lists only roles whose active flag is "Y"; the service's string becomes the response
            // body unchanged.
            return integrationVerifyService.findByActiveIntegration("Y");
        } catch (Exception e) {
            // On failure the cause is only logged and null is returned, so the client gets no
            // status object.
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 添加权限角色
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/addRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addRole(HttpServletRequest request, HttpServletResponse response){
        Map<String, Object> results = new HashMap<String, Object>();
        try {
            // The role is built from the roleName and roleCode parameters, and the creation time
            // is stamped here with the server's current time rather than taken from the request.
            Role entity = new WBRole();
            entity.setRoleName(getParameter("roleName"));
            entity.setRoleCode(getParameter("roleCode"));
            entity.setCreateDate(new Timestamp(new Date().getTime()));
            // Boolean.valueOf is true only for the text "true" in any letter case; a missing
            // isactive, or values such as "1" or "yes", store "N".
            if(Boolean.valueOf(getParameter("isactive"))) {
                entity.setIsActive("Y");
            }
            else {
                entity.setIsActive("N");
            }
            //本地进行角色是否存在判断
            if(!Boolean.valueOf(IntegrationVerifyUtils.isPermissionVerified())){
                // With verification off, any role already stored under this code stops the save
                // with status 0; with verification on, this step is skipped and duplicates are
                // caught from the integration reply instead.
                List<Role> existedRoles = roleService.findByCode(entity.getRoleCode());
                if(existedRoles !=null && !existedRoles.isEmpty()){
                    results.put("status", 0);
                    results.put("msg", "角色已存在！");
                    log.error("本地保存角色实体异常，角色已存在!");
                    return results;
                }
            }
            // The reply is a JSON string whose status field is read below; a reply that cannot be
            // parsed or lacks status throws into the catch, which reports 操作失败.
            String str = integrationVerifyService.saveEntityIntegration(entity);
            //如果返回信息中含有错误码11，则添加错误：角色已存在
            if(JSONObject.fromObject(str).getString("status").equalsIgnoreCase("11")){
                results.put("status", 0);
                results.put("msg", "角色已存在！");
                return results;
            }
            // Every reply status except "11" is treated as success here.
            results.put("status", 1);
            results.put("msg", "操作成功！");
        } catch ( Exception e) {
            // The client gets a generic message; the exception text goes only to the log.
            results.put("status", 0);
            results.put("msg", "操作失败！" );
            log.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 删除权限角色
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/deleteRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteRole(HttpServletRequest request, HttpServletResponse response){
        Map<String, Object> results = new HashMap<String, Object>();
        // roleId is not checked here; a missing parameter reaches the service as null.
        String roleId = getParameter("roleId");
        try {
            //如果已经关联用户，不允许删除
            String roleHasUser = integrationVerifyService.roleHasUsersIntegration(roleId);
            // The service answers with the role's users as a JSON array string; a blank reply
            // skips the check, and a reply that is not an array makes the JSONArray constructor
            // throw into the catch.
            if(StringUtils.isNotBlank(roleHasUser)){
                JSONArray jarray = new JSONArray(roleHasUser);
                // A single linked user is enough to block deletion.
                if(jarray.length()>0){
                    results.put("status", 0);
                    results.put("msg", "已经关联用户的角色不允许删除！" );
                    return results;
                }
            }
            integrationVerifyService.findByIdIntegration(roleId);
            // Deletion runs only after the linked-user check has passed or been skipped.
            integrationVerifyService.deleteByIdIntegration(roleId);
            results.put("status", 1);
            results.put("msg", "操作成功！");
        } catch (Exception e) {
            results.put("status", 0);
            // Unlike addRole, the client sees the exception text appended to the failure message.
            results.put("msg", "操作失败！" + e.getMessage());
            log.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 更新角色
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/updateRole", method = RequestMethod.POST)
    @ResponseBody
    public String updateRole(HttpServletRequest request, HttpServletResponse response){
        JSONObject results = new JSONObject();
        try {
            // The stored role is loaded first, so only name, code and active flag are overwritten
            // and its other fields keep their loaded values.
            Role entity = integrationVerifyService.findByIdIntegration(getParameter("roleId"));
            // If no role matches roleId, nothing is updated and status 0 is returned.
            if(entity != null) {
                entity.setRoleName(getParameter("roleName"));
                entity.setRoleCode(getParameter("roleCode"));
                // Same rule as addRole: only "true", ignoring case, gives "Y".
                if(Boolean.valueOf(getParameter("isactive")).equals(true)){
                    entity.setIsActive("Y");
                }else{
                    entity.setIsActive("N");
                }
                String str = integrationVerifyService.updateIntegration(entity);
                // With verification on, the integration reply is parsed and re-serialized as the
                // response, so its own status and msg reach the client; with it off, the fixed
                // success below is sent whatever the reply said.
                if(Boolean.valueOf(IntegrationVerifyUtils.isPermissionVerified())){
                    return JSONObject.fromObject(str).toString();
                }
            } else {
                results.put("status", 0);
                results.put("msg", "操作失败！" );
                return results.toString();
            }
            results.put("status", 1);
            results.put("msg", "操作成功！");
        } catch ( Exception e) {
            results.put("status", 0);
            results.put("msg", "操作失败！" );
            log.error(e.getMessage(), e);
        }
        return results.toString();
    }

    /**
     * 给角色添加用户
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/assignUser", method = RequestMethod.POST)
    @ResponseBody
    public String assignUser(HttpServletRequest request, HttpServletResponse response){
        com.alibaba.fastjson.JSONObject results = new com.alibaba.fastjson.JSONObject();
        try {
            String roleId = getParameter("roleId");
            // roleId is only checked for presence; the service receives the whole string from
            // getParameter(), not roleId alone.
            if(!StringUtils.isBlank(roleId)) {
                String str = integrationVerifyService.assignUserByRoleIntegration(getParameter());
                //这里返回请求结果直接返回获得的集成结果信息
                return str;
            }
            // Reached only when roleId is blank or missing.
            results.put("status", 0);
            results.put("msg", "未选中角色！" );

        } catch ( Exception e) {
            results.put("status", 0);
            results.put("msg", "服务异常，请稍后重试！" );
            log.error(e.getMessage(), e);
        }
        return results.toString();
    }

    /**
     * 角色下的所有用户
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/roleHasUsers", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> roleHasUsers(HttpServletRequest request, HttpServletResponse response){
        Map<String, Object> results = new HashMap<String, Object>();
        return results;
    }

    /**
     * 取消角色下的用户
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/cancelUserRoleRelation", method = RequestMethod.POST)
    @ResponseBody
    public String cancelUserRoleRelation(HttpServletRequest request, HttpServletResponse response){
        try {
            // Forwards the whole parameter string and returns the service reply as the body; on
            // failure null is returned after logging.
            return integrationVerifyService.cancelUserRoleRelationIntegration(getParameter());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }

    }

}
