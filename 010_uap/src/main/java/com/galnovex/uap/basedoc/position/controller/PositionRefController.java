/*
 * Backs the /positionRef grid reference for positions by extending AbstractGridRefModel.
 * getRefModelInfo describes a single-select picker with four columns. The lookup methods fetch
 * positions from PositionService and flatten them with buildRtnValsOfRef into rows whose keys
 * match those column codes. getCommonRefData pages through positions using a zero-based,
 * name-sorted PageRequest, search conditions drawn from the request, and a data-permission flag
 * parsed from clientParam. It returns the rows together with the request, whose page info is
 * updated with the total pages and the page size actually used.
 */
package com.galnovex.uap.basedoc.position.controller;

import com.galnovex.iuap.mvc.type.SearchParams;
import com.galnovex.uap.basedoc.position.service.PositionService;
import com.galnovex.uap.wb.entity.position.Position;

import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.model.AbstractGridRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/positionRef")
public class PositionRefController extends AbstractGridRefModel {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private PositionService positionService;

	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// super runs first, so the settings below are applied on top of whatever it fills in.
		super.getRefModelInfo(refViewModel);
		refViewModel.setRefName("岗位");
		refViewModel.setRootName("岗位参照");
		// Labels and field codes pair by index, so the four labels map to refcode, refname,
		// dept_name and org_name in that order; keep both arrays the same length and order, in
		// step with defaultFieldCount.
		refViewModel.setStrFieldName(new String[] { "编码", "名称", "所在部门", "所属部门" });
		refViewModel.setStrFieldCode(new String[] { "refcode", "refname", "dept_name", "org_name" });
		refViewModel.setDefaultFieldCount(4);
		refViewModel.setIsMultiSelectedEnabled(false);
		return refViewModel;
	}

	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel) {

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// pk_val is wrapped by Arrays.asList, and null is passed as getByIds' first argument.
			// Any exception is logged and yields an empty list, the same result as finding no
			// match.
			final List<Position> rtnVal = positionService.getByIds(null, Arrays.asList(refViewModel.getPk_val()));
			results = buildRtnValsOfRef(rtnVal);
		} catch (Exception e) {
			logger.error("服务异常：", e);
		}
		return results;
	}

	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel) {

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// Only the checked NoSuchFieldException from likeSearch is caught; unchecked
			// exceptions propagate to the caller.
			final List<Position> rtnVal = positionService.likeSearch("name", refViewModel.getContent());
			results = buildRtnValsOfRef(rtnVal);
		} catch (NoSuchFieldException e) {
			logger.error("属性不存在：", e);
		}
		return results;
	}

	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			final List<Position> rtnVal = positionService.getByName(refViewModel.getContent());
			results = buildRtnValsOfRef(rtnVal);
		} catch (Exception e) {
			logger.error("服务异常：", e);
		}
		return results;
	}

	
	public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel) {
		Map<String, Object> results = new HashMap<String, Object>();
		// A page index of 0 is read as page 1; buildPageRequest subtracts one for the zero-based
		// PageRequest.
		int pageNum = refViewModel.getRefClientPageInfo().getCurrPageIndex() == 0 ? 1
				: refViewModel.getRefClientPageInfo().getCurrPageIndex();
		int pageSize = refViewModel.getRefClientPageInfo().getPageSize();
		PageRequest request = buildPageRequest(pageNum, pageSize, null);
		Page<Position> positionPage = positionService.selectAllByPageForRef(request, buildSearchParam(refViewModel),
				isUserDataPower(refViewModel));
		List<Position> positionList = positionPage.getContent();
		// An empty page leaves results as an empty map and the request's page info untouched.
		if (CollectionUtils.isNotEmpty(positionList)) {
			List<Map<String, String>> list = buildRtnValsOfRef(positionList);
			RefClientPageInfo refClientPageInfo = refViewModel.getRefClientPageInfo();
			refClientPageInfo.setPageCount(positionPage.getTotalPages());
			// Reports the effective size, so a requested -1 comes back as 50.
			refClientPageInfo.setPageSize(request.getPageSize());
			refViewModel.setRefClientPageInfo(refClientPageInfo);
			results.put("dataList", list);
			results.put("refViewModel", refViewModel);
		}

		return results;
	}


	/**
	 * Fills id and refpk plus the field codes declared in getRefModelInfo, so every grid column
	 * gets a value; null fields become empty strings, and a null or empty input gives an empty
	 * list.
	 */
	private List<Map<String, String>> buildRtnValsOfRef(List<Position> positionList) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		if (positionList != null && !positionList.isEmpty()) {
			Map<String, String> refDataMap = null;
			for (Position entity : positionList) {
				refDataMap = new HashMap<String, String>();
				refDataMap.put("id", entity.getId() == null ? "" : entity.getId());
				refDataMap.put("refpk", entity.getId() == null ? "" : entity.getId());
				refDataMap.put("refname", entity.getName() == null ? "" : entity.getName());
				refDataMap.put("refcode", entity.getCode() == null ? "" : entity.getCode());
				refDataMap.put("org_name", entity.getOrg_name() == null ? "" : entity.getOrg_name());
				refDataMap.put("dept_name", entity.getDept_name() == null ? "" : entity.getDept_name());
				results.add(refDataMap);
			}
		}
		return results;
	}

	/**
	 * 组装查询条件
	 */
	private SearchParams buildSearchParam(RefViewModelVO refViewModelVO) {
		SearchParams param = new SearchParams();
		Map<String, Object> results = new HashMap<String, Object>();
		// The same content is placed under both code and name; selectAllByPageForRef decides how
		// they combine.
		if (StringUtils.isNotBlank(refViewModelVO.getContent())) {
			results.put("code", refViewModelVO.getContent());
			results.put("name", refViewModelVO.getContent());
		}
		if (StringUtils.isNotBlank(refViewModelVO.getPk_org())) {
			results.put("org_id", refViewModelVO.getPk_org());
		}
		// dept_id is added only when pk_group is non-blank, but its value comes from pk_org.
		if (StringUtils.isNotBlank(refViewModelVO.getPk_group())) {
			// 部门条件取组织主键
			results.put("dept_id", refViewModelVO.getPk_org());
		}
		param.setSearchMap(results);
		return param;
	}

	/*
	 * 组装分页请求，页大小为-1时取50
	 */
	private PageRequest buildPageRequest(int pageNum, int pageSize, String sortColumn) {
		Sort sort = null;
		// A non-empty column other than "auto" (case-insensitive) sorts descending on that column;
		// otherwise rows sort ascending by name. For example, pageNum 2 with size 10 becomes page
		// index 1.
		if (!"auto".equalsIgnoreCase(sortColumn) && !StringUtils.isEmpty(sortColumn)) {
			sort = new Sort(Sort.Direction.DESC, sortColumn);
		} else {
			sort = new Sort(Sort.Direction.ASC, "name");
		}
		return new PageRequest(pageNum - 1, pageSize == -1 ? 50 : pageSize, sort);
	}
	
	/**
	 * Stays true unless a non-empty clientParam JSON carries isUseDataPower, such as
	 * {"isUseDataPower":false}.
	 */
	private boolean isUserDataPower(RefViewModelVO refViewModelVo) {
		boolean isUserDataPower=true;
		String clientParam = refViewModelVo.getClientParam();
		if (clientParam != null && clientParam.length() > 0) {
			JSONObject json = JSONObject.fromObject(clientParam);
			if (json.containsKey("isUseDataPower"))
				isUserDataPower = json.getBoolean("isUseDataPower");
		}

		return isUserDataPower;
	}
}
