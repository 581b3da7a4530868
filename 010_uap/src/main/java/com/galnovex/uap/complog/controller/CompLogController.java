/*
 * Serves paged queries over the compliance log through two endpoints, one reading paging and
 * filter values from GET parameters and one from a JSON body. Both collect search conditions into
 * a map, build a PageRequest through buildPageRequest and pass both to
 * ICompLogService.selectAllByPage. The result page or an error message is wrapped in a
 * JsonResponse. A BusinessException sends its own message back to the client, and any other
 * exception sends a generic retry message; both are logged.
 */
package com.galnovex.uap.complog.controller;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.persistence.vo.pub.BusinessException;
import com.galnovex.uap.complog.entity.CompLog;
import com.galnovex.uap.complog.service.ICompLogService;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

@Controller
@RequestMapping("/compLog")
public class CompLogController {

	private static final Logger log = LoggerFactory.getLogger(CompLogController.class);

	@Autowired
	private ICompLogService compLogService;

	@RequestMapping(value = "/listGetCompLogPage", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse pageGetCompLog(@RequestParam(value = "page", defaultValue = "1") int pageNumber,
			@RequestParam(value = "pageSize", defaultValue = "10") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request, ServletResponse response) {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		// Collects request parameters named with the "search_" prefix; the empty map made on the
		// line above is discarded.
		searchParams = Servlets.getParametersStartingWith(request, "search_");
		PageRequest pageRequest = this.buildPageRequest(pageNumber, pageSize, sortType);
		JsonResponse results = new JsonResponse();
		try {
			Page<CompLog> page = compLogService.selectAllByPage(pageRequest, searchParams);
			results.success("操作成功！", "data", page);
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	@RequestMapping(value = "/listPostCompLogPage", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse pagePostCompLog(@RequestBody JSONObject json, Model model, ServletRequest request,
			ServletResponse response) {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		searchParams = Servlets.getParametersStartingWith(request, "search_");
		// A missing or empty pageNum or pageSize falls back to 1 or 10. This parsing runs before
		// the try block, so a non-numeric value throws NumberFormatException out of the method
		// instead of producing a failed JsonResponse.
		int pageNumber = Integer.parseInt(StringUtils.isEmpty(json.getString("pageNum")) ? "1" : json
				.getString("pageNum"));
		int pageSize = Integer.parseInt(StringUtils.isEmpty(json.getString("pageSize")) ? "10" : json
				.getString("pageSize"));
		String sortType = StringUtils.isEmpty(json.getString("sortType")) ? "auto" : json.getString("sortType");
		PageRequest pageRequest = this.buildPageRequest(pageNumber, pageSize, sortType);
		JsonResponse results = new JsonResponse();
		// Entries under querydata are merged over the request-parameter conditions, so a querydata
		// key replaces a request parameter with the same name.
		Object searchParam = json.get("querydata");
		if (searchParam != null) {
			Map mapParam = (Map) searchParam;
			Iterator it = mapParam.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = mapParam.get(key);
				// Null and empty-string values are skipped, so a blank filter from the client adds
				// no condition.
				if (value == null || "".equals(value)) {
					continue;
				}
				if (key.startsWith("search_")) {
					// String.replace removes every occurrence of the prefix, not just the leading
					// one, so "search_name" becomes "name".
					String cond = key.replace("search_", "");
					searchParams.put(cond, value);
				} else {
					searchParams.put(key, value);
				}
			}
		}
		try {
			Page<CompLog> page = compLogService.selectAllByPage(pageRequest, searchParams);
			results.success("操作成功！", "data", page);
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * Turns the 1-based page number from the client into Spring's 0-based index, so page 1 becomes
	 * index 0. "auto" sorts by ts descending, "id" sorts by id ascending, and any other sortType
	 * passes a null sort.
	 */
	public PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		Sort sort = null;
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.DESC, "ts");
		} else if ("id".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "id");
		}
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}

}
