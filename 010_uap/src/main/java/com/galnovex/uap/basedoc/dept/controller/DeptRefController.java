/*
 * Serves the department reference picker by supplying department data to the tree reference model
 * it extends: a full-tree load, a name search, a code search and an id match. Each query fetches
 * Dept rows from the department service and passes them through buildRtnValsOfRef. That method
 * filters the rows by the caller's department data permissions, then flattens each one into a map
 * with id, pid, refname, refcode and refpk. Only the full-tree load then runs
 * processParentChildRelationship to mark leaves and re-root nodes whose parent is absent. Caught
 * failures are logged and give an empty list or map.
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/deptRef")
public class DeptRefController extends AbstractTreeRefModel {

    private static final Logger log = LoggerFactory.getLogger(DeptRefController.class);

    private static final String resourceTypeCode = "departmentAll";

    @Autowired
    private IDeptService deptService;

    @Autowired
    private IWBUserService userService;

    @Autowired
    private DataPermissionCenter dataPermissionCenter;

    @Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
        // The base class fills in the common settings first; this class then sets the picker
        // title, the root name and the pk-matching flag.
        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("部门");
        refViewModel.setRootName("部门");
        refViewModel.setIsMatchPkWithWherePart(false);
        return refViewModel;
    }

    public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            // Fuzzy search on name using the text the user typed; matchBlurRefJSON does the same
            // search on code.
            List<Dept> rtnVal = deptService.likeSearch("name", refViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal, refViewModelVO);
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }

        return results;
    }

    public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVo) {
        Map<String, Object> results = new HashMap<String, Object>();

        try {
            List<Dept> rtnVal = this.deptService.getAll();

            List<Map<String, String>> list = buildRtnValsOfRef(rtnVal, refViewModelVo);

            // Leaf flags and orphan handling need the whole permitted set, so they run only here,
            // where every department is loaded.
            processParentChildRelationship(list);

            results.put("dataList", list);
            // 返回refViewModel本身
            results.put("refViewModel", refViewModelVo);
        } catch (BusinessException e) {
            log.error("参照服务，getCommonRefData异常：", e);
        }

        return results;
    }

    public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            List<Dept> rtnVal = deptService.likeSearch("code", refViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal, refViewModelVO);
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        try {
            // pk_val holds the selected ids, and the permission filter still applies, so an id the
            // user may not see is dropped from the match.
            List<Dept> rtnVal = deptService.getByIds(Arrays.asList(refViewModelVO.getPk_val()));
            results = buildRtnValsOfRef(rtnVal, refViewModelVO);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }

        return results;
    }

    /**
     * Works in two passes because both checks need the complete id and parent-id sets. Example:
     * a(pid ""), b(pid a), c(pid x), with x not in the list. Here a has a child, so it gets no
     * flag. b and c are never anyone's parent, so both get isLeaf "true". c's parent x is missing,
     * so its pid becomes null. A null or empty list is left as is.
     */
    private void processParentChildRelationship(List<Map<String, String>> data) {
        if (data != null && !data.isEmpty()) {
            Set<String> ids = new HashSet<String>();
            Set<String> pids = new HashSet<String>();

            for (Map<String, String> map : data) {
                // ID
                ids.add(map.get("id"));
                // 父ID
                pids.add(map.get("pid"));
            }

            for (Map<String, String> map : data) {
                // 处理leaf节点
                if (StringUtils.isNotBlank(map.get("id")) && !pids.contains(map.get("id"))) {
                    map.put("isLeaf", "true");
                }

                // 处理跳级显示节点
                if (StringUtils.isNotBlank(map.get("pid")) && !ids.contains(map.get("pid"))) {
                    // A null pid makes the node a root, so a department whose parent was left out,
                    // for example by the permission filter, still shows up.
                    map.put("pid", null);
                }
            }
        }
    }

    private List<Map<String, String>> buildRtnValsOfRef(List<Dept> deptList, RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();

        // 按数据权限过滤部门
        List<Dept> permittedList = null;
        try {
            // filterData checks each department's id field against the DATA_DEPT rule for the
            // client parameters. Any of the three checked exceptions ends the build with an empty
            // list instead of returning unfiltered rows.
            permittedList = dataPermissionCenter.filterData(deptList, DataPermissionConstract.DATA_DEPT, "id",
                refViewModelVO.getClientParam());
        } catch (BusinessException e) {
            log.error("数据权限过滤异常：", e);
            return results;
        } catch (NoSuchFieldException e) {
            log.error("数据权限过滤异常：", e);
            return results;
        } catch (IllegalAccessException e) {
            log.error("数据权限过滤异常：", e);
            return results;
        }

        for (Dept entity : permittedList) {
            Map<String, String> refDataMap = new HashMap<String, String>();
            // Null properties become "", so every map carries all five keys; refpk repeats the id.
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
