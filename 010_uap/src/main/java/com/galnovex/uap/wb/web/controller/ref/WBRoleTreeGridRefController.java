/*
 * Serves a multi-select role picker for a tree-grid UI. getRefModelInfo declares three columns
 * whose codes match the row keys. The role searches load the current tenant's roles by keyword and
 * keep only those whose label equals the request condition. They then drop role ids listed in
 * T_ROLE_EXTEND, a step that runs only in the front environment, and map each surviving role to a
 * row keyed refpk, refcode, refname and refroletype. blobRefClassSearch instead supplies the
 * "person" label group as flat tree nodes.
 */
package com.galnovex.uap.wb.web.controller.ref;

import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.label.Label;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.model.AbstractTreeGridRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;
import iuap.uitemplate.base.context.Platform;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 
 * <p>角色树表   参照处理类</p>
 */
@Controller
@RequestMapping(value = "/roleRef")
public class WBRoleTreeGridRefController extends AbstractTreeGridRefModel {
	
	private static final Logger log = LoggerFactory.getLogger(WBRoleTreeGridRefController.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private ILabelService labelService;
	
	@Autowired
	private IWBPubRoleService roleService;
	   /**
	    * Package-private, non-static instance fields that hold the row keys shared by
	    * getRefModelInfo and the role searches; blobRefClassSearch shadows them with locals, so
	    * its name key is "name", not "refname".
	    */
	   String REFNAME = "refname";
       String REFCODE = "refcode";
       String REFPK = "refpk";
       String REFROLETYPE = "refroletype";
	
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// The parent fills in defaults first, and the settings below override them; the column
		// labels and column codes line up by position, so the three labels must stay in the same
		// order as the three codes.
		refViewModel = super.getRefModelInfo(refViewModel);
		refViewModel.setRefName("角色");
		refViewModel.setRootName("全部");
		refViewModel.setStrFieldName(new String[] { "角色编码", "角色名称", "角色类型" });
		refViewModel.setStrFieldCode(new String[] { REFCODE, REFNAME, REFROLETYPE });
		refViewModel.setDefaultFieldCount(3);
		refViewModel.setIsMultiSelectedEnabled(true);
		refViewModel.setCheckListEnabled(false);
		return refViewModel;
	}

	/**
	 * Builds flat tree nodes from the labels in the "person" group, skipping the code "syssource";
	 * each label's code serves as both refpk and refcode, and pid is empty, so every node sits at
	 * the top level.
	 */
	public List<Map<String, String>> blobRefClassSearch(@RequestBody RefViewModelVO refViewModel) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String REFNAME ="name";
        String REFCODE = "refcode";
        String REFPK = "refpk";
        String PID = "pid";
        String ID = "id";			try {
			List<Label> labels = labelService.findByLabelGroup("person");
			for(Label label:labels){
				if(label.getCode().equals("syssource")){
					continue;
				}
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(REFPK, label.getCode());
				ret.put(REFCODE, label.getCode());
				ret.put(REFNAME, label.getName());
				ret.put(PID, "");
				ret.put(ID, label.getId());
                list.add(ret);
			}
			
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			// A BusinessException is rethrown unchecked, so the caller gets an error instead of an
			// empty list.
			throw new RuntimeException(e);
		}
			return list;
	}

	public Map<String, Object> blobRefSearch(@RequestBody RefViewModelVO refViewModel) {

		Map<String, Object> map  = new HashMap<String, Object>();
		// The condition carries a label value; when it is blank or the literal text "null", no
		// label filter is applied and every keyword match is kept.
		String roleType = refViewModel.getCondition();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// The keyword is the typed search text; the iterators below remove entries in place,
			// so the returned list must support Iterator.remove.
			List<WBRole> roles = roleService.findByTenandIdAndKeyword(CommonUtils.getTenantId(), refViewModel.getContent());
			if(StringUtils.isNotBlank(roleType) && !"null".equals(roleType)){
        		for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
            		WBRole r = it.next();
                	if(!roleType.equals(r.getLabel())){
                		//删除不需要的
                		it.remove();
                	}
            	}
			}
        	// In any environment other than front this list is empty, so the loop below keeps
        	// every role.
        	List<String> excludeIds = this.excludeYwAndSgRoles();//前端节点需要排除运维、商家管理角色
        	for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
        		WBRole r = it.next();
        		if(CollectionUtils.isNotEmpty(excludeIds) && excludeIds.contains(r.getId())){
	        		//删除不需要的角色
	        		it.remove();
	        	}
        	}
			for(WBRole role:roles){
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(REFPK, role.getId());
				ret.put(REFCODE, role.getRoleCode());
				ret.put(REFNAME, role.getRoleName());
                // The filter compares getLabel, while this column shows getLabelName for display.
                ret.put(REFROLETYPE, role.getLabelName());
                list.add(ret);
			}
			
			RefClientPageInfo refClientPageInfo = refViewModel.getRefClientPageInfo();
			// The page info describes a single page holding every row found.
			refClientPageInfo.setPageCount(1);
			// The page size is set to the number of rows, so with no matching roles it becomes 0.
			refClientPageInfo.setPageSize(list.size());
			refViewModel.setRefClientPageInfo(refClientPageInfo);
			// The response carries the rows under "dataList" together with the updated request
			// model.
			map.put("dataList", list);
			map.put("refViewModel", refViewModel);//参照列表的参数详见RefViewModelVO类
			
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		
		return map;
	}

	/**
	 * Turns each row map into a JSONObject and stores a null value as the string "null"; if any
	 * step throws, the error is logged and the array built up to that point is returned.
	 */
	protected JSONArray getJsonArray(List<HashMap<String, String>> list) {
        JSONArray arr = null;
        try {
            arr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> result = list.get(i);
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : result.entrySet()) {
                	json.putOpt(entry.getKey(),
                            entry.getValue() == null ? "null" : entry.getValue());
                }
                arr.put(json);
            }

        } catch (Exception e) {
            Platform.getUITemplatLogger().error(e.getMessage(), e);
        }
        return arr;
    }

	/**
	 * Runs the same lookup, label filter and exclusion as blobRefSearch but returns only the rows.
	 * On a BusinessException the stack trace is printed, and the list, still empty because rows
	 * are added only after filtering, is returned.
	 */
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String roleType = refViewModel.getCondition();
		try {
			List<WBRole> roles = roleService.findByTenandIdAndKeyword(CommonUtils.getTenantId(), refViewModel.getContent());
			if(StringUtils.isNotBlank(roleType) && !"null".equals(roleType)){
				for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
					WBRole r = it.next();
					if(!roleType.equals(r.getLabel())){
						//删除不需要的
						it.remove();
					}
				}
			}
			List<String> excludeIds = this.excludeYwAndSgRoles();//前端节点需要排除运维、商家管理角色
			for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
				WBRole r = it.next();
				if(CollectionUtils.isNotEmpty(excludeIds) && excludeIds.contains(r.getId())){
					//删除不需要的角色
					it.remove();
				}
			}
			for(WBRole role:roles){
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(REFPK, role.getId());
				ret.put(REFCODE, role.getRoleCode());
				ret.put(REFNAME, role.getRoleName());
				ret.put(REFROLETYPE, role.getLabelName());
				list.add(ret);
			}
		
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String roleType = refViewModel.getCondition();
		try {
			// Same lookup, label filter and exclusion as blobRefSearch; then only the roles whose
			// pk the request names are kept.
			List<WBRole> roles = roleService.findByTenandIdAndKeyword(CommonUtils.getTenantId(), refViewModel.getContent());
			if(StringUtils.isNotBlank(roleType) && !"null".equals(roleType)){
				for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
					WBRole r = it.next();
					if(!roleType.equals(r.getLabel())){
						//删除不需要的
						it.remove();
					}
				}
			}
			List<String> excludeIds = this.excludeYwAndSgRoles();//前端节点需要排除运维、商家管理角色
			for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
				WBRole r = it.next();
				// A role survives only if it is not excluded and its id appears in pk_val; for
				// example, pk_val ["r1"] with matches r1 and r2 yields just r1. Because the
				// keyword search runs first, a requested pk whose role does not match the content
				// is also dropped.
				if((CollectionUtils.isNotEmpty(excludeIds) && excludeIds.contains(r.getId()))
						|| !ArrayUtils.contains(refViewModel.getPk_val(), r.getId())){
					//删除不需要的角色
					it.remove();
				}
			}
			for(WBRole role:roles){
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(REFPK, role.getId());
				ret.put(REFCODE, role.getRoleCode());
				ret.put(REFNAME, role.getRoleName());
				ret.put(REFROLETYPE, role.getLabelName());
				list.add(ret);
			}
			
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public List<Map<String, String>> matchBlurRefJSON(RefViewModelVO refViewModel) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String roleType = refViewModel.getCondition();
		try {
			List<WBRole> roles = roleService.findByTenandIdAndKeyword(CommonUtils.getTenantId(), refViewModel.getContent());
			if(StringUtils.isNotBlank(roleType) && !"null".equals(roleType)){
				for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
					WBRole r = it.next();
					if(!roleType.equals(r.getLabel())){
						//删除不需要的
						it.remove();
					}
				}
			}
			List<String> excludeIds = this.excludeYwAndSgRoles();//前端节点需要排除运维、商家管理角色
			for(Iterator<WBRole> it = roles.iterator() ; it.hasNext() ;){
				WBRole r = it.next();
				if(CollectionUtils.isNotEmpty(excludeIds) && excludeIds.contains(r.getId())){
					//删除不需要的角色
					it.remove();
				}
			}
			for(WBRole role:roles){
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(REFPK, role.getId());
				ret.put(REFCODE, role.getRoleCode());
				ret.put(REFNAME, role.getRoleName());
				ret.put(REFROLETYPE, role.getLabelName());
				list.add(ret);
			}
			
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * <p>排除前端运维、商家管理角色</p>
	 * @return List<String>
	 */
	private List<String> excludeYwAndSgRoles() {
		// Filled from inside the anonymous extractor below, which is why the list is created
		// before the query and returned afterwards.
		List<String> results = new ArrayList<String>();
		
		String info = PropertyUtil.getPropertyByKey("context.env.info");
		// Only when the property context.env.info equals "front"; a missing or different value
		// returns an empty list, so nothing is excluded.
		if(StringUtils.isNotBlank(info) && "front".equals(info)) {
            String sql = " SELECT ref_wbalone_id FROM T_ROLE_EXTEND WHERE TENANT_ID = ? AND EXTENT_COLUMN IN ('运维', '商家管理') ";
            // The tenant id is bound as the single parameter; the extractor adds ids in result
            // order and returns null, because the ids are collected in results, not taken from the
            // query's return value.
            jdbcTemplate.query(sql, new String[] {CommonUtils.getTenantId()} , new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						String id = rs.getString("ref_wbalone_id");
						results.add(id);
					}
					return null;
				}
			});
        }
	    return results;
}

}
