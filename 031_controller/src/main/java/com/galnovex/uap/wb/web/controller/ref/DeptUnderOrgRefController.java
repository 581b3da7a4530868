/*
 * Serves a reference to the departments of one organization, taken from the request's pk_org. The
 * name, code and key lookups fetch departments without an organization limit. Each one then keeps
 * only the rows whose organization id equals pk_org, using getMatchVals, before the rows are
 * mapped. The full tree load asks the service for that organization's departments directly. If the
 * request has content, it narrows them by substring before building the tree with
 * processParentChildRelationship. Each caught failure is logged and leaves an empty result.
 */
package com.galnovex.uap.wb.web.controller.ref;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.service.org.IDeptService;

import iuap.ref.sdk.refmodel.model.AbstractTreeRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/deptUnderOrgRef")
public class DeptUnderOrgRefController extends AbstractTreeRefModel {
    private static final Logger log = LoggerFactory.getLogger(DeptUnderOrgRefController.class);
    @Autowired
    private IDeptService deptService;

    @Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
        // The superclass fills its defaults first; the name, root name and single-select setting
        // below override them.
        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("组织下部门");
        refViewModel.setRootName("部门列表");
        refViewModel.setIsMultiSelectedEnabled(false);
        return refViewModel;
    }

    public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            List<Dept> rtnVal = deptService.likeSearch("name", refViewModelVO.getContent());
            // The name search runs across all departments; the organization filter is then applied
            // in memory, so a department from another organization never reaches the result.
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal));
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }
        return results;
    }

    public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVO) {
        Map<String, Object> results = new HashMap<>();
        try {
            // Unlike the other lookups, this one filters by organization in the service call, so
            // getMatchVals is not needed.
            List<Dept> rtnVal = deptService.getByOrganizationId(refViewModelVO.getPk_org());
            // Empty or null content skips filtering; otherwise a department is kept if its name or
            // code contains the content (case-sensitive).
            if (StringUtils.isNotEmpty(refViewModelVO.getContent()))
                rtnVal = filterMatchResults(rtnVal, refViewModelVO.getContent());
            List<Map<String, String>> list = buildRtnValsOfRef(rtnVal);
            // Keyword filtering can drop a matched child's parent; this call then rewrites that
            // child's pid so it no longer points to a node outside the list.
            processParentChildRelationship(list);
            results.put("dataList", list);
            results.put("refViewModel", refViewModelVO);
        } catch (BusinessException e) {
            log.error("参照服务，getCommonRefData异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            List<Dept> rtnVal = deptService.likeSearch("code", refViewModelVO.getContent());
            // The code search is organization-filtered the same way as filterRefJSON.
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal));
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            List<Dept> rtnVal = deptService.getByIds(Arrays.asList(refViewModelVO.getPk_val()));
            // Key lookup is also limited to pk_org, so a valid key that belongs to another
            // organization yields an empty list.
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal));
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * 如果子节点的父（上级部门）不存在，则父（上级部门）置空
     */
    private void processParentChildRelationship(List<Map<String, String>> data) {
        // Example: ids {1,2,3} and pids {null,1,9}; nodes 2 and 3 are leaves because no row names
        // them as parent, and node 3's pid 9 is replaced.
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
            // A null pid is left alone, but any other pid missing from ids, including a blank one,
            // becomes the literal string "null".
            if (map.get("pid") != null && !ids.contains(map.get("pid"))) {
                map.put("pid", "null");
            }
        }
    }

    /**
     * 封装返回结果（部门）
     */
    private List<Map<String, String>> buildRtnValsOfRef(List<Dept> deptList) {
        List<Map<String, String>> results = new ArrayList<>();
        // Null or empty input gives a new empty list; each department becomes one map, and its id
        // is stored as both "id" and "refpk".
        if (deptList == null || deptList.isEmpty()) return results;
        for (Dept entity : deptList) {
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

    /**
     * 根据组织的id对数据进行过滤，结果返回只包含该组织id的部门
     *
     * @param organizationId 组织主键id
     * @param deptList       部门列表
     * @return 该组织下的部门列表
     */
    private List<Dept> getMatchVals(String organizationId, List<Dept> deptList) {
        List<Dept> results = new ArrayList<Dept>();
        // The comparison calls equals on each department's organization id, so a department whose
        // organization id is null throws here; the callers' catch-all Exception handler logs it
        // and returns an empty list. A null organizationId simply matches nothing.
        if (CollectionUtils.isEmpty(deptList)) return results;
        for (Dept dept : deptList) {
            if (dept.getOrganization_id().equals(organizationId)) results.add(dept);
        }
        return results;
    }

    private List<Dept> filterMatchResults(List<Dept> deptList, String keywords) {
        List<Dept> results = new ArrayList<Dept>();
        if (CollectionUtils.isNotEmpty(deptList)) {
            for (Dept dept : deptList) {
                // StringUtils.contains returns false for a null name, code or keyword, so such
                // rows are dropped rather than causing an error.
                if (StringUtils.contains(dept.getName(), keywords) || StringUtils.contains(dept.getCode(), keywords))
                    results.add(dept);
            }
        }
        return results;
    }
}
