/*
 * Serves app (resource) records as JSON under rest/app: listing by group code, creating, updating,
 * fetching by id, and reading group-to-code mappings. Every handler builds a JsonResponse and
 * delegates to IAuthResService for apps or IResGroupService for groups, returning data under a
 * named key.
 */
package com.galnovex.uap.tenant.web.rest;

import com.galnovex.uap.tenant.dto.AppDTO;
import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.ValidatorResultHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import uap.web.cache.utils.SerializUtil;

/**
 * <h1>应用接口</h1>
 */
@RestController
@RequestMapping("rest/app")
public class AppRestController {
	@Autowired
	private IAuthResService resService;
	@Autowired
	private IResGroupService resGroupService;
	/**
	 * <h2>根据应用分组获取应用列表</h2>
	 * @参数 @param groupCode
	 * @参数 @return
	 * @返回值 JsonResponse
	 */
	@RequestMapping(value = "list", method = RequestMethod.GET)
	public JsonResponse getAppByGroupCode(@RequestParam String groupCode) {
		JsonResponse json = new JsonResponse();
		List<AuthRes> resList = resService.getResByGroupCode(groupCode);
		json.successWithData("apps", resList);
		return json;
	}
	
	/**
	 * <h2>新增应用</h2>
	 * @参数 @param AppDto
	 * @参数 @param result
	 * @返回值 JsonResponse
	 */
	@RequestMapping(method = RequestMethod.POST)
	public JsonResponse addApp(@RequestBody @Validated AppDTO AppDto, BindingResult result) {
		// Bean-validation errors from @Validated arrive in BindingResult; when any exist, the
		// handler returns the failed response before the duplicate check or the save runs.
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()){
			return json;
		}
		// A resCode that already exists is refused before addRes, so addRes is only called for
		// codes that were new at the time of the check.
		if(resService.isExist(AppDto.getResCode())){
			return json.failedWithReturn("应用编码已存在");
		}
		resService.addRes(AppDto);
		json.success("保存成功");
		return json;
	}
	
	/**
	 * <h2>更新应用</h2>
	 * @参数 @param appDTO
	 * @参数 @param resId
	 * @参数 @return
	 * @返回值 JsonResponse
	 */
	@RequestMapping(method = RequestMethod.PUT, value = "{resId}")
	public JsonResponse updateApp(@RequestBody AppDTO appDTO, @PathVariable("resId") String resId) {
		JsonResponse json = new JsonResponse();
		// Update runs no validation: the stored record and its extra info are loaded by resId and
		// passed with the incoming DTO, and updateRes decides what changes.
		AuthRes dbRes = resService.getAuthResById(resId);
		AppDTO dbResInfo = resService.getAppExtraInfo(resId);
		resService.updateRes(dbRes,dbResInfo,appDTO);
		json.success("保存成功");
		return json;
	}
	@RequestMapping(method = RequestMethod.GET, value = "{resId}")
	public JsonResponse getAppById(@PathVariable("resId") String resId) {
		JsonResponse json = new JsonResponse();
		// No presence check: an unknown id still returns success, with whatever getAppDTO returns
		// under "app".
		AppDTO res = resService.getAppDTO(resId);
		json.successWithData("app", res);
		return json;
	}
	/**
	 * <h2>根据应用分组编码获取应用</h2>
	 * @参数 @param groupCode
	 * @参数 @return
	 * @返回值 JsonResponse
	 */
	@RequestMapping(method = RequestMethod.GET, value = "group/{groupCode}")
	public JsonResponse  getAppByGroup(@PathVariable("groupCode") String groupCode) {
		JsonResponse json = new JsonResponse();
		// Returns only the app codes of the group, as an array, not full app records.
		String[] apps = resGroupService.getResCode(groupCode);
		json.successWithData("apps", apps);
		return json;
	}
	/**
	 * <h2>获取所有应用分组信息map，应用分组编码与应用编码列表</h2>
	 * @参数 @return
	 * @返回值 JsonResponse
	 */
	@RequestMapping(method = RequestMethod.GET, value = "group")
	public JsonResponse getResGroupMap() {
		JsonResponse json = new JsonResponse();
		HashMap<String, Set<String>> map = resGroupService.getResGroupMap();
		// The map is serialized to a string by SerializUtil, so clients get a string under
		// "groupMap" rather than a JSON object.
		json.successWithData("groupMap", SerializUtil.getStrFromObj(map));
		return json;
	}
}
