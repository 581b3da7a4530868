/*
 * Serves a tree-style organization picker: each public method loads organizations through
 * IOrganizationService, then passes them to buildRtnValsOfRef. That helper drops the records the
 * data-permission check rejects and flattens the rest into string maps with id, pid, refname,
 * refcode and refpk keys. getCommonRefData returns the whole tree and also runs
 * processParentChildRelationship to mark leaves and re-root orphaned rows. The other lookups
 * return flat lists by name, code or primary key. Every method logs lookup failures and returns an
 * empty result rather than throwing to the caller.
 */
package com.galnovex.uap.basedoc.org.controller;

import com.galnovex.uap.authorization.dataPermission.constract.DataPermissionConstract;
import com.galnovex.uap.authorization.dataPermission.util.DataPermissionCenter;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.service.IWBUserService;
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

	private static final String resourceTypeCode = "organization";

	/**
	 * Columns that getCommonRefData matches the search text against, joined with OR.
	 */
	private static final String[] attrs = { "name", "code" };

	private static final Logger log = LoggerFactory.getLogger(OrganizationRefController.class);

	@Autowired
	private IOrganizationService organizationService;

	@Autowired
	private IWBUserService userService;

	@Autowired
	private DataPermissionCenter dataPermissionCenter;


	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// The superclass fills the defaults first, so the title, root label and single-select flag
		// set below override them.
		super.getRefModelInfo(refViewModel);
		refViewModel.setRefName("组织");
		refViewModel.setRootName("组织列表");
		refViewModel.setIsMultiSelectedEnabled(false);
		return refViewModel;
	}

	/**
	 * 根据名称模糊查询
	 * 
	 * @param refViewModelVo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// Matches organizations whose name contains the text. If the lookup throws, the log
			// entry is written and the initially empty list is returned.
			List<Organization> rtnVal = organizationService.likeSearch("name", refViewModelVo.getContent());

			// 构造返回数据
			results = buildRtnValsOfRef(rtnVal,refViewModelVo);
		} catch (NoSuchFieldException e) {
			log.error("属性不存在：", e);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		return results;
	}

	public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVo) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<Organization> rtnVal = new ArrayList<Organization>();
			// 有模糊匹配值时，按照模糊匹配进行查询
			if (StringUtils.isNotEmpty(refViewModelVo.getContent())) {
				String keyword = refViewModelVo.getContent();
				rtnVal = organizationService.likeSearch(attrs, keyword);
			} else {
				// 默认情况下，查询组织全集
				rtnVal = organizationService.getAll();
			}
			// 构造返回数据
			List<Map<String, String>> list = buildRtnValsOfRef(rtnVal,refViewModelVo);
			// This step runs only here, because only this method's rows feed the tree view; the
			// other methods return plain lists.
			processParentChildRelationship(list);
			results.put("dataList", list);
			// The request model is echoed back next to the rows. If an exception is caught,
			// neither key is put and the map comes back empty.
			results.put("refViewModel", refViewModelVo);
		}catch (BusinessException e) {
			log.error("参照服务，getCommonRefData异常：", e);
		}catch (NoSuchFieldException e) {
			log.error("组织参照服务异常，实体没有对应属性：", e);
		}
		return results;
	}

	/**
	 * 根据编码模糊查询
	 * 
	 * @param refViewModelVo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			List<Organization> rtnVal = organizationService.likeSearch("code", refViewModelVo.getContent());

			results = buildRtnValsOfRef(rtnVal, refViewModelVo);

		} catch (NoSuchFieldException e) {
			log.error("属性不存在：", e);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		return results;
	}

	/**
	 * 根据ID精确查询
	 * 
	 * @param refViewModelVo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVo) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// The tenant comes from the current context, and the single pk value is wrapped as a
			// one-element id list. Any exception, not just BusinessException, yields an empty
			// list.
			List<Organization> rtnVal = organizationService.getByIds(CommonUtils.getTenantId(),
					Arrays.asList(refViewModelVo.getPk_val()));

			// 构造返回数据
			results = buildRtnValsOfRef(rtnVal,refViewModelVo);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		} catch (Exception e) {
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * Works in place on the built rows, comparing ids against parent ids within this result set
	 * only, not the database.
	 */
	private void processParentChildRelationship(List<Map<String, String>> data) {
		if (data != null && !data.isEmpty()) {
			Set<String> ids = new HashSet<String>();
			Set<String> pids = new HashSet<String>();
			for (Map<String, String> map : data) {
				ids.add(map.get("id"));
				pids.add(map.get("pid"));
			}

			for (Map<String, String> map : data) {
				if(StringUtils.isNotBlank(map.get("id"))) {
					// A row whose id no other row names as its parent gets isLeaf "true". For rows
					// 1 (pid "") and 2 (pid "1"), only row 2 is marked.
					if(!pids.contains(map.get("id"))) {
						map.put("isLeaf","true");
					}
				}

				// Rows from buildRtnValsOfRef never have a null pid, so this check always passes.
				// Any pid with no matching row, including a root's empty pid, becomes the string
				// "null", which shows that row as top-level. A row whose parent was filtered out
				// by the search or the permission check is re-rooted this way.
				if(map.get("pid") != null) {
					if(!ids.contains(map.get("pid"))) {
						map.put("pid","null");
					}
				}
			}

		}


	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> buildRtnValsOfRef(List<Organization> orgList, RefViewModelVO refViewModelVO) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		List<Organization> permittedList = new ArrayList<Organization>();
        try {
            // Only the organizations that the client parameters allow are kept, matched on the id
            // field. If the filter throws, permittedList stays empty and the method returns no
            // rows.
            permittedList = dataPermissionCenter.filterData(orgList, DataPermissionConstract.DATA_ORGANIZATION, "id", refViewModelVO.getClientParam());
        }  catch (BusinessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (Organization entity : permittedList) {
			Map<String, String> refDataMap = new HashMap<String, String>();
			// Null entity fields become empty strings, so every row carries all five keys with
			// non-null values.
			refDataMap.put("id", entity.getId() == null ? "" : entity.getId());
			refDataMap.put("pid", entity.getParent_id() == null ? "" : entity.getParent_id());
			refDataMap.put("refname", entity.getName() == null ? "" : entity.getName());
			refDataMap.put("refcode", entity.getCode() == null ? "" : entity.getCode());
			// The picker's key value repeats the organization id.
			refDataMap.put("refpk", entity.getId() == null ? "":entity.getId());
			results.add(refDataMap);
		}
		return results;
	}

}
