/*
 * Serves POST endpoints under /appGroup that list all application groups or the groups of one
 * area. Each wraps the IAppGroupService result in a map with status 1 and the data, or with status
 * 0 and a message when a BusinessException is caught.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.service.management.IAppGroupService;

import iuap.portal.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述 应用分组
 */
@Controller
@RequestMapping("/appGroup")
public class AppGroupMGTController extends BaseController {

	private Logger log = LoggerFactory.getLogger(AppGroupMGTController.class);
	
	@Autowired
	private IAppGroupService groupService;

	@RequestMapping(value = "/listAll", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listAll() {
		Map<String, Object> results = new HashMap<>();
		// Only BusinessException is handled; other exceptions from getAll propagate to the caller.
		try {
			List<AppGroup> list = groupService.getAll();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", list);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "应用分组查询业务异常！");
			log.error("应用分组查询业务异常：", bizE);
		}
		return results;
	}

	 /**
	  * The path id is passed unchanged to getByAreaId, and the returned groups go under data, with
	  * the same status and msg keys as listAll.
	  */
	 @RequestMapping(value = "/findByAreaId/{id}",method =
	  RequestMethod.POST)
	  @ResponseBody
	  public Map<String, Object>
	  findByAreaId(@PathVariable("id") String id) {
	  Map<String, Object> results = new HashMap<>(); try { List<AppGroup> list =
	  groupService.getByAreaId(id); results.put("status", 1);
	  results.put("msg", "操作成功！"); results.put("data", list); } catch
	  (BusinessException bizE) { results.put("status", 0);
	  results.put("msg", "根据领域查询相应分组业务异常！");
	  log.error("根据领域查询相应分组业务异常：",	  bizE); } return results;
	  }
}
