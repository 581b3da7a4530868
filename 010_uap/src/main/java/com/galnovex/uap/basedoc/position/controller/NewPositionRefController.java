/*
 * Serves the /newpositionRef reference-picker endpoints for positions, turning PositionService
 * results into lists of string maps for the client. The lookups by id, by name filter and by fuzzy
 * name each go through buildRtnValsOfRef, which replaces null fields with empty strings. The paged
 * tree and search endpoints share a common path: a zero-based PageRequest sorted by name, a
 * SearchParams map built from the request's content and org fields, and a data-permission flag
 * read from clientParam. Paged results go back with the request object itself, whose page info is
 * updated with the total page count and the page size actually used.
 */
package com.galnovex.uap.basedoc.position.controller;

import com.galnovex.iuap.mvc.type.SearchParams;
import com.galnovex.iuap.ref.info.RefClientPageInfo;
import com.galnovex.uap.basedoc.org.entity.RefViewModelVO;
import com.galnovex.uap.basedoc.position.service.PositionService;
import com.galnovex.uap.wb.entity.position.Position;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/newpositionRef")
public class NewPositionRefController {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private PositionService positionService;

	@RequestMapping(value = "/matchPKRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModelVO) {

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// Arrays.asList wraps the pk_val array, and null is passed as the first argument to
			// getByIds. Any exception is logged and an empty list is returned, so a failure and a
			// lookup with no match look the same to the client.
			final List<Position> rtnVal = positionService.getByIds(null, Arrays.asList(refViewModelVO.getPk_val()));
			results = buildRtnValsOfRef(rtnVal);
		} catch (Exception e) {
			logger.error("服务异常：", e);
		}
		return results;
	}

	@RequestMapping(value = "/filterRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModelVO) {

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// Only NoSuchFieldException, the checked exception likeSearch throws, is caught here;
			// unchecked exceptions leave the handler uncaught, unlike the two sibling lookups.
			final List<Position> rtnVal = positionService.likeSearch("name", refViewModelVO.getContent());
			results = buildRtnValsOfRef(rtnVal);
		} catch (NoSuchFieldException e) {
			logger.error("属性不存在：", e);
		}
		return results;
	}

	@RequestMapping(value = "/matchBlurRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModelVO) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			// Also returns an empty list after logging if getByName throws.
			final List<Position> rtnVal = positionService.getByName(refViewModelVO.getContent());
			results = buildRtnValsOfRef(rtnVal);
		} catch (Exception e) {
			logger.error("服务异常：", e);
		}
		return results;
	}

	@RequestMapping(value = "/blobRefTree", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> blobRefTree(@RequestBody RefViewModelVO refViewModelVO) {

		Map<String, Object> results = new HashMap<String, Object>();
		// A current page index of 0 is treated as page 1, so 0 and 1 both select the first page;
		// buildPageRequest then subtracts one for Spring's zero-based page index.
		int pageNum = refViewModelVO.getRefClientPageInfo().getCurrPageIndex() == 0 ? 1
				: refViewModelVO.getRefClientPageInfo().getCurrPageIndex();
		int pageSize = refViewModelVO.getRefClientPageInfo().getPageSize();
		// A null sort column makes buildPageRequest sort ascending by name.
		PageRequest request = buildPageRequest(pageNum, pageSize, null);
		Page<Position> positionPage = positionService.selectAllByPageForRef(request, buildSearchParam(refViewModelVO),
				isUserDataPower(refViewModelVO));
		List<Position> positionList = positionPage.getContent();
		// When the page is empty, results stays an empty map with neither dataList nor
		// refViewModel, and the client's page info is left unchanged.
		if (CollectionUtils.isNotEmpty(positionList)) {
			// The tree mapper adds pid and id to each row so the client can nest positions under
			// their parents.
			List<Map<String, String>> list = buildRtnValsOfRefTree(positionList);
			RefClientPageInfo refClientPageInfo = refViewModelVO.getRefClientPageInfo();
			refClientPageInfo.setPageCount(positionPage.getTotalPages());
			// Writes back the page size actually used, so a requested size of -1 returns to the
			// client as 50.
			refClientPageInfo.setPageSize(request.getPageSize());
			refViewModelVO.setRefClientPageInfo(refClientPageInfo);
			results.put("dataList", list);
			results.put("refViewModel", refViewModelVO);
		}

		return results;
	}

	@RequestMapping(value = "/blobRefSearch", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> blobRefSearch(@RequestBody RefViewModelVO refViewModelVO) {
		Map<String, Object> results = new HashMap<String, Object>();
		int pageNum = refViewModelVO.getRefClientPageInfo().getCurrPageIndex() == 0 ? 1
				: refViewModelVO.getRefClientPageInfo().getCurrPageIndex();
		int pageSize = refViewModelVO.getRefClientPageInfo().getPageSize();
		// Built the same way as blobRefTree, with the same empty-page handling; only the row
		// mapper differs.
		PageRequest request = buildPageRequest(pageNum, pageSize, null);
		Page<Position> positionPage = positionService.selectAllByPageForRef(request, buildSearchParam(refViewModelVO),
				isUserDataPower(refViewModelVO));
		List<Position> positionList = positionPage.getContent();
		if (CollectionUtils.isNotEmpty(positionList)) {
			List<Map<String, String>> list = buildRtnValsOfRef(positionList);
			RefClientPageInfo refClientPageInfo = refViewModelVO.getRefClientPageInfo();
			refClientPageInfo.setPageCount(positionPage.getTotalPages());
			refClientPageInfo.setPageSize(request.getPageSize());
			refViewModelVO.setRefClientPageInfo(refClientPageInfo);
			results.put("dataList", list);
			results.put("refViewModel", refViewModelVO);
		}

		return results;
	}

	@RequestMapping(value = "/blobRefClassSearch", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> blobRefClassSearch(RefViewModelVO refViewModelVO) {
		return null;
	}

	/**
	 * Maps each position to refpk, refname, refcode and memo, with null values as empty strings; a
	 * null or empty input list gives an empty result.
	 */
	private List<Map<String, String>> buildRtnValsOfRef(List<Position> positionList) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		if (positionList != null && !positionList.isEmpty()) {
			Map<String, String> refDataMap = null;
			for (Position entity : positionList) {
				refDataMap = new HashMap<String, String>();
				refDataMap.put("refpk", entity.getId() == null ? "" : entity.getId());
				refDataMap.put("refname", entity.getName() == null ? "" : entity.getName());
				refDataMap.put("refcode", entity.getCode() == null ? "" : entity.getCode());
				refDataMap.put("memo", entity.getMemo() == null ? "" : entity.getMemo());
				results.add(refDataMap);
			}
		}
		return results;
	}

	/**
	 * Same as buildRtnValsOfRef plus pid from the parent id and id; a position with no parent gets
	 * pid "".
	 */
	private List<Map<String, String>> buildRtnValsOfRefTree(List<Position> positionList) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		if (positionList != null && !positionList.isEmpty()) {
			Map<String, String> refDataMap = null;
			for (Position entity : positionList) {
				refDataMap = new HashMap<String, String>();
				refDataMap.put("pid", entity.getParentid() == null ? "" : entity.getParentid());
				refDataMap.put("id", entity.getId() == null ? "" : entity.getId());
				refDataMap.put("refpk", entity.getId() == null ? "" : entity.getId());
				refDataMap.put("refname", entity.getName() == null ? "" : entity.getName());
				refDataMap.put("refcode", entity.getCode() == null ? "" : entity.getCode());
				refDataMap.put("memo", entity.getMemo() == null ? "" : entity.getMemo());
				results.add(refDataMap);
			}
		}

		return results;
	}

	/*
	 * 组装分页请求
	 */
	private PageRequest buildPageRequest(int pageNum, int pageSize, String sortColumn) {
		Sort sort = null;
		// Any non-empty column other than "auto" (matched case-insensitively) sorts descending on
		// that column; null, empty or "auto" falls back to ascending by name.
		if (!"auto".equalsIgnoreCase(sortColumn) && !StringUtils.isEmpty(sortColumn)) {
			sort = new Sort(Sort.Direction.DESC, sortColumn);
		} else {
			sort = new Sort(Sort.Direction.ASC, "name");
		}
		// For example, pageNum 3 with pageSize 20 gives page index 2 of size 20, and pageSize -1
		// gives size 50. A pageNum of 0 would give index -1, so callers map 0 to 1 first.
		return new PageRequest(pageNum - 1, pageSize == -1 ? 50 : pageSize, sort);
	}

	/**
	 * 组装查询条件
	 */
	private SearchParams buildSearchParam(RefViewModelVO refViewModelVO) {
		SearchParams param = new SearchParams();
		Map<String, Object> results = new HashMap<String, Object>();
		// The same content is placed under both code and name; how the two conditions combine is
		// decided by selectAllByPageForRef.
		if (StringUtils.isNotBlank(refViewModelVO.getContent())) {
			results.put("code", refViewModelVO.getContent());
			results.put("name", refViewModelVO.getContent());
		}
		if (StringUtils.isNotBlank(refViewModelVO.getPk_org())) {
			results.put("org_id", refViewModelVO.getPk_org());
		}
		// dept_id is added only when pk_group is non-blank, even though its value comes from
		// pk_org, so it can be set while org_id is absent.
		if (StringUtils.isNotBlank(refViewModelVO.getPk_group())) {
			// 部门条件取组织主键
			results.put("dept_id", refViewModelVO.getPk_org());
		}
		param.setSearchMap(results);
		return param;
	}

	/**
	 * Defaults to true; only a non-empty clientParam JSON containing isUseDataPower can change it.
	 * For example, {"isUseDataPower":false} turns it off, while {} or an empty string keeps it
	 * true.
	 */
	private boolean isUserDataPower(RefViewModelVO refViewModelVo) {
		boolean isUserDataPower = true;
		String clientParam = refViewModelVo.getClientParam();
		if (clientParam != null && clientParam.length() > 0) {
			JSONObject json = JSONObject.fromObject(clientParam);
			if (json.containsKey("isUseDataPower"))
				isUserDataPower = json.getBoolean("isUseDataPower");
		}

		return isUserDataPower;
	}
}
