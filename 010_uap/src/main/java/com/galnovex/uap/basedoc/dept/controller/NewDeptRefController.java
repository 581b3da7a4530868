/*
 * Serves a second department reference under /newdeptRef, using this module's own RefViewModelVO.
 * blobRefTree picks its source from what the request carries: the organization id first, then a
 * name search, otherwise all departments. It then runs the result through buildRtnValsOfRef for
 * permission filtering and flattening, and through processParentChildRelationship for tree flags.
 * blobRefSearch returns a single department looked up by the condition value. Both endpoints
 * return a map with dataList and refViewModel entries, or an empty map when they exit early or
 * catch an error.
 */
package com.galnovex.uap.basedoc.dept.controller;

import com.galnovex.uap.authorization.dataPermission.constract.DataPermissionConstract;
import com.galnovex.uap.authorization.dataPermission.util.DataPermissionCenter;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.basedoc.org.entity.RefViewModelVO;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.service.IWBUserService;

import java.util.ArrayList;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/newdeptRef")
public class NewDeptRefController {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IDeptService deptService;

    @Autowired
    private IWBUserService userService;

    private final static String resourceTypeCode = "departmentAll";

    @Autowired
    private DataPermissionCenter dataPermissionCenter;

    // 未实现，返回 null
    @RequestMapping(value = "/matchPKRefJSON", method = RequestMethod.POST)
    public @ResponseBody List<Map<String, String>> matchPKRefJSON(RefViewModelVO refViewModelVO) {
        return null;
    }

    // 未实现，返回 null
    @RequestMapping(value = "/filterRefJSON", method = RequestMethod.POST)
    public @ResponseBody List<Map<String, String>> filterRefJSON(RefViewModelVO refViewModelVO) {
        return null;
    }

    // 未实现，返回 null
    @RequestMapping(value = "/matchBlurRefJSON", method = RequestMethod.POST)
    public @ResponseBody List<Map<String, String>> matchBlurRefJSON(RefViewModelVO refViewModelVO) {
        return null;
    }

    // 未实现，返回 null
    @RequestMapping(value = "/blobRefClassSearch", method = RequestMethod.POST)
    public @ResponseBody List<Map<String, String>> blobRefClassSearch(RefViewModelVO refViewModelVO) {
        return null;
    }

    /**
     * 参照处理树级联
     */
    @RequestMapping(value = "/blobRefTree", method = RequestMethod.POST)
    public @ResponseBody Map<String, Object> blobRefTree(@RequestBody RefViewModelVO refViewModelVO) {
        Map<String, Object> results = new HashMap<String, Object>();
        try {
            List<Dept> rtnVal = null;
            if (refViewModelVO == null) {
                logger.error("\u53c2\u7167\u670d\u52a1\uff0cblobRefTree\u53c2\u6570\u4e3a\u7a7a\uff1a");
                return results;
            }
            if (StringUtils.isNotBlank(refViewModelVO.getPk_org())) {
                rtnVal = this.deptService.getByOrganizationId(refViewModelVO.getPk_org());
            } else if (StringUtils.isNotBlank(refViewModelVO.getContent())) {
                rtnVal = this.deptService.likeSearch("name", refViewModelVO.getContent());
            } else {
                rtnVal = this.deptService.getAll();
            }
            List<Map<String, String>> list = this.buildRtnValsOfRef(rtnVal, refViewModelVO);
            this.processParentChildRelationship(list);
            results.put("dataList", list);// 树形参照数据
            results.put("refViewModel", refViewModelVO);// 所有前台配置项
        } catch (BusinessException e) {
            logger.error("\u53c2\u7167\u670d\u52a1\uff0cblobRefTree\u5f02\u5e38\uff1a", e);
        } catch (NoSuchFieldException e) {
            logger.error("\u53c2\u7167\u670d\u52a1\uff0cblobRefTree\u5f02\u5e38\uff1a", e);
        }
        return results;
    }

    /**
     * 参照处理搜索
     */
    @RequestMapping(value = "/blobRefSearch", method = RequestMethod.POST)
    public @ResponseBody Map<String, Object> blobRefSearch(@RequestBody RefViewModelVO refViewModelVO) {
        // Works only with a non-blank condition, which is used as a department id; otherwise the
        // empty map is returned. Unlike blobRefTree, dataList here holds the Dept entity itself
        // rather than flattened maps, and no permission filter is applied.
        Map<String, Object> results = new HashMap<String, Object>();
        Dept dept = null;
        if (refViewModelVO != null && StringUtils.isNotBlank(refViewModelVO.getCondition())) {
            try {
                dept = this.deptService.getById(refViewModelVO.getCondition());
                List<Dept> list = new ArrayList<Dept>();
                list.add(dept);
                results.put("dataList", list);
                results.put("refViewModel", refViewModelVO);
            } catch (BusinessException e) {
                logger.error("\u53c2\u7167\u670d\u52a1\uff0cblobRefTreeGrid\u5f02\u5e38\uff1a", e);
            }
        }
        return results;
    }

    /**
     * 设置树形参照的父子孙字段关系
     * 
     * @param data
     *            要处理的数据
     */
    private void processParentChildRelationship(List<Map<String, String>> data) {
        // Uses the same two-pass leaf and parent marking as the other reference controller. Here a
        // blank pid is skipped, and a pid pointing outside the list is replaced with a real null.
        // Example: for rows A(pid="") and B(pid=A), B becomes a leaf and A keeps its empty pid.
        if (data != null && !data.isEmpty()) {
            Set<String> ids = new HashSet<String>();
            Set<String> pids = new HashSet<String>();
            for (Map<String, String> map : data) {
                ids.add(map.get("id"));
                pids.add(map.get("pid"));
            }
            for (Map<String, String> map : data) {
                if (StringUtils.isNotBlank(map.get("id")) && !pids.contains(map.get("id")))
                    map.put("isLeaf", "true");
                if (StringUtils.isNotBlank(map.get("pid")) && !ids.contains(map.get("pid")))
                    map.put("pid", null);
            }
        }
    }

    /**
     * 根据条件查询结果,构造参照所需返回的Map<String, String>
     */
    private List<Map<String, String>> buildRtnValsOfRef(List<Dept> deptList, RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();

        List<Dept> permittedList = null;
        try {
            // Filters against the department data-permission type, matching on the id field with
            // the request's client parameter.
            permittedList = dataPermissionCenter.filterData(deptList, DataPermissionConstract.DATA_DEPT, "id",
                    refViewModelVO.getClientParam());
        } catch (BusinessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A failed filter leaves permittedList null, and an empty list is returned after the stack
        // trace is printed.
        if (permittedList == null) {
            return results;
        }
        for (Dept entity : permittedList) {
            Map<String, String> refDataMap = new HashMap<String, String>();
            // Each null field becomes an empty string. The id and pid sets built later therefore
            // hold "" rather than null, and processParentChildRelationship skips a root's "" pid
            // through its blank check.
            refDataMap.put("id", entity.getId() == null ? "" : entity.getId());
            refDataMap.put("pid", entity.getParent_id() == null ? "" : entity.getParent_id());
            refDataMap.put("refname", entity.getName() == null ? "" : entity.getName());
            refDataMap.put("refcode", entity.getCode() == null ? "" : entity.getCode());
            refDataMap.put("refpk", entity.getId() == null ? "" : entity.getId());
            results.add(refDataMap);
        }
        return results;
    }
}
