/*
 * Serves a single-select user group picker for a tree UI. Each lookup loads groups from the
 * service, either by keyword, all of them, or one by the first pk. buildRtnValsOfRef turns each
 * group into a map with id, pid, refname, refcode and refpk. getCommonRefData also marks leaves
 * and turns any pid that points outside the result into "null", so those nodes show as roots.
 * Service errors are logged and an empty result is returned.
 */
package com.galnovex.uap.wb.web.controller.ref;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.usergroup.UserGroup;
import com.galnovex.uap.wb.service.management.usergroup.IUserGroupService;

import iuap.ref.sdk.refmodel.model.AbstractTreeRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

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

/**
 * 门户 - 用户组档案参照
 *
 */
@Controller
@RequestMapping(value = "/userGroupRef")
public class WBUserGroupRefController extends AbstractTreeRefModel{
	private static final Logger log = LoggerFactory.getLogger(WBUserGroupRefController.class);
	
	@Autowired
	private IUserGroupService userGroupService;
	
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// The parent's return value is ignored; the same request object is modified and returned.
		super.getRefModelInfo(refViewModel);
		refViewModel.setRefName("用户组");
		refViewModel.setRootName("用户组列表");
		refViewModel.setIsMultiSelectedEnabled(false);
		return refViewModel;
	}

	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String,String>> results = new ArrayList<Map<String,String>>();
		try {
			List<UserGroup> userGroups = null;
			// isNotEmpty lets whitespace-only content through, so such text still goes to
			// findByKeyword.
			if(StringUtils.isNotEmpty(refViewModelVo.getContent())) {
				String keyword = refViewModelVo.getContent();
				userGroups = userGroupService.findByKeyword(keyword);
			} else {
				userGroups = userGroupService.getAll();
			}
			results = buildRtnValsOfRef(userGroups);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		return results;
	}

	public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVo) {
		Map<String, Object> results = new HashMap<String, Object>();
		
		try {
			List<UserGroup> rtnVal = new ArrayList<UserGroup>();
			
			if(StringUtils.isNotEmpty(refViewModelVo.getContent())) {
				String keyword = refViewModelVo.getContent();
				rtnVal = userGroupService.findByKeyword(keyword);
			} else {
				rtnVal = userGroupService.getAll();
			}
			
			List<Map<String, String>> list = buildRtnValsOfRef(rtnVal);
			// Must run after the maps are built, because it edits them in place to set isLeaf and
			// root pids.
			processParentChildRelationship(list);
			
			results.put("dataList", list);
			results.put("refViewModel", refViewModelVo);
		} catch (BusinessException e) {
			log.error("参照服务，getCommonRefData异常：", e);
			// On failure both keys are still present, with an empty data list.
			results.put("dataList", new ArrayList<Map<String, String>>());
			results.put("refViewModel", refViewModelVo);
		}
		return results;
	}

	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String,String>> results = new ArrayList<Map<String,String>>();
		
		try {
			// The content is ignored here; every user group is returned.
			List<UserGroup> rtnVal = userGroupService.getAll();
			results = buildRtnValsOfRef(rtnVal);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		
		return results;
	}

	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String,String>> results = new ArrayList<Map<String,String>>();
		try {
			List<UserGroup> rtnVal = new ArrayList<UserGroup>();
			// Only the first pk is looked up; a null or empty pk_val throws, the second catch logs
			// it, and an empty list is returned.
			UserGroup appmenu = userGroupService.findById(refViewModelVo.getPk_val()[0]);
			rtnVal.add(appmenu);
			results = buildRtnValsOfRef(rtnVal);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		} catch (Exception e) {
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	/**
	 * 处理父子关系
	 * 
	 * @param data
	 */
	private void processParentChildRelationship(List<Map<String, String>> data) {
		// A null or empty list is left unchanged.
		if (data != null && data.isEmpty() == false) {
			Set<String> ids = new HashSet<String>();
			Set<String> pids = new HashSet<String>();

			// 标注所有的pid和id
			for (Map<String, String> map : data) {
				// Both sets are filled in a first pass so that the second pass can test each node
				// against the whole list.
				ids.add(map.get("id"));
				pids.add(map.get("pid"));
			}

			// 修正其中的层级关系,使得最顶级的父节点在js中的pid为null
			for (Map<String, String> map : data) {
				if(StringUtils.isNotBlank(map.get("id"))) {
					// Example: A with pid null and B with pid A gives pids {null, A}; A is a
					// parent, so only B is marked as a leaf.
					if (pids.contains(map.get("id")) == false) {
						// 如果该id中不在parentID中,标注该节点为叶子节点
						map.put("isLeaf", "true");
					}
				}
				// A null pid is left as is; a pid that names no id in the list, for example C with
				// pid X when X was not loaded, becomes the string "null", so C is shown as a root.
				if (map.get("pid") != null) {
					// 如果该pid中不在ID中
					if (ids.contains(map.get("pid")) == false) {
						// 将pid标注为null,即设定为顶级父节点
						map.put("pid", "null");
					}
				}
			}
		}

	}
	
	/**
	 * 按照要求需要的格式，构造返回节点信息
	 * 
	 * @param menuList
	 * @return
	 */
	private List<Map<String, String>> buildRtnValsOfRef(List<UserGroup> menuList) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		
		if(menuList != null && menuList.isEmpty() == false) {
			for (UserGroup entity : menuList) {
                Map<String, String> refDataMap = new HashMap<String, String>();
                refDataMap.put("id", entity.getId());
                refDataMap.put("pid", entity.getPid());
                refDataMap.put("refname", entity.getName());
                refDataMap.put("refcode", entity.getCode());
                // The group id is used both as the tree id and as refpk, so the value selected in
                // the picker is the group id.
                refDataMap.put("refpk", entity.getId());
                results.add(refDataMap);
            }
		}
		return results;
	}
}
