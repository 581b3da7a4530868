/*
 * Serves a single-select menu picker over HTTP from WBAppMenu data. The search endpoints read the
 * tenant from InvocationInfoProxy and fetch menus through IWBAppMenuService. buildRtnValsOfRef
 * then flattens the menus into string maps keyed id, pid, refname, refcode and refpk. Non-empty
 * request content switches filterRefJSON and getCommonRefData from the tenant's virtual menus to a
 * keyword search. Only getCommonRefData passes its rows through processParentChildRelationship. A
 * BusinessException from the service is logged and answered with an empty result.
 */
package com.galnovex.uap.menu.controller.ref;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.menu.entity.WBAppMenu;
import com.galnovex.uap.menu.service.IWBAppMenuService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;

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

@Controller
@RequestMapping("/appMenuRef")
public class WBAppMenuRefController extends AbstractTreeRefModel{

	private static final Logger log = LoggerFactory.getLogger(WBAppMenuRefController.class);

	@Autowired
	private IWBAppMenuService appMenuService;

	@Autowired
	private IWBUserService userService;

	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// Called before the setters below, so their values are the ones returned.
		super.getRefModelInfo(refViewModel);
		//对参照显示定制
		refViewModel.setRefName("菜单");
		refViewModel.setRootName("菜单列表");
		refViewModel.setIsMultiSelectedEnabled(false);
		return refViewModel;
	}

	/**
	 * 主要用于用户选择参照查询，根据用户输入的参照内容进行查询
	 */
	@SuppressWarnings("unused")
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVo){

		// Stays empty if the service throws, so the caller receives an empty list, not an error.
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			List<WBAppMenu> menuList = null;
			if(StringUtils.isNotEmpty(refViewModelVo.getContent())){
				String keyword =   refViewModelVo.getContent();
				// Asks only for virtual nodes ("Y") whose name or code contains the keyword. The
				// rows skip processParentChildRelationship, so no isLeaf flags or pid rewrites
				// appear here.
				menuList = appMenuService.findByNameOrCode(keyword,InvocationInfoProxy.getTenantid(),"Y");
			}else {
				menuList = appMenuService.getAllVirtualMenu(InvocationInfoProxy.getTenantid());
			}
			results = buildRtnValsOfRef(menuList);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		return results;
	}

	/**
	 * 主要用于树展示，查询指定层次范围内的数据
	 */
	@SuppressWarnings("unused")
	public Map<String,Object> getCommonRefData(@RequestBody RefViewModelVO refViewModelVo){
		Map<String,Object> results = new HashMap<String,Object>();
		try {
			List<WBAppMenu> rtnVal = new ArrayList<WBAppMenu>();

			if(StringUtils.isNotEmpty(refViewModelVo.getContent())){
				String keyword =   refViewModelVo.getContent();
				rtnVal = appMenuService.findByNameOrCode(keyword,InvocationInfoProxy.getTenantid(),"Y");
			}else {
				rtnVal = appMenuService.getAllVirtualMenu(InvocationInfoProxy.getTenantid());
			}
			List<Map<String,String>> list = buildRtnValsOfRef(rtnVal);
			// Runs on the complete list, because the leaf and orphan checks compare every row
			// against the ids and pids of all returned rows.
			processParentChildRelationship(list);
			results.put("dataList", list);
			// Echoes the request model back beside the data under a separate key.
			results.put("refViewModel", refViewModelVo);

		} catch (BusinessException e) {
			log.error("参照服务，getCommonRefData异常：", e);
		}

		return results;
	}


	/**
	 * Looks up the current user by the id held in InvocationInfoProxy. A BusinessException from
	 * the lookup propagates to the caller.
	 */
	private boolean isAdmin() throws BusinessException {
		String userId = InvocationInfoProxy.getUserid();
		WBUser user = userService.getOne(userId);
		// Admin status is the user type "2" (system administrator), not the user's name.
		if("2".equals(user.getType())){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 卡片界面的模糊匹配查询，根据模糊匹配的关键字，查询结果
	 */
	@SuppressWarnings("unused")
	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVo){
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// The request content is not read, so every menu from getAll is returned regardless of
			// the typed keyword.
			List<WBAppMenu> rtnVal = appMenuService.getAll();
			results = buildRtnValsOfRef(rtnVal);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}
		return results;
	}

	/**
	 * 卡片界面的修改，加载指定id的参照显示名称
	 */

	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVo){
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			List<WBAppMenu> rtnVal = new ArrayList<WBAppMenu>();
			// Only the first pk is looked up. An empty pk array, or a null lookup result reaching
			// buildRtnValsOfRef, throws. The generic handler below catches it and the list stays
			// empty.
			WBAppMenu appmenu = appMenuService.findById(refViewModelVo.getPk_val()[0]);
			rtnVal.add(appmenu);
			results = buildRtnValsOfRef(rtnVal);
		} catch (BusinessException e) {
			log.error("查询异常：", e);
		}catch (Exception e) {
			log.error("服务异常：", e);
		}
		return results;
	}


	/**
	 * Collects all ids and pids first, then rewrites rows. Example: A(pid root), B(pid A), C(pid
	 * X). B and C get isLeaf "true", A does not. A and C get pid "null", because root and X are
	 * not among the ids.
	 */
	private void processParentChildRelationship(List<Map<String,String>> data) {

		if(data != null && !data.isEmpty()){
			//编辑父子节点关系
			Set<String> ids = new HashSet<String>();
			Set<String> pids = new HashSet<String>();
			for (Map<String,String> map : data) {
				ids.add(map.get("id"));
				pids.add(map.get("pid"));
			}

			for (Map<String,String> map : data) {
				if(StringUtils.isNotBlank(map.get("id")) && !pids.contains(map.get("id"))){
					map.put("isLeaf", "true"); //叶节点设置为真，主要用户key值生成
				}
				// Stores the four-character string "null", not Java null. A row whose pid is
				// already null is left unchanged.
				if(map.get("pid")!=null && !ids.contains(map.get("pid"))){
					map.put("pid", "null"); //虚拟一个pid null，主要用于显示根节点数据
				}
			}
		}
	}

	/**
	 * A null or empty input yields an empty list. The menu id fills both id and refpk, and funcId
	 * becomes refcode.
	 */
	private List<Map<String, String>> buildRtnValsOfRef(List<WBAppMenu> menuList){
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		if(menuList == null || menuList.isEmpty()){
			return results;
		}

		for (WBAppMenu entity : menuList) {
			Map<String, String> refDataMap = new HashMap<String, String>();
			refDataMap.put("id", entity.getId());
			refDataMap.put("pid",entity.getParentId());
			refDataMap.put("refname",entity.getName());
			refDataMap.put("refcode", entity.getFuncId());
			refDataMap.put("refpk", entity.getId());
			results.add(refDataMap);
		}
		return  results;
	}
}
