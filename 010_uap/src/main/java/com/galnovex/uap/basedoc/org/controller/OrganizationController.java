/*
 * Serves the front-end organization endpoints under /organization: template-driven create and
 * update, delete, single and batch lookup, and flat tree lists. Create and update turn a template
 * description plus head data into an Organization through the translate service before calling the
 * organization service. getById caches the template-translated JSON per organization id, together
 * with the template it was built for. Update and delete evict that entry, so the next read
 * translates again. Most endpoints answer with a JsonResponse, but getById returns a plain string
 * holding either the translated JSON or an error text.
 */
package com.galnovex.uap.basedoc.org.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.translator.cache.TranslatorCacheDetail;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.process.org.OrganizationBrief;
import com.galnovex.uap.wb.process.org.OrganizationTree;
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

/**
 * @ClassName OrganizationController
 **/
@Controller
@RequestMapping(value = "/organization")
public class OrganizationController {

    /**
     * Logs each caught exception together with its stack trace.
     */
    private static final Logger log = LoggerFactory.getLogger(OrganizationController.class);


    /**
     * Backs all create, update, delete and query calls.
     */
    @Autowired
    private IOrganizationService organizationService;

    /**
     * Converts between template-shaped JSON and Organization in both directions.
     */
    @Autowired
    @Qualifier("TranslateDataServiceImpl")
    private ITranslateDataService translateDataService;


   /**
    * Gives access to TranslatorCacheDetail, which holds the per-id translated JSON that getById
    * reads and that update and delete evict.
    */
   @Autowired
   private DefaultCacheManager cacheManager;



    /**
     * @param templateInfo
     * @param headData
     * @description: 前端新增
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse create(@RequestParam("templateInfo") String templateInfo, @RequestParam("headData") String headData) {
        JsonResponse results = new JsonResponse();
        try {
            // Both parameters must be non-blank, so whitespace-only values fail here before any
            // translation.
            if (StringUtils.isBlank(templateInfo)) {
                results.failed("参数tempalteInfo不能为空！");
                return results;
            }
            if (StringUtils.isBlank(headData)) {
                results.failed("参数headData不能为空");
                return results;
            }
            // The target class is always Organization here, whereas update takes the class name
            // from the cls parameter.
            Organization organization = (Organization) translateDataService.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData, Organization.class.getName());
            organizationService.create(organization);
            // The success response carries no id, unlike the /org4syn create endpoints.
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
     * @description: 前端更新数据
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse update(@RequestParam("templateInfo") String templateInfo, @RequestParam("headData") String headData, @RequestParam("cls") String cls) {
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
            // cls names the class to translate into, and the result is cast to Organization. A cls
            // naming another type therefore fails the cast and reaches the generic handler.
            Organization organization = (Organization) translateDataService.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData, cls);
            // A null or empty parent id is stored as "".
            if(StringUtils.isEmpty(organization.getParent_id())){
                organization.setParent_id("");
            }
            // This controller saves the translated object directly and does no merge with the
            // stored record first, unlike /org4syn.
            organizationService.update(organization);
            //根据id清除缓存数据
            cacheManager.getCacheDetail(TranslatorCacheDetail.class).del(null, organization.getId());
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
     * @description: 前端删除数据
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
    public @ResponseBody
    JsonResponse delete(@PathVariable("id") String id) {
        JsonResponse results = new JsonResponse();
        try {
            if (StringUtils.isBlank(id)) {
                results.failed("参数ID不能为空！");
                return results;
            }
            // The stored record is loaded first, so a missing id gets its own message and delete
            // receives the full entity.
            Organization organization = organizationService.getById(id);
            if(null==organization){
                results.failed("删除数据不存在，请刷新后重试！");
                return results;
            }
            organizationService.delete(organization);
            //根据id清除缓存数据
            cacheManager.getCacheDetail(TranslatorCacheDetail.class).del(null, organization.getId());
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
            results.failed(e.getLocalizedMessage());
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * Returns a raw string rather than a JsonResponse, so the translated JSON goes out directly
     * and errors also come back as plain text.
     */
    @RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
    public @ResponseBody
    String getById(@PathVariable("id") String id, @RequestParam(value = "templateInfo") String templateInfo) {
        String results = null;
        try {
            if (StringUtils.isEmpty(id)) {
                return "参数ID不能为空！";
            }
            if (StringUtils.isEmpty(templateInfo)) {
                return "参数templateInfo不能为空！";
            }
            // Both "null" and "undefined" produce the template for an empty Organization, without
            // a lookup or any cache access.
            if (id.equalsIgnoreCase("null") || id.equalsIgnoreCase("undefined")) {  //前端传入为"null" 表示为新增空白模板
                return translateDataService.translateEntityToJSONByTemplate(templateInfo, new Organization()).toString();
            }
            Organization organization = organizationService.getById(id);
            if(null==organization){
                return "数据不存在！";
            }
            //缓存值为“模板信息+换行+转换结果”，只取同一模板的转换结果
            String cached = cacheManager.getCacheDetail(TranslatorCacheDetail.class).hget(organization.getId());
            // If the cache holds "tplA\n{json}" and templateInfo is "tplA", this returns "{json}".
            // With templateInfo "tplB", or with no entry (substringBefore of null is null),
            // returnStr is null and the entity is translated again.
            String returnStr = templateInfo.equals(StringUtils.substringBefore(cached, "\n")) ? StringUtils.substringAfter(cached, "\n") : null;
            if(StringUtils.isEmpty(returnStr)){//缓存中不存储则接口转换
                returnStr = translateDataService.translateEntityToJSONByTemplate(templateInfo, organization).toString();
                //存入缓存
                cacheManager.getCacheDetail(TranslatorCacheDetail.class).save(organization.getId(), templateInfo + "\n" + returnStr);
            }
            return returnStr;
        } catch (BusinessException e) {
            results = "查询异常！";
            log.error("查询异常：", e);
        } catch (Exception e) {
            results = "服务异常， 请稍后重试！";
            log.error("服务异常：", e);
        }
        return results;
    }

    @RequestMapping(value = "/getByIds", method = RequestMethod.POST)
    public @ResponseBody
    JsonResponse getByIds(HttpServletRequest request) {
        JsonResponse results = new JsonResponse();
        try {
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
            // data must be a JSON array of id strings such as ["id1","id2"]. Non-string elements
            // such as numbers make toArray throw, which ends in the generic failure.
            JSONArray array = JSON.parseArray(data);
            List<Organization> organizationList = new ArrayList<>();
            // An empty array skips the service call and returns success with an empty list.
            if (!CollectionUtils.isEmpty(array)) {
                String[] strArray = array.toArray(new String[array.size()]);
                tenantId = StringUtils.isBlank(tenantId) ? CommonUtils.getTenantId() : tenantId;
                organizationList = organizationService.getByIds(tenantId, Arrays.asList(strArray));
            }
            // Each organization is reduced to its id, name and code before being returned.
            results.success("操作成功！", "data", transformToBriefEntity(organizationList));
        } catch (BusinessException e) {
            results.failed("查询失败！");
            log.error("查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    @MethodTimer
    @RequestMapping(value = "/treeList/simple", method = RequestMethod.GET)
    public @ResponseBody
    JsonResponse simpleTreeList() {
        JsonResponse results = new JsonResponse();
        try {
            // Every organization becomes a flat tree node that carries its parent id; no nesting
            // is built here.
            List<Organization> organizationList = organizationService.getAll();
            results.success("操作成功！", "data", transformToTreeEntity(organizationList));
        } catch (BusinessException e) {
            results.failed("查询失败！");
            log.error("查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    @MethodTimer
    @RequestMapping(value = "/treeListBylevel", method = RequestMethod.GET)
    public @ResponseBody
    JsonResponse treeListBylevel(@RequestParam String parentId) {
        JsonResponse results = new JsonResponse();
        try {
            // The service decides which nodes belong under the given parentId; the parameter is
            // required, so a request without it is rejected by Spring before this body runs.
            List<Organization> organizationList = organizationService.treeListBylevel(parentId);
            results.success("操作成功！", "data", transformToTreeEntity(organizationList));
        } catch (BusinessException e) {
            results.failed("查询失败！");
            log.error("查询失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    @RequestMapping(value = "/treeList/complex", method = RequestMethod.GET)
    public @ResponseBody
    JsonResponse complexTreeList() {
        return new JsonResponse();
    }

    /**
     * Null or empty input gives an empty list, never null, and the output order follows the input
     * order.
     */
    private List<OrganizationBrief> transformToBriefEntity(List<Organization> organizationList) {
        List<OrganizationBrief> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(organizationList)) {
            for (Organization entity : organizationList) {
                results.add(new OrganizationBrief(entity.getId(), entity.getName(), entity.getCode()));
            }
        }
        return results;
    }

    /**
     * Uses the same null-or-empty rule. Each node keeps id, parent id, name and code, so the
     * hierarchy is left to whoever reads the flat list.
     */
    private List<OrganizationTree> transformToTreeEntity(List<Organization> organizationList) throws BusinessException {
        List<OrganizationTree> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(organizationList)) {
            for (Organization entity : organizationList) {
                results.add(new OrganizationTree(entity.getId(), entity.getParent_id(), entity.getName(), entity.getCode()));
            }
        }
        return results;
    }
}
