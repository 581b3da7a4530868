/*
 * Provides JSON endpoints under auth for listing a tenant's resources and granting or revoking
 * users' permissions on them. Grant paths read each user's existing resource ids through
 * getUserPermissionMap. They keep only ids the user lacks, build UserPermission records with the
 * generateUserPermission overloads, and save them. Revoke paths delete by user id and resource
 * ids. Every grant or revoke outcome, success or failure, is also reported to
 * authSecurityLogUtils. Resource lists are sorted in place by descending auth count before they
 * are returned.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.AuthInfo;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.securitylog.AuthSecurityLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 说明:用户权限相关操作controller
 */
@Controller
@RequestMapping("auth")
public class UserPermissionController {

    @Autowired
    private IAuthResService authResService;
    @Autowired
    private IUserPermissionService userPermissionService;
    @Autowired
    private ITenantRes tenantResService;
    @Autowired
    private ITenantUserService userService;
    /**
     * Receives an audit event for each grant or revoke attempt, on both success and failure, with
     * the request it came from.
     */
    @Autowired
    private AuthSecurityLogUtils authSecurityLogUtils;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 根据租户id和应用查询资源
     * 如果应用为空代表查询租户的所有资源
     * @param request
     * @return
     */
    @RequestMapping(value = "authlist", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getAuthList(ServletRequest request) {
        JsonResponse json = new JsonResponse();

        String tenantId = request.getParameter("tenantId");
        // The systemId parameter holds an application code; getResId turns it into the resource id
        // used by the queries below.
        String systemCode = request.getParameter("systemId");
        if (StringUtils.isBlank(tenantId)) {
            json.failed("当前租户不能为空");
            return json;
        }

        String systemId = authResService.getResId(systemCode);
        // A code that maps to no resource id is reported as an application the tenant has not
        // bought. When systemId comes back blank, the branch below lists all of the tenant's
        // resources.
        if (StringUtils.isNotBlank(systemCode) && StringUtils.isBlank(systemId)) {
            return json.failedWithReturn("租户未购买该应用");
        }

        List<AuthInfo> authInfoList = new ArrayList<>();
        // For one application the tenant must hold a TenantRes record for it; only then are that
        // application's resources listed.
        if (StringUtils.isNotBlank(systemId)) {//查询租户应用
            TenantRes tenantRes = null;
            try {
                tenantRes = tenantResService.getTenantRes(tenantId, systemId);
            } catch (Exception e) {
                json.failed("查询出错");
                logger.error(e.getMessage(), e);
                return json;
            }
            if (tenantRes == null) {
                return json.failedWithReturn("租户未购买该应用");
            }

            authInfoList = authResService.getAuthInfo(tenantId, systemId);//应用下的资源列表
        } else {//查询租户资源
            try {
                authInfoList = authResService.getAuthInfo(tenantId);
            } catch (Exception e) {
                json.failed("查询出错");
                logger.error(e.getMessage(), e);
                return json;
            }
        }

        // Sorts the list in place, highest auth count first.
        sortList(authInfoList);

        json.put("authInfos", authInfoList);
        return json;
    }

    /**
     * 批量授权
     * @param request
     * @return
     */
    @RequestMapping(value = "batchauth", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse batchAuth(HttpServletRequest request, @RequestParam("tenantId") String tenantId, @RequestParam("cuser") String authorizerId) {
        JsonResponse json = new JsonResponse();
        if (StringUtils.isBlank(tenantId)) {
            return json.failedWithReturn("当前租户不能为空");
        }
        if (StringUtils.isBlank(authorizerId)) {
            return json.failedWithReturn("授权人不能为空");
        }

        // Users and resources arrive as repeated array parameters; a missing or empty array on
        // either side rejects the request before any lookup.
        String[] users = request.getParameterValues("userId[]");
        String[] auths = request.getParameterValues("resId[]");
        if (users == null || users.length == 0) {
            return json.failedWithReturn("用户不能为空");
        }
        if (auths == null || auths.length == 0) {
            return json.failedWithReturn("应用不能为空");
        }

        // Builds one record for every user and resource pair the user does not already hold. For
        // example, users u1 and u2 with resources r1 and r2, where u1 already has r1, give three
        // records.
        List<UserPermission> permissionList = generateUserPermission(users, auths, authorizerId, tenantId);//所有待授权列表
        try {
            // The whole list is passed to a single save. On an exception only the failure is
            // logged and audited, and the success audit receives the full list.
            userPermissionService.save(permissionList);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            authSecurityLogUtils.onBatchAuthFailed(request, e.getMessage());
            return json.failedWithReturn("授权出错");
        }

        authSecurityLogUtils.onBatchAuthSuccess(request, permissionList);
        json.success();
        return json;
    }

    /**
     * 生成待授权数据
     * @param users
     * @param auths
     * @param authorizerId
     * @param tenantId
     * @return
     */
    private List<UserPermission> generateUserPermission(String[] users, String[] auths, String authorizerId,
                                                        String tenantId) {
        // User codes and existing grants are fetched once for all users, not once per pair. A user
        // with no grants may have no entry in the map, which is why the set is checked for null
        // below.
        Map<String, String> userCodeMap = userService.getUserCodeMap(users);
        Map<String, Set<String>> userPermissionMap = userPermissionService.getUserPermissionMap(users);
        List<UserPermission> userPermissionList = new ArrayList<>();

        UserPermission permission = null;
        // Every record built in this call shares this one authorization time.
        String authTime = DateUtils.getCurrectTime();
        for (String user : users) {
            Set userPermissionSet = userPermissionMap.get(user);

            for (String auth : auths) {
                // A pair is skipped when the user already holds the resource, so repeated batch
                // grants do not create duplicate records.
                if (userPermissionSet == null || !userPermissionSet.contains(auth)) {//无资源授权数据，则授权
                    permission = new UserPermission();

                    permission.setAuthorizerId(authorizerId);
                    // Each record gets a freshly generated id. The resource code is looked up
                    // separately for each resource on every pass.
                    permission.setId(IDGenerator.generate());
                    permission.setResId(auth);
                    permission.setResCode(authResService.getResCode(auth));
                    permission.setTenantId(tenantId);
                    permission.setUserId(user);
                    permission.setUserCode(userCodeMap.get(user));
                    permission.setAuthTime(authTime);

                    userPermissionList.add(permission);
                }
            }
        }
        return userPermissionList;
    }

    /**
     * 给单个用户授权
     * 先查询出该用户所有授权的资源列表，然后和页面传来的资源列表进行比较
     * 如果页面中没有对应的资源，则删除
     * 否则如果页面列表的资源在数据库不存在，则新增
     * @param request
     * @param tenantId
     * @param authorizerId
     * @param userId
     * @return
     */
    @RequestMapping(value = "auth", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse auth(HttpServletRequest request, @RequestParam("tenantId") String tenantId, @RequestParam("cuser") String authorizerId, @RequestParam String userId) {
        JsonResponse json = new JsonResponse();
        if (StringUtils.isBlank(tenantId)) {
            return json.failedWithReturn("当前租户不能为空");
        }
        if (StringUtils.isBlank(authorizerId)) {
            return json.failedWithReturn("授权人不能为空");
        }
        if (StringUtils.isBlank(userId)) {
            return json.failedWithReturn("用户不能为空");
        }

        // A missing resId[] gives an empty page set, so every grant the user now holds lands in
        // the delete set below.
        String[] auths = request.getParameterValues("resId[]");

        Map<String, Set<String>> userPermissionMap = userPermissionService.getUserPermissionMap(new String[]{userId});
        Set<String> oldPermission = userPermissionMap.get(userId);//数据库授权列表
        if (oldPermission == null) {
            oldPermission = new HashSet<>();
        }
        Set<String> newPermission = null;//页面授权列表
        if (auths == null) {
            newPermission = new HashSet<>();
        } else {
            newPermission = new HashSet<>(Arrays.asList(auths));
        }

        // Diffs the page list against the stored list. For example, stored {r1, r2} and page {r2,
        // r3} give add {r3} and delete {r1}.
        Set<String> addSet = new HashSet<>();//待新增列表
        addSet.addAll(newPermission);
        addSet.removeAll(oldPermission);
        Set<String> delSet = new HashSet<>();//待删除列表
        delSet.addAll(oldPermission);
        delSet.removeAll(newPermission);

        // Additions are saved before deletions run. If the save fails, no deletion is attempted;
        // if the deletion fails, the additions stay saved and the request still reports an error.
        List<UserPermission> permissionList = generateUserPermission(userId, addSet.toArray(new String[0]), authorizerId, tenantId);//所有待授权列表
        try {
            userPermissionService.save(permissionList);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            authSecurityLogUtils.onAuthFailed(request, e.getMessage());
            return json.failedWithReturn("授权出错");
        }
        // The additions are audited as a batch success even when the add set was empty.
        authSecurityLogUtils.onBatchAuthSuccess(request, permissionList);

        // The delete call and its audit run only when something is to be removed.
        if (delSet.size() > 0) {
            try {
                userPermissionService.delUserPermission(userId, delSet.toArray(new String[0]));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                authSecurityLogUtils.onBatchUnAuthFailed(request, e.getMessage());
                return json.failedWithReturn("删除出错");
            }
            authSecurityLogUtils.onBatchUnAuthSuccess(request, userId, delSet.toArray(new String[0]));
        }
        json.success();
        return json;
    }

    /**
     * 生成待授权数据
     * @param userId
     * @param auths
     * @param authorizerId
     * @param tenantId
     * @return
     */
    private List<UserPermission> generateUserPermission(String userId, String[] auths, String authorizerId,
                                                        String tenantId) {
        // Unlike the batch overload, this one does not check existing grants; callers pass only
        // ids the user lacks. auth passes the diff, and authOne checks the single id first.
        Map<String, String> userCodeMap = userService.getUserCodeMap(new String[]{userId});
        List<UserPermission> userPermissionList = new ArrayList<>();

        UserPermission permission = null;
        String authTime = DateUtils.getCurrectTime();

        for (String auth : auths) {
            permission = new UserPermission();

            permission.setAuthorizerId(authorizerId);
            permission.setId(IDGenerator.generate());
            permission.setResId(auth);
            permission.setResCode(authResService.getResCode(auth));
            permission.setTenantId(tenantId);
            permission.setUserId(userId);
            permission.setUserCode(userCodeMap.get(userId));
            permission.setAuthTime(authTime);

            userPermissionList.add(permission);
        }
        return userPermissionList;
    }

    /**
     * 获取用户资源列表
     * @param userId
     * @param tenantId
     * @return
     */
    @RequestMapping(value = "userauthinfo", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getUserAuthInfo(HttpServletRequest request, @RequestParam String userId, @RequestParam String tenantId) {
        JsonResponse json = new JsonResponse();
        if (StringUtils.isBlank(userId)) {
            return json.failedWithReturn("用户不能为空");
        }
        if (StringUtils.isBlank(tenantId)) {
            return json.failedWithReturn("租户不能为空");
        }

        List<AuthInfo> authInfoList = null;
        try {
            // Starts from every resource of the tenant; the user's grants only set flags on this
            // list and never add entries to it.
            authInfoList = authResService.getAuthInfo(tenantId);//租户下的应用资源列表
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return json.failedWithReturn("查询出错");
        }

        Map<String, Set<String>> userPermissionMap = userPermissionService.getUserPermissionMap(new String[]{userId});
        Set<String> userPermissionSet = userPermissionMap.get(userId);
        // A user with no grants leaves every entry's flag untouched.
        if (userPermissionSet != null) {
            for (AuthInfo authInfo : authInfoList) {
                if (userPermissionSet.contains(authInfo.getResId())) {//用户资源授权列表包含该资源，则置为已授权标识
                    authInfo.setAuth(true);
                }
            }
        }

        sortList(authInfoList);

        json.successWithData("auths", authInfoList);
        return json;
    }

    /**
     * 按授权数降序排列列表
     * @param list
     * @return
     */
    public List<AuthInfo> sortList(List<AuthInfo> list) {
        // Orders by authCount, higher first. Equal counts compare as 0, and Collections.sort is
        // stable, so ties keep their incoming order; counts 2, 5, 5 become 5, 5, 2. The same list
        // is returned.
        Collections.sort(list, new Comparator<AuthInfo>() {

            @Override
            public int compare(AuthInfo o1, AuthInfo o2) {
                if (o1.getAuthCount() < o2.getAuthCount()) {
                    return 1;
                }
                return o1.getAuthCount() > o2.getAuthCount() ? -1 : 0;
            }
        });
        return list;
    }

    /**
     * 用户资源数据批量取消授权
     * @param request
     * @return
     */
    @RequestMapping(value = "batchunauth", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse batchUnAuth(HttpServletRequest request) {
        JsonResponse json = new JsonResponse();

        // Needs neither a tenant nor an authorizer; the service receives both arrays as given.
        String[] users = request.getParameterValues("userId[]");
        String[] auths = request.getParameterValues("resId[]");

        if (users == null || users.length == 0) {
            return json.failedWithReturn("用户不能为空");
        }
        if (auths == null || auths.length == 0) {
            return json.failedWithReturn("应用不能为空");
        }

        try {
            userPermissionService.batchUnAuth(users, auths);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            authSecurityLogUtils.onBatchUnAuthFailed(request, e.getMessage());
            return json.failedWithReturn("取消授权出错");
        }
        authSecurityLogUtils.onBatchUnAuthSuccess(request, users, auths);
        json.success();
        return json;
    }

    @RequestMapping(value = "authone", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse authOne(HttpServletRequest request, @RequestParam("tenantId") String tenantId, @RequestParam("cuser") String authorizerId, @RequestParam String userId) {
        JsonResponse json = new JsonResponse();
        if (StringUtils.isBlank(tenantId)) {
            return json.failedWithReturn("当前租户不能为空");
        }
        if (StringUtils.isBlank(authorizerId)) {
            return json.failedWithReturn("授权人不能为空");
        }
        if (StringUtils.isBlank(userId)) {
            return json.failedWithReturn("用户不能为空");
        }

        // The single resource id is a plain parameter and is not checked for blank here.
        String resId = request.getParameter("resId");

        Map<String, Set<String>> userPermissionMap = userPermissionService.getUserPermissionMap(new String[]{userId});
        Set<String> userPermissionSet = userPermissionMap.get(userId);
        // A resource the user already holds is rejected, and the attempt is audited as a failure.
        if (userPermissionSet != null && userPermissionSet.contains(resId)) {
            authSecurityLogUtils.onAuthFailed(request, "已经授权:userId:"+userId+",resId:"+ resId);
            return json.failedWithReturn("已经授权");
        }

        List<UserPermission> permissionList = generateUserPermission(userId, new String[]{resId}, authorizerId, tenantId);//所有待授权列表
        try {
            userPermissionService.save(permissionList);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            authSecurityLogUtils.onAuthFailed(request, e.getMessage());
            return json.failedWithReturn("授权出错");
        }
        // The list holds exactly one record, because exactly one resource id was passed in.
        authSecurityLogUtils.onAuthSuccess(request, permissionList.get(0));
        json.success();
        return json;
    }

    @RequestMapping(value = "unauthone", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse unAuthOne(HttpServletRequest request, @RequestParam String userId, @RequestParam String resId) {
        JsonResponse json = new JsonResponse();
        if (StringUtils.isBlank(userId)) {
            return json.failedWithReturn("用户不能为空");
        }

        try {
            userPermissionService.delUserPermission(userId, new String[]{resId});
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            authSecurityLogUtils.onUnAuthFailed(request, e.getMessage());
            return json.failedWithReturn("取消授权出错");
        }
        authSecurityLogUtils.onUnAuthSuccess(request, userId, resId);
        json.success();
        return json;
    }
}
