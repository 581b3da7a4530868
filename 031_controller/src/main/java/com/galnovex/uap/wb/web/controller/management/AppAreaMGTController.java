/*
 * Serves CRUD endpoints for application areas under /appArea, and every operation goes to
 * IAppAreaService. Read endpoints return a map with status 1 or 0, a msg and, on success, the data
 * list; write endpoints return a JsonResponse. Create and update both URL-decode the request body,
 * parse it as JSON into an AppArea and hand it to saveEntity. Lock conflicts, business errors and
 * constraint violations each produce a distinct failure message.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.process.model.AppAreaGroup;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述 应用领域
 */
@Controller
@RequestMapping("/appArea")
public class AppAreaMGTController extends BaseController {

	private Logger log = LoggerFactory.getLogger(AppAreaMGTController.class);

	@Autowired
	private IAppAreaService areaService;

	/**
	 * 查找所有应用领域
	 * 
	 * @return
	 */
	@RequestMapping(value = "/listAll", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listAll() {
		Map<String, Object> results = new HashMap<>();
		// Only BusinessException is caught here, so any other exception from getAll leaves the
		// method and is not turned into status 0.
		try {
			List<AppArea> list = areaService.getAll();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", list);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "应用领域查询业务异常！");
			log.error("应用领域查询业务异常：", bizE);
		}
		return results;
	}

	/**
	 * 查找所有应用领域以及对应的应用分组
	 * 
	 * @return
	 */
	@RequestMapping(value = "/listWithGroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listWithGroup() {
		Map<String, Object> results = new HashMap<>();
		try {
			List<AppAreaGroup> list = areaService.listWithGroup();

			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", list);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "带有分组查询领域业务异常！");
			log.error("带有分组查询领域业务异常：", bizE);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 新增领域
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody String data) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// The body arrives form-encoded, and URLDecoder also turns every + into a space, so a
			// literal plus in the JSON has to be sent as %2B.
			data = java.net.URLDecoder.decode(data, "UTF-8");
			Object obj = JsonUtil.fromJson(data, AppArea.class);
			AppArea area = (AppArea) obj;
			areaService.saveEntity(area);
		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			jsonRet.failed("小应用领域新增业务异常!");
			log.error("小应用领域新增业务异常：", bizE);
		} catch (DataIntegrityViolationException
				| ConstraintViolationException e) {
			jsonRet.failed("小应用领域编码不能重复!");
			log.error("小应用领域编码不能重复!:", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 更新领域表
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			data = java.net.URLDecoder.decode(data, "UTF-8");
			Object obj = JsonUtil.fromJson(data, AppArea.class);
			AppArea area = (AppArea) obj;
			// Same saveEntity call as create, with the same decoding and the same error mapping.
			areaService.saveEntity(area);
			jsonRet.success("小应用领域更新成功！");
		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			jsonRet.failed("小应用领域更新业务异常!");
			log.error("小应用领域更新业务异常：", bizE);
		} catch (DataIntegrityViolationException
				| ConstraintViolationException e) {
			jsonRet.failed("小应用领域编码不能重复!");
			log.error("小应用领域编码不能重复:", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 删除领域表
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// Only lock conflicts and BusinessException are mapped to failures; other exceptions
			// from deleteEntity propagate out of the handler.
			areaService.deleteEntity(id);
			jsonRet.success("删除成功！");
		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			jsonRet.failed("小应用领域删除业务异常!");
			log.error("小应用领域删除业务异常：", bizE);
		}
		return jsonRet;
	}
}
