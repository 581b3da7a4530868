/*
 * Exposes create and update endpoints under /org4syn that take organization data either as a raw
 * JSON string or as a bound Organization body, and pass it to the organization service. String
 * bodies go through jsonToObj, which maps the JSON onto Organization with the normal JsonMapper.
 * The update endpoints load the stored record by id, merge the incoming attributes onto it, turn
 * an empty parent id into "", and save the merged record. Each endpoint wraps its outcome in a
 * JsonResponse. Business, distributed-lock and optimistic-lock errors return their own message,
 * while any other exception returns a generic retry message and is logged.
 */
package com.galnovex.uap.basedoc.org.controller;

import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import iuap.uitemplate.translate.ITranslateDataService;

import java.util.Iterator;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName Organization4SynController
 * @Description 使用iuap-wb，带校验的Controller
 **/
@Controller
@RequestMapping(value = "/org4syn")
public class Organization4SynController {

    /**
     * Shared by all handlers and by the static jsonToObj, so failures are logged with their stack
     * traces.
     */
    private static final Logger log = LoggerFactory.getLogger(Organization4SynController.class);


    /**
     * Performs the create, lookup and update calls that every endpoint here depends on.
     */
    @Autowired
    private IOrganizationService organizationService;

    @Autowired
    @Qualifier("TranslateDataServiceImpl")
    private ITranslateDataService translateDataService;

    /**
     * @param data
     * @description: 新增数据
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse create(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        Organization organization = (Organization) jsonToObj(data);
        try {
            // The id returned by the service is the only payload of a successful response, placed
            // under the "data" key.
            String id = organizationService.createWithPk(organization);
            results.success("保存成功!", "data", id);
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;

    }


    /**
     * @param organization
     * @description: 新增数据-接口传入对象
     */
    @RequestMapping(value = "/createByObj", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse createByObj(@RequestBody Organization organization) {
        JsonResponse results = new JsonResponse();
        try {
            // Same flow as create, but Spring binds the body straight to Organization, so
            // jsonToObj is not involved.
            String id = organizationService.createWithPk(organization);
            results.success("保存成功!", "data", id);
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;

    }

    /**
     * @description: 数据转换
     */
    public static Object jsonToObj(String jsonString){
        // The target class is fixed and looked up by name, so a ClassNotFoundException path
        // exists; it yields null instead of throwing.
        String fullPathClassName = "com.galnovex.uap.wb.entity.org.Organization";
        try {
            JsonMapper jsonMapper = JsonMapper.buildNormalMapper();
            // Deserialises with the buildNormalMapper settings; which fields get filled depends on
            // JsonMapper.
            return jsonMapper.fromJson(jsonString, Class.forName(fullPathClassName));
        } catch (ClassNotFoundException e) {
            log.error("映射类不存在：{}",e);
            // In the update endpoints a null result fails at getId inside the try block and is
            // reported with the generic service message.
            return null;
        }
    }


    /**
     * @param data
     * @description: 按组织数据更新
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse update(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        Organization organization = (Organization) jsonToObj(data);
        try {
            // An id is required because the merge needs the stored record; a null or empty id
            // stops the request before any lookup.
            if (StringUtils.isEmpty(organization.getId())) {
                results.failed("组织更新操作，组织主键不能为空");
                return results;
            }
            // The stored record is the base for the merge, so fields the request leaves out keep
            // their saved values.
            Organization orgOld = organizationService.getById(organization.getId());
            if (null == orgOld) {
                results.failed("更新数据不存在，请刷新后重试！");
                return results;
            }
            String key = null;
            Object value = null;
            // Only non-null incoming attributes overwrite stored ones. For example, incoming
            // {name:"B", code:null} over stored {name:"A", code:"X"} saves name "B" and code "X",
            // so a field cannot be cleared to null through this endpoint.
            for (int i = 0; i < organization.getAllAttributeNames().size(); i++) { //假如传入的对象有值则进行对应更新
                key = organization.getAllAttributeNames().get(i);
                value = organization.getAttribute(key);
                if (null != value) {
                    orgOld.setAttribute(key, value);
                }
            }
            // A null or empty parent id is written as "" before saving, so this path always stores
            // a non-null parent id.
            if (StringUtils.isEmpty(orgOld.getParent_id())) {
                orgOld.setParent_id("");
            }
            // The merged stored record is sent to the service, not the request object, so
            // attributes the request did not carry are saved with their loaded values.
            organizationService.update(orgOld);
            results.success("操作成功！");
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (DistributeLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (WBOptimisticLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * @param data
     * @description: 按组织数据更新，传入参数为json格式
     */
    @RequestMapping(value = "/updateByParam", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse updateByParam(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        Organization organization = (Organization) jsonToObj(data);
        try {
            if (StringUtils.isEmpty(organization.getId())) {
                results.failed("组织更新操作，组织主键不能为空");
                return results;
            }
            Organization orgOld = organizationService.getById(organization.getId());
            if (null == orgOld) {
                results.failed("更新数据不存在，请刷新后重试！");
                return results;
            }
            // 只更新json中出现的字段
            JSONObject json = JSONObject.fromObject(data);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object jsonValue = organization.getAttribute(key);// json对象的值
                // Unlike update, every key present in the JSON is copied even when its value is
                // null. Sending "code": null clears code on the stored record, while keys that are
                // absent keep their stored values.
                orgOld.setAttribute(key, jsonValue);
            }
            // Same parent id normalisation as update, applied after the merge so that an explicit
            // null parent also ends up as "".
            if (StringUtils.isEmpty(orgOld.getParent_id())) {
                orgOld.setParent_id("");
            }
            organizationService.update(orgOld);
            results.success("操作成功！");
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (DistributeLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (WBOptimisticLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }


    /**
     * @param organization
     * @description: 按组织数据更新，接口传入对象
     */
    @RequestMapping(value = "/updateByObj", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse updateByObj(@RequestBody Organization organization) {
        // Same merge rule as update, where only non-null attributes overwrite, but applied to a
        // Spring-bound body instead of a parsed string.
        JsonResponse results = new JsonResponse();
        try {
            if (StringUtils.isEmpty(organization.getId())) {
                results.failed("组织更新操作，组织主键不能为空");
                return results;
            }
            Organization orgOld = organizationService.getById(organization.getId());
            if (null == orgOld) {
                results.failed("更新数据不存在，请刷新后重试！");
                return results;
            }
            String key = null;
            Object value = null;
            for (int i = 0; i < organization.getAllAttributeNames().size(); i++) {
                key = organization.getAllAttributeNames().get(i);
                value = organization.getAttribute(key);
                if (null != value) {
                    orgOld.setAttribute(key, value);
                }
            }
            if (StringUtils.isEmpty(orgOld.getParent_id())) {
                orgOld.setParent_id("");
            }
            organizationService.update(orgOld);
            results.success("操作成功！");
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (DistributeLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (WBOptimisticLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }


}
