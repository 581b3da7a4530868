/*
 * Serves a tree-style department reference for one organization. Each public method fetches Dept
 * records through IDeptService and narrows them. It then hands them to buildRtnValsOfRef, which
 * filters them by data permission and flattens each record into a string map with id, pid,
 * refname, refcode and refpk keys. The name search, code search and primary-key lookup pass
 * through getMatchVals to keep only departments of the requested organization. getCommonRefData
 * loads by organization directly, can filter by keyword, and then marks leaves and detached
 * parents through processParentChildRelationship. Caught exceptions are logged, and the method
 * returns the empty container it created up front.
 */
package com.galnovex.uap.basedoc.dept.controller;

import com.galnovex.uap.authorization.dataPermission.constract.DataPermissionConstract;
import com.galnovex.uap.authorization.dataPermission.util.DataPermissionCenter;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.service.IWBUserService;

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
@RequestMapping(value = "/deptUnderOrgRef")
public class DeptUnderOrgRefController extends AbstractTreeRefModel {

    private final static String resourceTypeCode = "departmentAll";
    private static final Logger log = LoggerFactory.getLogger(DeptUnderOrgRefController.class);

    @Autowired
    private IDeptService deptService;

    @Autowired
    private IWBUserService userService;

    /**
     * Every list that reaches the client passes through this filter in buildRtnValsOfRef.
     */
    @Autowired
    private DataPermissionCenter dataPermissionCenter;

    /**
     * Lets the base model fill refViewModel first, then overwrites its reference name and root
     * label and turns off multi-selection. The same object that came in is returned.
     */
    @Override
    public RefViewModelVO getRefModelInfo(
            @org.springframework.web.bind.annotation.RequestBody RefViewModelVO refViewModel) {

        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("\u7ec4\u7ec7\u4e0b\u90e8\u95e8");
        refViewModel.setRootName("\u90e8\u95e8\u5217\u8868");
        refViewModel.setIsMultiSelectedEnabled(false);
        // 还可以在这儿设置一些想要在客户端显示的信息，如：gridModelInfo里客户端展示列数等信息
        return refViewModel;
    }

    /**
     * Name search: likeSearch runs on the name field with the request content. Only departments
     * whose organization id equals pk_org are kept, and permission filtering follows. Any
     * exception leaves the empty list as the result.
     */
    public List<Map<String, String>> filterRefJSON(
            @org.springframework.web.bind.annotation.RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            List<Dept> rtnVal = deptService.likeSearch("name", refViewModelVO.getContent());
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal), refViewModelVO);
        } catch (NoSuchFieldException e) {
            log.error("\u5c5e\u6027\u4e0d\u5b58\u5728\uff1a", e);
        } catch (BusinessException e) {
            log.error("\u67e5\u8be2\u5f02\u5e38\uff1a", e);
        } catch (Exception e) {
            log.error("\u670d\u52a1\u5f02\u5e38\uff1a", e);
        }
        return results;
    }

    /**
     * Loads all departments of pk_org and, when content is non-empty, keeps those whose name or
     * code contains it. The flattened list gets tree flags and is returned under dataList, with
     * the request echoed back under refViewModel. Only BusinessException is caught here; other
     * exceptions leave the method.
     */
    public Map<String, Object> getCommonRefData(
            @org.springframework.web.bind.annotation.RequestBody RefViewModelVO refViewModelVO) {
        Map<String, Object> results = new HashMap<String, Object>();
        try {
            List<Dept> rtnVal = deptService.getByOrganizationId(refViewModelVO.getPk_org());
            if (StringUtils.isNotEmpty(refViewModelVO.getContent())) {
                rtnVal = this.filterMatchResults(rtnVal, refViewModelVO.getContent());
            }
            List<Map<String, String>> list = buildRtnValsOfRef(rtnVal, refViewModelVO);
            processParentChildRelationship(list);
            results.put("dataList", list);
            results.put("refViewModel", refViewModelVO);
        } catch (BusinessException e) {
            log.error("\u53c2\u7167\u670d\u52a1\uff0cgetCommonRefData\u5f02\u5e38\uff1a", e);
        }
        return results;
    }

    /**
     * Same flow as filterRefJSON, but the like-search runs on the code field.
     */
    public List<Map<String, String>> matchBlurRefJSON(
            @org.springframework.web.bind.annotation.RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            List<Dept> rtnVal = deptService.likeSearch("code", refViewModelVO.getContent());
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal), refViewModelVO);
        } catch (NoSuchFieldException e) {
            log.error("\u5c5e\u6027\u4e0d\u5b58\u5728\uff1a", e);
        } catch (BusinessException e) {
            log.error("\u67e5\u8be2\u5f02\u5e38\uff1a", e);
        } catch (Exception e) {
            log.error("\u670d\u52a1\u5f02\u5e38\uff1a", e);
        }
        return results;
    }

    /**
     * Wraps pk_val with Arrays.asList and looks the departments up by id. The organization and
     * permission filters still apply, so a department of another organization is dropped from the
     * result.
     */
    public List<Map<String, String>> matchPKRefJSON(
            @org.springframework.web.bind.annotation.RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            List<Dept> rtnVal = deptService.getByIds(Arrays.asList(refViewModelVO.getPk_val()));
            results = buildRtnValsOfRef(getMatchVals(refViewModelVO.getPk_org(), rtnVal), refViewModelVO);
        } catch (BusinessException e) {
            log.error("\u67e5\u8be2\u5f02\u5e38\uff1a", e);
        } catch (Exception e) {
            log.error("\u670d\u52a1\u5f02\u5e38\uff1a", e);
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
        // Works in two passes. The first collects every id and every pid. The second marks a row
        // as a leaf when no row names it as parent, and sets a pid that points outside the list to
        // the string "null" so the row shows as a root. Example: for rows A(pid=X) and B(pid=A), B
        // becomes a leaf, A does not, and A's pid becomes "null" because X is not an id. A null
        // pid is left untouched.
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
                if (map.get("pid") != null && !ids.contains(map.get("pid")))
                    map.put("pid", "null");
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
            // Filters against the department data-permission type, matching records by their id
            // field and using the client parameter carried in the request.
            permittedList = dataPermissionCenter.filterData(deptList, DataPermissionConstract.DATA_DEPT, "id",
                    refViewModelVO.getClientParam());
        } catch (BusinessException e) {
            log.error("\u6570\u636e\u6743\u9650\u8fc7\u6ee4\u5f02\u5e38\uff1a", e);
        } catch (NoSuchFieldException e) {
            log.error("\u6570\u636e\u6743\u9650\u8fc7\u6ee4\u5f02\u5e38\uff1a", e);
        } catch (IllegalAccessException e) {
            log.error("\u6570\u636e\u6743\u9650\u8fc7\u6ee4\u5f02\u5e38\uff1a", e);
        }
        // If filtering threw one of the three caught exceptions, permittedList is still null and
        // an empty list is returned.
        if (permittedList == null) {
            return results;
        }
        // Values are copied as they are, so a null field on the entity becomes a null map value.
        // refpk always repeats id.
        for (Dept entity : permittedList) {
            Map<String, String> refDataMap = new HashMap<String, String>();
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
     * Keeps a department only when its organization_id equals organizationId. A null or empty
     * input list yields an empty list.
     */
    private List<Dept> getMatchVals(String organizationId, List<Dept> deptList) {
        List<Dept> results = new ArrayList<Dept>();
        if (!CollectionUtils.isEmpty(deptList)) {
            for (Dept dept : deptList) {
                if (dept.getOrganization_id().equals(organizationId)) {
                    results.add(dept);
                }
            }
        }
        return results;
    }

    /**
     * 筛选匹配 名称、编码的结果
     */
    private List<Dept> filterMatchResults(List<Dept> deptList, String keywords) {
        // Does a case-sensitive substring match on either name or code. An empty input list yields
        // an empty result.
        List<Dept> results = new ArrayList<Dept>();
        if (CollectionUtils.isNotEmpty(deptList)) {
            for (Dept dept : deptList) {
                if (dept.getName().contains(keywords) || dept.getCode().contains(keywords)) {
                    results.add(dept);
                }
            }
        }
        return results;
    }
}
