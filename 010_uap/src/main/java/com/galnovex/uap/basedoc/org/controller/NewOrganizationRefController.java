/*
 * Serves organization picker data over POST endpoints, and only blobRefTree has a body. That
 * endpoint loads either the children of a tree node or a flat list, where the flat list is a
 * name/code keyword search or every organization. Each list goes through buildRtnValsOfRef, which
 * applies data-permission filtering and flattens each organization into a string-keyed map. The
 * flat list also goes through processParentChildRelationship, which marks leaves and detaches
 * parents that are missing from the list.
 */
package com.galnovex.uap.basedoc.org.controller;

import com.galnovex.uap.authorization.dataPermission.constract.DataPermissionConstract;
import com.galnovex.uap.authorization.dataPermission.util.DataPermissionCenter;
import com.galnovex.uap.basedoc.org.entity.RefViewModelVO;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;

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

/**
 * 功能说明：参照相关的控制器
 */
@Controller
@RequestMapping("/neworganizationRef")
public class NewOrganizationRefController {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	//参照支持模糊匹配的字段
	private static final String[] attrs = new String[]{"name", "code"};
	@Autowired
	private IOrganizationService organizationService;
	@Autowired
	private DataPermissionCenter dataPermissionCenter;

	@RequestMapping(value = "/matchPKRefJSON", method = RequestMethod.POST)
	public @ResponseBody
	List<Map<String, String>> matchPKRefJSON(RefViewModelVO refViewModelVO) {
		
		return null;
	}

	@RequestMapping(value = "/filterRefJSON", method = RequestMethod.POST)
	public @ResponseBody
	List<Map<String, String>> filterRefJSON(RefViewModelVO refViewModelVO) {
		
		return null;
	}

	@RequestMapping(value = "/matchBlurRefJSON", method = RequestMethod.POST)
	public @ResponseBody
	List<Map<String, String>> matchBlurRefJSON(RefViewModelVO refViewModelVO) {
		return null;
	}

	@RequestMapping(value = "/blobRefClassSearch", method = RequestMethod.POST)
	public @ResponseBody
	List<Map<String, String>> blobRefClassSearch(RefViewModelVO refViewModelVO) {
		return null;
	}

	/**
	 * <b>说明：</b> 加载树节点，查询参照数据列表
	 * 
	 * <b>参数：</b> @param refViewModelVO 参照信息 @return dataList 树节点数据 refViewModel
	 * 参照信息
	 */
	@RequestMapping(value = "/blobRefTree", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> blobRefTree(@RequestBody RefViewModelVO refViewModelVO) {
		Map<String, Object> results = new HashMap<String, Object>();

		try {
			// Tree mode returns only the children of the requested node, so rows whose parents are
			// off screen are expected and the parent fix-up is skipped.
			if (refViewModelVO.isTreeloadData()) {
				
				// 1.加载树节点数据
				List<Organization> rtnVal = organizationService.getByParentIdRef(refViewModelVO.getTreeNode());
				List<Map<String, Object>> list = buildRtnValsOfRef(rtnVal,refViewModelVO);
				results.put("dataList", list);
				results.put("refViewModel", refViewModelVO);
			} else {
				
				// 2.加载参照数据
				List<Organization> rtnVal = new ArrayList<Organization>();
				// A non-empty content string switches to keyword search over name and code, and
				// otherwise every organization is loaded.
				if(StringUtils.isNotEmpty(refViewModelVO.getContent())) // 执行模糊搜索
				{
					String keyword = refViewModelVO.getContent();
					rtnVal = organizationService.likeSearch(attrs, keyword);
				}else
					rtnVal = organizationService.getAll();			
				List<Map<String, Object>> list = buildRtnValsOfRef(rtnVal,refViewModelVO);
				processParentChildRelationship(list);
				results.put("dataList", list);
				results.put("refViewModel", refViewModelVO);
			}
		} catch (BusinessException e) {
			logger.error("参照服务，getCommonRefData异常：", e);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return results;
	}

	@RequestMapping(value = "/blobRefSearch", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> blobRefSearch(RefViewModelVO refViewModelVO) {
		
		return null;
	}

	//构建参照数据
	private List<Map<String, Object>> buildRtnValsOfRef(List<Organization> orgList,RefViewModelVO refViewModelVO) {
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		List<Organization> permittedList=null;
		try{
			// Keeps only the organizations the current client may see under the organization
			// data-permission rule, matching on the "id" field. Any failure there yields an empty
			// row list instead of unfiltered data.
			permittedList=dataPermissionCenter.filterData(
					orgList, 
					DataPermissionConstract.DATA_ORGANIZATION, 
					"id",
					refViewModelVO.getClientParam());
		}catch (BusinessException e) {
			logger.error("参照服务，数据权限过滤异常：", e);
			return results;
		} catch (NoSuchFieldException | IllegalAccessException e) {
			logger.error("参照服务，数据权限过滤异常：", e);
			return results;
		}
				
		List<Object> refpkList = new ArrayList<Object>();
		Map<String, Object> refDataMap = null;
		for (Organization entity : permittedList) {
			refDataMap = new HashMap<String, Object>();
			// Null ids, parent ids, names and codes become empty strings, so later steps never see
			// a null value for these keys.
			refDataMap.put(
					"id",
					entity.getId() == null ? "" : entity.getId());
			refDataMap.put(
					"pid",
					entity.getParent_id() == null ? "" : entity.getParent_id());
			refDataMap.put(
					"refname",
					entity.getName() == null ? "" : entity.getName());
			refDataMap.put(
					"refcode",
					entity.getCode() == null ? "" : entity.getCode());
			refDataMap.put(
					"refpk",
					entity.getId() == null ? "" : entity.getId());
			// Starts as the entity's own leaf flag, and processParentChildRelationship may later
			// overwrite it with the string "true".
			refDataMap.put(
					"isLeaf",
					entity.isLeaf());
			results.add(refDataMap);
		}
		return results;
	}

	// 标记叶子节点，并把不在列表中的父节点置为"null"
	private void processParentChildRelationship(List<Map<String, Object>> data) {
		// Collects every id and every parent id first, so each row can be checked against the
		// whole list whatever its position.
		if (data == null || data.isEmpty())
			return;
		Set<String> ids = new HashSet<String>();
		Set<String> pids = new HashSet<String>();
		for (Map<String, Object> map : data) {
			ids.add((String) map.get("id"));
			pids.add((String) map.get("pid"));
		}
		for (Map<String, Object> map : data) {

			// 1.还原叶子节点
			if (StringUtils.isNotBlank((String)map.get("id"))
					&& !pids.contains(map.get("id")))
				map.put("isLeaf", "true");
			// 2.处理父子关系
			if (map.get("pid") != null && !ids.contains(map.get("pid")))
				map.put("pid", "null");
		}
	}
}
