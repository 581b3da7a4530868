/*
 * Exposes department maintenance over HTTP under /dept. Create and update use a template-driven
 * translation service to turn posted JSON into a Dept entity, and getById uses it to turn a Dept
 * back into JSON; the department service does all persistence and queries. Create, update and
 * delete wrap their outcome in a JsonResponse: they return a BusinessException's own message to
 * the caller and replace any other exception with a generic retry message. getById returns a raw
 * string instead. The tree and batch endpoints return DeptTree nodes or plain Dept data without
 * the template layer.
 */
package com.galnovex.uap.basedoc.dept.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.process.org.DeptTree;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.uitemplate.translate.ITranslateDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dept")
public class DeptController {

    private static final Logger log = LoggerFactory.getLogger(DeptController.class);

    @Autowired
    private IDeptService deptService;

    /**
     * The qualifier selects the ITranslateDataService bean registered under the name
     * TranslateDataServiceImpl, rather than leaving Spring to pick by type.
     */
    @Autowired
    @Qualifier("TranslateDataServiceImpl")
    private ITranslateDataService translateDataService;

    @Autowired
    private DefaultCacheManager cacheManager;

    /**
     * 创建部门
     * 
     * @param templateInfo
     * @param headData
     * @param organizationId
     * @return
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse create(@RequestParam(value = "templateInfo") String templateInfo, @RequestParam(value = "headData") String headData,
            @RequestParam(value = "organizationId") String organizationId) {
        JsonResponse results = new JsonResponse();
        try {
            // Each required parameter is rejected if it is null, empty or only whitespace; the
            // first blank one ends the call with a failed response, so nothing is translated or
            // saved.
            if (StringUtils.isBlank(templateInfo)) {
                results.failed("参数tempalteInfo不能为空！");
                return results;
            }

            if (StringUtils.isBlank(headData)) {
                results.failed("参数headData不能为空！");
                return results;
            }

            if (StringUtils.isBlank(organizationId)) {
                results.failed("参数组织ID不能为空！");
                return results;
            }

            // The template tells the service how the headData fields map onto Dept properties; the
            // result is cast, so the service must return a Dept when asked for
            // Dept.class.getName().
            Dept dept = (Dept) translateDataService.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData, Dept.class.getName());

            // 将创建的部门和前台传进来的组织关联上
            dept.setOrganization_id(organizationId);

            // The organization id is set before create, so the department is stored under the
            // organization the caller passed, whatever headData carried for that field.
            deptService.create(dept);

            results.success("操作成功！");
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
     * 更新部门
     * 
     * @param templateInfo
     * @param headData
     * @param cls
     * @return
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestParam(value = "templateInfo") String templateInfo, @RequestParam(value = "headData") String headData,
            @RequestParam(value = "cls") String cls) {
        JsonResponse results = new JsonResponse();
        try {
            if (StringUtils.isBlank(templateInfo)) {
                results.failed("参数tempalteInfo不能为空！");
                return results;
            }

            if (StringUtils.isBlank(headData)) {
                results.failed("参数headData不能为空");
                return results;
            }

            if (StringUtils.isBlank(cls)) {
                results.failed("参数cls不能为空！");
                return results;
            }

            Dept dept = (Dept) translateDataService.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData, Dept.class.getName());

            // StringUtils.isEmpty is true for both null and "", so a missing parent is normalized
            // to "" before update; a top-level department therefore always reaches the service
            // with parent_id "" rather than null.
            if (StringUtils.isEmpty(dept.getParent_id())) {
                dept.setParent_id("");
            }

            deptService.update(dept);

            results.success("操作成功！");
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error("操作异常：", e);
        } catch (DistributeLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage());
        } catch (WBOptimisticLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage());
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * 根据ID删除部门
     * 
     * @param id
     * @return
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse delete(@PathVariable(value = "id") String id) {
        JsonResponse results = new JsonResponse();
        try {
            if (StringUtils.isBlank(id)) {
                results.failed("参数ID不能为空！");
                return results;
            }

            // The department is loaded first, so an unknown id gets a specific "not found,
            // refresh" message instead of a service error, and the service receives the full
            // entity to delete.
            Dept dept = deptService.getById(id);

            if (dept == null) {
                results.failed("删除数据不存在，请刷新后重试！");
                return results;
            }

            deptService.delete(dept);

            results.success("操作成功！");
        } catch (BusinessException e) {
            // The service's English reference-check message is matched by substring and replaced
            // with a localized "department in use" message; other business messages pass through
            // unchanged.
            if (e.getLocalizedMessage().indexOf("Data had been referenced,remove is forbidden!") >= 0) {
                results.failed("部门已被使用无法删除！");
            } else {
                results.failed(e.getLocalizedMessage());
            }
            log.error("操作异常：", e);
        } catch (DistributeLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage());
        } catch (WBOptimisticLockException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage());
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * 根据ID获取部门
     * 
     * @param id
     * @param templateInfo
     * @return
     */
    @RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
    @ResponseBody
    public String getById(@PathVariable(value = "id") String id, @RequestParam(value = "templateInfo") String templateInfo) {
        // Unlike the other endpoints this returns a raw string: template JSON on success, or a
        // plain message text on each failure path.
        String results = null;
        try {
            if (StringUtils.isEmpty(id)) {
                return "参数ID不能为空！";
            }

            if (StringUtils.isEmpty(templateInfo)) {
                return "参数templateInfo不能为空！";
            }

            // The literal ids "null" and "undefined", in any letter case, skip the lookup and
            // return the template rendering of a blank Dept, which gives the caller an empty
            // record.
            if (id.equalsIgnoreCase("null") || id.equalsIgnoreCase("undefined")) {
                return translateDataService.translateEntityToJSONByTemplate(templateInfo, new Dept()).toString();
            }


            Dept dept = deptService.getById(id);
            if (dept == null) {
                return "数据不存在！";
            }

            return translateDataService.translateEntityToJSONByTemplate(templateInfo, dept).toString();
        } catch (BusinessException e) {
            results = "查询异常！";
            log.error("查询异常：", e);
        } catch (Exception e) {
            results = "服务异常， 请稍后重试！";
            log.error("服务异常：", e);
        }
        return results;
    }


    /**
     * 根据组织获取该组织下部门ID、部门编码、部门名称
     * 
     * @param organizationId
     * @return
     */
    @RequestMapping(value = "/deptTreeListUnderOrganization/{organizationId}", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse deptTreeListUnderOrganization(@PathVariable(value = "organizationId") String organizationId) {
        JsonResponse results = new JsonResponse();
        try {
            List<DeptTree> finalDeptList = new ArrayList<DeptTree>();
            List<Dept> deptList = deptService.getByOrganizationId(organizationId);

            // A null or empty list from the service still gives a successful response, with an
            // empty data list.
            if (!CollectionUtils.isEmpty(deptList)) {
                finalDeptList = this.transformToTreeEntity(deptList);
            }

            results.success("操作成功！", "data", finalDeptList);
        } catch (BusinessException e) {
            results.failed("查询失败！");
            log.error("查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }

        return results;
    }


    /**
     * Copies only the id, parent id, name and code of each department into a DeptTree, in input
     * order. Parent links stay as ids rather than nested children, so the caller assembles the
     * tree. A null or empty input gives an empty list.
     */
    private List<DeptTree> transformToTreeEntity(List<Dept> deptList) {
        List<DeptTree> results = new ArrayList<DeptTree>();

        if (!CollectionUtils.isEmpty(deptList)) {
            for (Dept dept : deptList) {
                results.add(new DeptTree(dept.getId(), dept.getParent_id(), dept.getName(), dept.getCode()));
            }
        }

        return results;
    }

    /**
     * 根据ID数组获取部门信息
     * 
     * @param request 需要tenantId和data参数 ---- data的值为部门ID数组
     * @return
     */
    @RequestMapping(value = "/getByIds", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse getByIds(HttpServletRequest request) {
        JsonResponse results = new JsonResponse();

        try {
            // Both values are read as raw request parameters, so a missing one arrives as null and
            // is caught by the blank checks below.
            String tenantId = request.getParameter("tenantId");
            String data = request.getParameter("data");

            if (StringUtils.isBlank(tenantId)) {
                results.failed("请求参数租户ID不能为空！");
                return results;
            }

            if (StringUtils.isBlank(data)) {
                results.failed("请求参数Data不能为空！");
                return results;
            }

            // data must be a JSON array of department ids, for example ["d1","d2"]; a malformed
            // string makes parseArray throw, and the generic handler turns that into the retry
            // message.
            JSONArray array = JSON.parseArray(data);
            List<Dept> deptList = new ArrayList<Dept>();
            // An empty array [] skips the lookup and succeeds with an empty list.
            if (!CollectionUtils.isEmpty(array)) {
                String[] strArray = array.toArray(new String[array.size()]);
                tenantId = StringUtils.isBlank(tenantId) ? CommonUtils.getTenantId() : tenantId;
                // The ids are copied into a String array first so that the service receives a
                // List<String>.
                deptList = deptService.getByIds(Arrays.asList(strArray));
            }
            results.success("操作成功！", "data", deptList);
        } catch (BusinessException e) {
            results.failed("查询失败！");
            log.error("查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }

        return results;
    }
}
