/*
 * Exposes listing, creation, partial update and deletion of user groups as JSON endpoints under
 * /usergroup, each passing the work to the injected user group service. Save and update both take
 * the raw request body, run it through CommonUtils.dataDecode and parse the result into a
 * UserGroup with fastjson. Each handler catches exceptions, logs them and returns a failure
 * JsonResponse instead of propagating them.
 */
package com.galnovex.uap.wb.web.controller.usergroup;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.usergroup.UserGroup;
import com.galnovex.uap.wb.service.management.usergroup.IUserGroupService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/usergroup")
public class WBUserGroupController {
	private final Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private IUserGroupService userGroupService;
	
	@RequestMapping(value = "/listAll", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listAll(HttpServletRequest request) {
		JsonResponse ret = new JsonResponse();
		try {
			List<UserGroup> userGroups = this.userGroupService.getAll();
			ret.success("data", userGroups);
		} catch (BusinessException e) {
			// Both catch branches build the same failure payload by hand, with status 0 and a
			// message, rather than calling failed.
			ret.put("status", 0);
			ret.put("msg", "查询用户组失败！");
			this.log.error("查询用户组失败", e);
		} catch (Exception e) {
			ret.put("status", 0);
			ret.put("msg", "查询用户组失败！");
			this.log.error("查询用户组失败", e);
		}
		return ret;
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse save(@RequestBody String data, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		try {
			// The body is decoded before it is parsed. Any decode, parse or service error falls to
			// the catch and produces a failed response.
			UserGroup userGroup = JSON.parseObject(CommonUtils.dataDecode(data), UserGroup.class);
			this.userGroupService.saveEntity(userGroup);
			json.success();
			
			return json;
		} catch (Exception e) {
			this.log.error("保存失败", e);
			e.printStackTrace();
			json.failed("保存失败");
		}
		return json;
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		try {
			UserGroup userGroup = JSON.parseObject(CommonUtils.dataDecode(data), UserGroup.class);
			// The stored group is loaded by the id from the request, so only the fields the caller
			// supplies overwrite it.
			UserGroup ug = this.userGroupService.findById(userGroup.getId());
			
			// A blank or missing code, name or pid leaves the stored value unchanged, so this
			// endpoint cannot set any of these fields to empty.
			if(StringUtils.isNotBlank(userGroup.getCode())) {
				ug.setCode(userGroup.getCode());
			}
			
			if(StringUtils.isNotBlank(userGroup.getName())) {
				ug.setName(userGroup.getName());
			}
			
			if(StringUtils.isNotBlank(userGroup.getPid())) {
				ug.setPid(userGroup.getPid());
			}
			
			// The merged stored entity is persisted, not the parsed request object.
			this.userGroupService.updateEntity(ug);
			json.success();
			return json;
		} catch (Exception e) {
			this.log.error("更新失败", e);
			e.printStackTrace();
			json.failed("更新失败");
		}
		return json;
	}
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse delete(HttpServletRequest request, @PathVariable("id") String id) {
		JsonResponse json = new JsonResponse();
		try {
			// The id is taken directly from the last path segment, for example "abc" from
			// /usergroup/delete/abc.
			userGroupService.deleteEntity(id);
			json.success();
			return json;
		} catch (Exception e) {
			this.log.error("删除失败", e);
			e.printStackTrace();
			json.failed("删除失败");
		}
		return json;
	}
}
