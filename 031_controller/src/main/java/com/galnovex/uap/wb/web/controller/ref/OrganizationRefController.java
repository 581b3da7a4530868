/*
 * Serves an organization tree reference in the same shape as the department references. Name, code
 * and key lookups return flat lists of maps built by buildRtnValsOfRef. The full tree load either
 * searches on both name and code or loads every organization, then marks leaves and rewrites
 * parent ids that point outside the list. Key lookup passes CommonUtils.getTenantId() along with
 * the requested keys. Each lookup returns an empty list or map for any exception it catches.
 */
package com.galnovex.uap.wb.web.controller.ref;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.service.org.IOrganizationService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.ref.sdk.refmodel.model.AbstractTreeRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/organizationRef")
public class OrganizationRefController extends AbstractTreeRefModel {

    /**
     * Field names given together to likeSearch when getCommonRefData has a keyword, so one keyword
     * is matched against both name and code.
     */
    private static final String attrs[] = {"name", "code"};
    private static final Logger log = LoggerFactory.getLogger(OrganizationRefController.class);
    @Autowired
    private IOrganizationService organizationService;

    @Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
        // The superclass runs first, so the organization-specific name, root name and
        // single-select setting below are the values returned.
        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("组织");
        refViewModel.setRootName("组织列表");
        refViewModel.setIsMultiSelectedEnabled(false);
        return refViewModel;
    }

    public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // There is no catch-all here; only NoSuchFieldException from the field-name lookup and
            // BusinessException are logged and turned into an empty list.
            List<Organization> rtnVal = organizationService.likeSearch("name", refViewModelVo.getContent());// 获取查询的结果
            results = buildRtnValsOfRef(rtnVal);
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        }
        return results;
    }

    public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVo) {
        Map<String, Object> results = new HashMap<>();
        try {
            // 如果根据页面关键字有值，则查询数据库采用模糊查询，如果没有，则将所有组织返回到页面上
            List<Organization> rtnVal = new ArrayList<>();
            // The empty list created above is always replaced: a non-empty keyword uses the
            // multi-field search, and null or empty content loads all organizations.
            if (StringUtils.isNotEmpty(refViewModelVo.getContent())) {
                String keyword = refViewModelVo.getContent();
                rtnVal = organizationService.likeSearch(attrs, keyword);
            } else rtnVal = organizationService.getAll();
            List<Map<String, String>> list = buildRtnValsOfRef(rtnVal);
            // Works on the built maps in place, so it has to follow buildRtnValsOfRef; search
            // results may omit parents, which this step accounts for.
            processParentChildRelationship(list);
            results.put("dataList", list);
            results.put("refViewModel", refViewModelVo);
        } catch (BusinessException e) {
            log.error("参照服务，getCommonRefData异常：", e);
        } catch (NoSuchFieldException e) {
            log.error("组织参照服务异常，实体没有对应属性：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Code search mirrors filterRefJSON and has the same limited exception handling.
            List<Organization> rtnVal = organizationService.likeSearch("code", refViewModelVo.getContent());// 获取查询的结果
            results = buildRtnValsOfRef(rtnVal);
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Unlike the department references, this lookup passes the tenant id together with the
            // requested keys; any exception is caught, and the result stays empty.
            List<Organization> rtnVal = organizationService.getByIds(CommonUtils.getTenantId(), Arrays.asList(refViewModelVo.getPk_val()));
            results = buildRtnValsOfRef(rtnVal);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * 如果子节点的父（上级组织）不存在，则父（上级组织）置空
     */
    private void processParentChildRelationship(List<Map<String, String>> data) {
        // Example: rows (id=1,pid=null), (id=2,pid=1), (id=3,pid=7) give pids {null,1,7}; rows 2
        // and 3 get isLeaf "true", while row 1 gets no isLeaf key at all.
        if (data == null || data.isEmpty()) return;
        Set<String> ids = new HashSet<>();
        Set<String> pids = new HashSet<>();
        for (Map<String, String> map : data) {
            ids.add(map.get("id"));
            pids.add(map.get("pid"));
        }
        for (Map<String, String> map : data) {
            if (StringUtils.isNotBlank(map.get("id")) && !pids.contains(map.get("id"))) {
                map.put("isLeaf", "true");
            }
            // Parent 7 is not in ids, so row 3's pid becomes the string "null"; a null pid is kept
            // as is.
            if (map.get("pid") != null && !ids.contains(map.get("pid"))) {
                map.put("pid", "null");
            }
        }
    }

    /**
     * 封装返回结果（组织）
     */
    private List<Map<String, String>> buildRtnValsOfRef(List<Organization> orgList) {
        List<Map<String, String>> results = new ArrayList<>();
        // Null or empty input returns an empty list; otherwise there is one map per organization,
        // in order, with the id repeated as "refpk".
        if (orgList == null || orgList.isEmpty()) return results;
        for (Organization entity : orgList) {
            Map<String, String> refDataMap = new HashMap<>();
            refDataMap.put("id", entity.getId());
            refDataMap.put("pid", entity.getParent_id());
            refDataMap.put("refname", entity.getName());
            refDataMap.put("refcode", entity.getCode());
            refDataMap.put("refpk", entity.getId());
            results.add(refDataMap);
        }
        return results;
    }
}
