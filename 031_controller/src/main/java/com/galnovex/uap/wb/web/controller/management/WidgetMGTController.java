/*
 * Maps widget-management requests under /widgetMGT onto handlers whose return values are written
 * to the response through @ResponseBody. create and update bind the whole request body as one raw
 * String, so reading the JSON it holds is the handler's job. delete and findOne take the widget id
 * from the {id} URL segment through @PathVariable("id"), and both accept only POST. listAll takes
 * no input and is the only GET mapping. Renaming a path segment or a variable name without
 * changing the other breaks the binding for that handler.
 */
package com.galnovex.uap.wb.web.controller.management;

import iuap.portal.web.BaseController;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * Widget管理控制器
 * </p>
 */

@Controller
@RequestMapping("/widgetMGT")
public class WidgetMGTController extends BaseController {

	private Logger log = LoggerFactory.getLogger(WidgetMGTController.class);

	/**
	 * <p>
	 * 新增Widget
	 * </p>
	 *
	 * @param data
	 *            前端JSON格式序列化参数
	 * @return
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> create(@RequestBody String data) {

		return null;
	}

	/**
	 * <p>
	 * 更新Widget
	 * </p>
	 *
	 * @param data
	 *            前端JSON格式序列化参数
	 * @return
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> update(@RequestBody String data) {

		return null;
	}

	/**
	 * <p>
	 * 删除Widget
	 * </p>
	 *
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> delete(@PathVariable("id") String id) {

		return null;
	}

	/**
	 * <p>
	 * 查询所有的Widget
	 * </p>
	 *
	 * @return
	 */

	@RequestMapping(value = "/listAll", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listAll() {

		return null;
	}

	/**
	 * <p>
	 * 根据Id找到唯一一个Widget
	 * </p>
	 *
	 * @param id
	 * @return
	 */

	@RequestMapping(value = "/findOne/{id}", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOne(@PathVariable("id") String id) {

		return null;
	}

}
