/*
 * Serves a department tree reference through four lookups: a name search, a code search, a key
 * lookup and a full tree load. Each lookup gets Dept entities from IDeptService and passes them to
 * buildRtnValsOfRef. That method turns each entity into a map with id, pid, refname, refcode and
 * refpk keys. Only the full tree load then runs processParentChildRelationship, which marks leaf
 * nodes and clears parent ids that point outside the returned list. Each lookup logs the failures
 * it catches and returns an empty list or map.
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
    @Autowired
    private IDeptService deptService;

    @Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
        // The superclass runs first, so the name, root name and match flag set below are the
        // values returned.
        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("部门");
        refViewModel.setRootName("部门");
        refViewModel.setIsMatchPkWithWherePart(false);
        return refViewModel;
    }

    public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Searches on the name field, with the request content as the keyword; results starts
            // empty, so a caught failure returns an empty list rather than null.
            List<Dept> rtnVal = deptService.likeSearch("name", refViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal);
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
        Map<String, Object> results = new HashMap<>();
        try {
            // Ignores the request content and always loads every department; only
            // BusinessException is caught here, so other runtime exceptions propagate to the
            // caller.
            List<Dept> rtnVal = deptService.getAll();
            List<Map<String, String>> list = buildRtnValsOfRef(rtnVal);
            // Runs on the built maps, so it must come after buildRtnValsOfRef; it changes the maps
            // in place before they are placed under "dataList".
            processParentChildRelationship(list);
            results.put("dataList", list);
            results.put("refViewModel", refViewModelVo);
        } catch (BusinessException e) {
            log.error("参照服务，getCommonRefData异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Same as filterRefJSON but on the code field; there is no catch-all here, so only
            // NoSuchFieldException and BusinessException turn into an empty result.
            List<Dept> rtnVal = deptService.likeSearch("code", refViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal);
        } catch (NoSuchFieldException e) {
            log.error("属性不存在：", e);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        }
        return results;
    }

    public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Wraps the requested primary key value(s) in a list for getByIds.
            List<Dept> rtnVal = deptService.getByIds(Arrays.asList(refViewModelVO.getPk_val()));
            results = buildRtnValsOfRef(rtnVal);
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
        // Example: A(id=1,pid=null), B(id=2,pid=1), C(id=3,pid=9) gives ids {1,2,3} and pids
        // {null,1,9}; B and C get isLeaf "true", and C's pid 9 is not an id, so it is cleared.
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
            // Blank parent ids are left as they are; a parent id not found among the ids is
            // replaced with a real null, not the string "null".
            if (StringUtils.isNotBlank(map.get("pid")) && !ids.contains(map.get("pid"))) {
                map.put("pid", null);
            }
        }
    }

    /**
     * 封装返回结果（部门）
     */
    private List<Map<String, String>> buildRtnValsOfRef(List<Dept> deptList) {
        List<Map<String, String>> results = new ArrayList<>();
        // The id is written twice, as "id" for the tree links and as "refpk" for the selected key;
        // the input order is kept.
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
}
