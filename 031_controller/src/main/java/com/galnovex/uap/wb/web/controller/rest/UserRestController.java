/*
 * Exposes read-only user queries over HTTP, and every one answers with a JsonResponse marked
 * success or failure instead of throwing. Paging and lookup by code go straight to the user SDK
 * service. Lookup by id and by a list of ids read from the user cache service. On a cache miss
 * they load the whole user list from the user service into the cache, then read the cache a second
 * time. Business exceptions and other exceptions are logged and turned into distinct failure
 * messages.
 */
package com.galnovex.uap.wb.web.controller.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.wb.cache.UserCacheService;
import com.galnovex.uap.wb.cache.UserCacheVo;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.sdk.IUserSDKService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

/**
 * 用户REST服务
 */
@Controller
@RequestMapping(value = "/userRest")
public class UserRestController {
    private static final Logger log = LoggerFactory.getLogger(UserRestController.class);

    @Autowired
    private IUserSDKService userSDKService;
    @Autowired
    private IWBUserService userService;
    /**
     * Shared user cache, filled here by getById and getByIds whenever they miss.
     */
    @Autowired
    private UserCacheService userCacheService;

    @RequestMapping(value = "/pagingList", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse pagingList(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                   @RequestParam(value = "pageSize", defaultValue = "20") int pageSize,
                                   @RequestParam("tenantId") String tenantId,
                                   @RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
                                   HttpServletRequest request) {
        JsonResponse results = new JsonResponse();
        try {
            // Collects every request parameter whose name starts with search_, keyed without that
            // prefix. For example, search_name=abc becomes key name with value abc before
            // CommonUtils.buildSearchParam converts it for the SDK query.
            Map<String, Object> searchParam = Servlets.getParametersStartingWith(request, "search_");
            Page<WBUser> userPage = userSDKService.getPage(pageNum, pageSize, sortColumn, tenantId,
                    CommonUtils.buildSearchParam(searchParam));

            // The Page object itself is placed under data.
            results.success("操作成功!", "data", userPage);
        } catch (BusinessException e) {
            results.failed("分页查询失败!");
            log.error("分页查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 从缓存中获取用户，缓存未命中时重新加载全部用户到缓存
     *
     * @param tenantId 租户ID
     * @param userId   用户ID
     * @return 用户缓存信息
     */
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getById(@RequestParam("tenantId") String tenantId, @RequestParam("userId") String userId) {
        JsonResponse results = new JsonResponse();
        try {
            // A blank id is rejected before any cache access; tenantId is not checked.
            if (StringUtils.isBlank(userId)) {
                results.failed("用户ID不能为空！");
                return results;
            }

            UserCacheVo cache = userCacheService.get(userId, tenantId);
            if (cache == null) {
                // On a miss, the whole user list from getAll is pushed into the cache, and the
                // cache is then read again below.
                List<WBUser> userList = userService.getAll();
                if (CollectionUtils.isNotEmpty(userList)) {
                    for (WBUser wbUser : userList) {
                        userCacheService.add(wbUser);
                    }
                }
            }

            // This second read decides the answer. If the user is still not cached, the response
            // is still marked success and carries whatever get returns.
            results.success("操作成功！", "data", userCacheService.get(userId, tenantId));
        } catch (BusinessException e) {
            results.failed("操作失败！");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    @RequestMapping(value = "/getByCode", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getByCode(@RequestParam("tenantId") String tenantId, @RequestParam("userCode") String userCode) {
        JsonResponse results = new JsonResponse();
        try {
            if (StringUtils.isBlank(userCode)) {
                results.failed("用户编码CODE不能为空！");
                return results;
            }

            // Bypasses the cache and asks the SDK directly.
            results.success("操作成功！", "data", userSDKService.getByCode(tenantId, userCode));
        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    @RequestMapping(value = "/getByIds", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse getByIds(@RequestParam("tenantId") String tenantId,
                                 HttpServletRequest request) {
        JsonResponse results = new JsonResponse();
        try {
            String data = request.getParameter("userIds");
            // The userIds parameter is decoded by CommonUtils.utf8Decoder and then parsed as a
            // JSON array of ids, such as ["u1","u2"].
            data = CommonUtils.utf8Decoder(data);
            JSONArray array = JSON.parseArray(data);
            // An empty array answers at once with an empty list and skips the cache entirely.
            if (array.size() == 0) {
                results.success("操作成功！", "data", new ArrayList());
                return results;
            }

            // toArray with a String array needs every element to be a JSON string. A numeric id
            // would throw ArrayStoreException and end in the generic failure.
            List<UserCacheVo> cacheVoList = userCacheService.get(Arrays.asList(array.toArray(new String[array.size()])), tenantId);
            // Fewer cache hits than requested ids triggers a full reload. For example, three ids
            // with only two cached reload all users once before the second read.
            if (CollectionUtils.isEmpty(cacheVoList) || cacheVoList.size() < array.size()) {
                List<WBUser> userList = userService.getAll();
                if (CollectionUtils.isNotEmpty(userList)) {
                    for (WBUser wbUser : userList) {
                        userCacheService.add(wbUser);
                    }
                }
            }

            results.success("操作成功！", "data", userCacheService.get(Arrays.asList(array.toArray(new String[array.size()])), tenantId));
        } catch (UnsupportedEncodingException e) {
            results.failed("不支持的编码格式！");
            log.error("不支持的编码格式：", e);
        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }
}
