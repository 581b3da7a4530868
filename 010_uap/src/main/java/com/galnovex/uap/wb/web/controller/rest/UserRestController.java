/*
 * Exposes user entities over HTTP, wrapping every outcome in a JsonResponse envelope with a
 * message and an optional "data" payload. Lookups go either through the SDK service with an
 * explicit tenant id or through the user service after the tenant id is placed on
 * InvocationInfoProxy. The tenant must be set before those service calls so they run in that
 * tenant's context. Writes parse the request body into a WBUser through jsonToObj, run validation
 * checks, and only then save or update. Exceptions are caught in each method, logged, and turned
 * into failed envelopes.
 */
package com.galnovex.uap.wb.web.controller.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.wb.cache.user.UserCacheVo;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.sdk.IUserSDKService;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.management.WBUserValidator;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

/**
 * 用户实体
 */
@Controller
@RequestMapping("/userRest")
public class UserRestController {

    private static final Logger log = LoggerFactory
            .getLogger(UserRestController.class);

    @Autowired
    private IUserSDKService userSDKService;
    @Autowired
    private IWBUserService userService;

    /**
     * 查询所有用户实体(分页)
     *
     * @param pageNum    当前页码
     * @param pageSize   每页大小
     * @param tenantId   租户id
     * @param sortColumn 排序字段(默认:auto)
     * @param request    请求参数对象
     * @return JsonResponse 包含分页实体
     */
    @RequestMapping(value = "/pagingList", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse pagingList(
            @RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
            @RequestParam(value = "pageSize", defaultValue = "20") int pageSize,
            @RequestParam("tenantId") String tenantId,
            @RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
            HttpServletRequest request) {
        JsonResponse results = new JsonResponse();

        try {
            /**
             * 前台发送的属性带有"search_"的才为有效的查询字段
             */
            Map<String, Object> searchParam = Servlets.getParametersStartingWith(
                    request, "search_");
            // The tenant is passed explicitly to the SDK service, and sortColumn falls back to
            // "auto" when the client omits it.
            Page<WBUser> userPage = userSDKService.getPage(pageNum, pageSize, sortColumn, tenantId
                    , CommonUtils.buildSearchParam(searchParam));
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
     * 根据用户ID、租户ID获取用户实体
     *
     * @param tenantId 租户ID
     * @param userId   用户ID
     * @return
     */
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getById(@RequestParam(value = "tenantId", required = false) String tenantId,
                                @RequestParam(value = "userId", required = false) String userId) {

        // Runs before the blank check, so the tenant context is set even when the request is
        // rejected.
        InvocationInfoProxy.setTenantid(tenantId);

        JsonResponse results = new JsonResponse();

        try {
            if (StringUtils.isBlank(userId)) {
                results.failed("用户ID不能为空！");
                return results;
            }
            WBUser wbUser = userSDKService.getOne(tenantId, userId);
            UserCacheVo vo = new UserCacheVo();
            // Copies matching properties into a UserCacheVo, so the response carries that view
            // instead of the entity itself.
            BeanUtils.copyProperties(wbUser, vo);
            results.success("操作成功！", "data", vo);
        } catch (BusinessException e) {
            results.failed("操作失败！");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 获取用户根据编码
     *
     * @param tenantId 租户ID
     * @param userCode 用户编码
     * @return
     */
    @RequestMapping(value = "/getByCode", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getByCode(@RequestParam(value = "tenantId", required = false) String tenantId,
                                  @RequestParam(value = "userCode", required = false) String userCode) {
        JsonResponse results = new JsonResponse();

        try {
            if (StringUtils.isBlank(userCode)) {
                results.failed("用户编码CODE不能为空！");
                return results;
            }
            InvocationInfoProxy.setTenantid(tenantId);
            // Checks for existence through the user service in the context tenant. The returned
            // data itself comes from the SDK service using the explicit tenant.
            Object byCode = userService.getByCode(userCode);
            if (byCode == null) {
                // A missing user still produces a success envelope, carrying a failure message and
                // null data.
                results.success("操作失败！"
                        , "data", byCode);
                return results;
            }
            results.success("操作成功！"
                    , "data"
                    , userSDKService.getByCode(tenantId, userCode));
        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 根据唯一标识获取用户详情列表
     *
     * @param tenantId
     * @param request
     * @return
     */
    @MethodTimer
    @RequestMapping(value = "/getByIds", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse getByIds(@RequestParam(value = "tenantId", required = false) String tenantId,
                                 HttpServletRequest request) {
        InvocationInfoProxy.setTenantid(tenantId);

        JsonResponse results = new JsonResponse();
        try {

            // userIds is expected to be a URL-encoded JSON array of id strings, such as
            // ["u1","u2"], decoded as UTF-8.
            String data = CommonUtils.utf8Decoder(request.getParameter("userIds"));

            JSONArray array = JSON.parseArray(data);
            List<String> ids = Arrays.asList(array.toArray(new String[array.size()]));
            // An empty array returns a success envelope with an empty list without querying the
            // service.
            if (array.size() == 0) {
                results.success("操作成功！"
                        , "data", new ArrayList<>());
                return results;
            }
            List<WBUser> userList = userService.getByIds(ids);

            if (userList.size() == 0) {
                // When none of the ids match a user, a success envelope is returned with a failure
                // message and an empty list.
                results.success("操作失败！"
                        , "data", new ArrayList<>());
                return results;
            }

            List<UserCacheVo> voList = new ArrayList<>();

            // 按请求中ID的顺序组装返回结果
            for (String id : ids) {
                for (WBUser wbUser : userList) {
                    if (id.equals(wbUser.getId())) {
                        UserCacheVo vo = new UserCacheVo();
                        BeanUtils.copyProperties(wbUser, vo);
                        voList.add(vo);
                        break;
                    }
                }
            }
            results.success("操作成功！"
                    , "data", voList);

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

    /**
     * 查询所有
     *
     * @param tenantId 租户ID
     * @return
     */
    @RequestMapping(value = "/getAll", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getAll(@RequestParam(value = "tenantId", required = false) String tenantId) {

        InvocationInfoProxy.setTenantid(tenantId);
        JsonResponse results = new JsonResponse();

        try {

            List<WBUser> userList = userService.getAll();

            if (userList.size() == 0) {
                results.success("操作失败！"
                        , "data", JSONArray.toJSON(userList).toString());
                return results;
            }
            results.success("操作成功！"
                    , "data", JSONArray.toJSON(userList).toString());

        } catch (BusinessException e) {
            results.failed("操作失败！");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 根据手机号查询用户实体
     *
     * @param phone    手机号
     * @param tenantId 租户ID
     * @return 用户实体
     */
    @RequestMapping(value = "/getByPhone", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getByPhone(@RequestParam(value = "tenantId", required = false) String tenantId,
                                   @RequestParam("phone") String phone) {

        JsonResponse results = new JsonResponse();

        try {

            // The tenant is set inside the try block, before validation, so the user service
            // lookup runs in the requested tenant.
            InvocationInfoProxy.setTenantid(tenantId);

            if (StringUtils.isBlank(phone)) {
                results.failed("用户手机号不能为空！");
                return results;
            }

            WBUser byPhone = userService.getByPhone(phone);

            if (byPhone == null) {
                results.success("操作失败！"
                        , "data", JSONObject.toJSON(byPhone));
                return results;
            }
            results.success("操作成功！"
                    , "data", JSONObject.toJSON(byPhone));

        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 根据邮箱查询用户实体
     *
     * @param email    邮箱
     * @param tenantId 租户ID
     * @return 用户实体
     */
    @RequestMapping(value = "/getByEmail", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getByEmail(@RequestParam(value = "tenantId", required = false) String tenantId,
                                   @RequestParam("email") String email) {

        JsonResponse results = new JsonResponse();

        try {

            InvocationInfoProxy.setTenantid(tenantId);

            if (StringUtils.isBlank(email)) {
                results.failed("用户邮箱不能为空！");
                return results;
            }

            WBUser byEmail = userService.getByEmail(email);

            if (byEmail == null) {
                results.success("操作失败！"
                        , "data", JSONObject.toJSON(byEmail));
                return results;
            }
            results.success("操作成功！"
                    , "data", JSONObject.toJSON(byEmail));

        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }

    /**
     * 保存用户实体信息
     *
     * @param data 用户实体信息
     * @return 结果集
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse save(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            // Round-trips the body through fastjson to get a normalized JSON string, which
            // jsonToObj then maps onto WBUser.
            String parse = JSON.parse(data).toString();

            WBUser weUser = (WBUser) jsonToObj(parse);

            if (StringUtils.isEmpty(data)) {
                results.failed("用户保存操作，保存数据不能为空");
                return results;
            }

            // A non-empty message means some unique field clashes with an existing user. The
            // message is appended to the failure text.
            String repeatability = userService.repeatabilityValidation(weUser);
            if (!StringUtils.isEmpty(repeatability)) {
                results.failed("用户保存操作，保存数据重复 repeatability:"
                        + repeatability);
                return results;
            }

            WBUser sUser = userService.save(weUser);
            if (sUser == null) {
                results.success("保存失败!", "data", sUser);
                return results;
            }
            results.success("保存成功!", "data", sUser);
        } catch (Exception e) {
            // Any exception's message is sent to the client as the failure text.
            results.failed(e.getMessage());
            log.error(e.getMessage());
        }
        return results;
    }

    /**
     * 更新用户实体信息
     *
     * @param data 用户实体信息
     * @return 结果集
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            //数据中含有百分号时视为用户编码不合法
            if (CommonUtils.isDataStrContainsPercentSign(data)) {
                results.failed("用户编码为数字、字母、下划线或其组合！");
                return results;
            }
            // Pluses are escaped first so decoding keeps them as literal plus signs instead of
            // spaces. For example, "a+b" becomes "a%2Bb" and decodes back to "a+b".
            data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
            String parse = JSON.parse(data).toString();

            WBUser entity = (WBUser) jsonToObj(parse);

            // Checks run in a fixed order: required fields, then uniqueness, then WBUserValidator
            // rules. The first non-null message ends the request without updating.
            String nonBlankValidationMsg = userService.nonBlankValidation(entity);
            if (nonBlankValidationMsg != null) {
                results.failed(nonBlankValidationMsg);
                return results;
            }

            String repeatValidationMsg = userService.repeatabilityValidation(entity);

            if (repeatValidationMsg != null) {
                results.failed(repeatValidationMsg);
                return results;
            }

            WBUserValidator validator = new WBUserValidator();

            ValidationFailure failure = validator.validate(entity);
            if (failure != null) {
                results.failed(failure.getMessage());
                return results;
            }

            userService.update(entity);
            results.success("操作成功！");
        } catch (Exception e) {
            results.failed(e.getMessage());
            log.error(e.getMessage());
        }
        return results;
    }

    /**
     * 根据ID删除用户实体
     *
     * @param id 待删除数据id
     * @return JsonResponse 结果说明
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse delete(
            @PathVariable("id") String id) {

        JsonResponse results = new JsonResponse();

        try {
            if (StringUtils.isBlank(id)) {
                results.failed("参数ID不能为空！");
                return results;
            }
            // Confirms the record exists so a stale id gets a clear message instead of reaching
            // the delete call.
            WBUser one = userService.getOne(id);
            if (one == null) {
                results.failed("删除数据不存在，请刷新后重试！");
                return results;
            }
            userService.delete(id);
            results.success("操作成功！");
        } catch (BusinessException e) {
            // A BusinessException's own localized message is shown to the client. Other errors get
            // a generic text.
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }

        return results;
    }

    /**
     * 批量删除
     *
     * @param request 请求参数实体
     * @return JsonResponse 结果说明
     */
    @RequestMapping(value = "/batchDelete", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse batchDelete(HttpServletRequest request) {

        JsonResponse results = new JsonResponse();


        try {
            // Expects an "Ids" parameter holding a URL-encoded JSON array of ids.
            String data = request.getParameter("Ids");
            if (StringUtils.isBlank(data)) {
                results.failed("请求参数Data不能为空！");
                return results;
            }
            data = CommonUtils.utf8Decoder(data);

            JSONArray array = JSON.parseArray(data);

            if (array.size() == 0) {
                results.success("操作成功！"
                        , "data", new ArrayList<>());
                return results;
            }

            // The users are loaded before deletion so the response can return what existed at that
            // moment.
            List<WBUser> ids = userService.getByIds(Arrays.asList(array.toArray(new String[array.size()])));

            if (ids == null) {
                results.failed("删除数据不存在，请刷新后重试！");
                return results;
            }
            if (!CollectionUtils.isEmpty(array))
                userService.batchDelete(Arrays.asList(array.toArray(new String[array.size()])));

            results.success("操作成功！"
                    , "data", JSONArray.toJSON(ids).toString());
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * json to object
     *
     * @param jsonString
     * @return
     */
    public static Object jsonToObj(String jsonString) {
        /**
         * 目标实体类名
         */
        String fullPathClassName = "com.galnovex.uap.wb.entity.management.WBUser";
        // Stays null when the target class cannot be loaded, and callers then cast and use that
        // null value.
        Object entityObj = null;
        try {
            JsonMapper jsonMapper = JsonMapper.buildNormalMapper();
            // The WBUser class is resolved by name at runtime, and a freshly built JsonMapper
            // binds the JSON fields onto a new instance.
            entityObj = jsonMapper.fromJson(jsonString, Class.forName(fullPathClassName));
        } catch (ClassNotFoundException e) {
            log.error("映射类不存在：{}", e);
        }
        return entityObj;
    }

}
