/*
 * Serves JSON endpoints under /appMgt that create, update, delete and page App records through
 * IAppService. The create and update handlers take a URL-encoded JSON request body, decode it as
 * UTF-8, bind it to App with fastjson and pass it to the service. Every handler wraps its outcome
 * in a JsonResponse, turning the exceptions it catches into a failed result with a user-facing
 * message while logging the cause. The paging handler gathers all request parameters prefixed
 * "search_" and hands them to the service along with the page number, page size and sort column.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

@Controller
@RequestMapping("/appMgt")
public class AppMgtController2 {
	@Autowired
	private IAppService appService;
	private static final Logger log = LoggerFactory.getLogger(AppMgtController2.class);
	
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// The body arrives form-URL-encoded, so it is decoded before parsing; URLDecoder also
			// turns each '+' into a space.
			data = URLDecoder.decode(data, "UTF-8");
			App app = JSON.toJavaObject(JSON.parseObject(data), App.class);
			// A body that parses to null skips the save but still falls through to the success
			// message.
			if (app != null) {
				appService.save(app);
			}
			results.success("操作成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			results.failed("小应用编码不可重复！");
			log.error("小应用编码不可重复：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：{}", e);
		}
		return results;
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            data = URLDecoder.decode(data, "UTF-8");
            App app = JSON.toJavaObject(JSON.parseObject(data), App.class);
            // With a single argument, isNoneBlank behaves like isNotBlank, so an id of null, "" or
            // "  " gives a failed result without calling the service.
            if (app != null && StringUtils.isNoneBlank(app.getId())) {
                appService.updata(app);
                results.success("操作成功！");
            } else {
                results.failed("操作失败！");
            }
        } catch (UnsupportedEncodingException e) {
            results.failed("不支持的编码格式！");
            log.error("不支持的编码格式：{}", e);
        } catch (BusinessException e) {
            results.failed("操作失败！");
            log.error("操作失败：{}", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：{}", e);
        }
        return results;
    }
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse delete(@PathVariable("id") String id) {
        JsonResponse results = new JsonResponse();
        try {
            // The id comes straight from the URL path, e.g. GET /appMgt/delete/abc passes "abc".
            appService.delete(id);
            results.success("操作成功！");
        } catch(BusinessException e) {
            results.failed("操作失败！");
            log.error("操作失败：{}", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：{}", e);
        }
        return results;
    }
	
	@RequestMapping(value="/areaGroup/list", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse areaGroupList() {
		JsonResponse results = new JsonResponse();
		if (IntegrationVerifyUtils.isPermissionVerified()) {
		}
		return results;
	}
	
	/**
	 * Without query parameters the request asks for page 1 with 10 rows and sort column "auto".
	 */
	@RequestMapping(value = "/pagingList/list", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse pagingList(@RequestParam(value = "pn", defaultValue = "1") int pn,
			@RequestParam(value = "ps", defaultValue = "10") int ps,
			@RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
			HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		// The prefix is stripped from the keys, so "search_name=abc" becomes the entry name ->
		// abc.
		Map<String, Object> searchParam = Servlets.getParametersStartingWith(request, "search_");
		try {
			// The checked UnsupportedEncodingException caught below can only come from the calls
			// on this line.
			Page<App> appPage = appService.getPage(pn, ps, sortColumn, CommonUtils.buildSearchParam(searchParam));
			results.success("操作成功！", "data", appPage);
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		}
		return results;
	}
}
