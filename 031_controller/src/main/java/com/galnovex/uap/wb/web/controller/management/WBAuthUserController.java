/*
 * Serves user endpoints under /authorityUser: listing all users and the users of one role through
 * the integration verify service, and reporting the current user's type from the user service. The
 * list endpoints pass the service's JSON string straight through and answer null after logging a
 * failure, while the type lookup wraps its result in a status/msg/data map. Two handlers call
 * UserRoleCenter only when the permission-verification flag from IntegrationVerifyUtils is on.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.tenant.sdk.UserRoleCenter;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 权限人员
 */
@Controller
@RequestMapping(value = "/authorityUser")
public class WBAuthUserController extends BaseController{
    /**
     * Logs under the WBAuthRoleController category, so entries from this class appear under that
     * name.
     */
    private Logger log = LoggerFactory.getLogger(WBAuthRoleController.class);
    @Autowired
    private IIntegrationVerifyService integrationVerifyServiceImpl;
    @Autowired
    private IWBUserService userService;

    /**
     * 邀请同事
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/inviteWorkmate", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> inviteWorkmate(HttpServletRequest request, HttpServletResponse response){
        Map<String, Object> results = new HashMap<String, Object>();
        /***************
         * 自定义实现
         * **/
        results.put("status", 1);
        results.put("msg", "操作成功！");
        return results;
    }

    /**
     * 获取微办公平台所有用户
     * **/
    @RequestMapping(value = "/getUserList", method = RequestMethod.GET)
    @ResponseBody
    public String getUserList(HttpServletRequest request, HttpServletResponse response){
        try {
            // Returned unchanged; on failure null is the body and only the log records the cause.
            return integrationVerifyServiceImpl.findUserListIntegration();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     *
     * 给客户获取所有的被分配信息(user)
     */
    @RequestMapping(value = "/getUserListByRoleId", method = RequestMethod.POST)
    @ResponseBody
    public String getUserListByRoleId(HttpServletRequest request, HttpServletResponse response) {
        try {
            // roleId is passed as read; if the parameter is absent, the service receives null.
            return integrationVerifyServiceImpl.findUserListByRoleIdIntegration(getParameter("roleId"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }



    /**
     * 用户分配角色
     * @param request
     * @param response
     * @return
     */
    @ResponseBody
    public Map<String, Object> assignRole(HttpServletRequest request, HttpServletResponse response){
        Map<String, Object> results = new HashMap<String, Object>();
        try {
            if(Boolean.valueOf(IntegrationVerifyUtils.isPermissionVerified())) {
                UserRoleCenter.userAddRole("");
            }
            results.put("status", 1);
            results.put("msg", "操作成功！");
        } catch ( Exception e) {
            results.put("status", 0);
            results.put("msg", "操作失败！" );
            log.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 用户角色列表
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/userHasRoles", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> userHasRoles(HttpServletRequest request, HttpServletResponse response){
        if(Boolean.valueOf(IntegrationVerifyUtils.isPermissionVerified())){
            UserRoleCenter.queryRoleByUser("");
        }
        return null;
    }

    /**
     * 获取用户类型
     * **/
    @RequestMapping(value = "/getUserType", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getUserType(HttpServletRequest request, HttpServletResponse response){
        String userType = null;
        Map<String, Object> results = new HashMap<String, Object>();
        try {
            // Looks up the logged-in user by the id from CommonUtils.getUserId(); if getOne yields
            // null, the getType() call throws and the catch answers status 0 with msg "error".
            userType = userService.getOne(CommonUtils.getUserId()).getType();
            results.put("status", 1);
            results.put("msg", "success");
            // data holds the type string and is left out of the map on failure.
            results.put("data", userType);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "error");
            log.error(e.getMessage(), e);
        }
        return results;
    }
}
