/*
 * Exposes read-only GET lookups under /security/plugin that pass request parameters straight to
 * the plugin services. They return a tenant and system's functions, a function's activities, a
 * user by login name, and a user's roles and its string or object permissions. The arguments carry
 * no annotations, so Spring binds each one from the request parameter of the same name and leaves
 * it null when that parameter is absent. No handler catches exceptions, so service failures go on
 * to Spring's error handling.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.entity.SecurityUser;
import com.galnovex.uap.ieop.security.service.IFunctionPluginService;
import com.galnovex.uap.ieop.security.service.IPermissionResService;
import com.galnovex.uap.ieop.security.service.IRolePluginService;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description: 权限插件相关内容
 */
@Controller
@RequestMapping(value = "/security/plugin")
public class PluginServiceController extends BaseController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IFunctionPluginService functionService;

    @Autowired
    private ISecurityUserService secuityUserService;

    @Autowired
    private IRolePluginService rolePluginService;

    @Autowired
    private IPermissionResService permissionResService;

    @RequestMapping(value = "/findAllFunciton", method = RequestMethod.GET)
    @ResponseBody
    public List<Function> findAllFunciton(String tenantId, String sysId) throws Exception {

        // Tenant and system ids come from query parameters, for example ?tenantId=t1&sysId=s1,
        // rather than from InvocationInfoProxy as in the button controller.
        return functionService.findAllFunction(tenantId, sysId);
    }

    @RequestMapping(value = "/findFunctionActivity", method = RequestMethod.GET)
    @ResponseBody
    public List<FunctionActivity> findFunctionActivity(String functionId) throws Exception {

        // The activities are chosen only by the functionId parameter.
        return functionService.findFunctionActivity(functionId);
    }

    @RequestMapping(value = "/findUserByLoginName", method = RequestMethod.GET)
    @ResponseBody
    public SecurityUser findUserByLoginName(String loginName) throws Exception {

        // Returns the whole SecurityUser entity for the login name as the JSON body.
        return secuityUserService.findUserByLoginName(loginName);
    }

    @RequestMapping(value = "/findAllRoleByUserId", method = RequestMethod.GET)
    @ResponseBody
    public Set<String> findAllRoleByUserId(String userId) throws Exception {

        // Roles come back as a Set of strings, so no entry appears twice.
        return rolePluginService.findAllRoleByUserId(userId);
    }

    @RequestMapping(value = "/getStringPermission", method = RequestMethod.GET)
    @ResponseBody
    public Set<String> getStringPermission(String userId) throws Exception {

        // Permissions in string form; the next path serves the same user's permissions as
        // SerializablePermission objects.
        return permissionResService.getStringPermission(userId);
    }

    @RequestMapping(value = "/getObjectPermission", method = RequestMethod.GET)
    @ResponseBody
    public Set<SerializablePermission> getObjectPermission(String userId) throws Exception {

        return permissionResService.getObjectPermission(userId);
    }
}
