/*
 * Manages which widgets a role may use and lists widgets, with every handler reachable under both
 * /widgetQuery and /widgetAuth. Most handlers read a JSON string through the inherited
 * getParameter, take a role id or filter object from it, and delegate to IWBRoleWbWidgetService.
 * save grants checked widgets and revokes unchecked ones in one request, and
 * deleteWbWidgetidByRoleid revokes all of a role's grants. The remaining handlers return widget
 * lists. Callers must match the key spelling each handler reads: roleId, ROLEID or roleid.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleWbWidget;
import com.galnovex.uap.wb.process.model.WidgetVal;
import com.galnovex.uap.wb.service.management.IWBRoleWbWidgetService;
import com.galnovex.uap.wb.utils.RemoveDuplicateValue;

import iuap.portal.entity.WidgetVO;
import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = { "/widgetQuery", "/widgetAuth" })
public class WBWidgetController extends BaseController {

	protected Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IWBRoleWbWidgetService roleWidgetService;

	/**
	 * 保存角色的widget授权，并删除取消勾选的授权
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "saveRoleWbWidget" }, method = RequestMethod.POST)
	@ResponseBody
	public List<WBRoleWbWidget>save(HttpServletRequest request, HttpServletResponse response) {
		// Every failure is logged and reported to the caller with an error status.
		String params = null;
		String roleId = null;
		String checkItems=null;
		String uncheckedItems=null;
		/** 返回集合 */
		List<WBRoleWbWidget> roleWbWidgetList = null;
		try {
			params = this.getParameter();
			JSONObject obj = new JSONObject(params);
			roleWbWidgetList = new ArrayList<WBRoleWbWidget>();
			// getString throws when a key is missing, so all three keys are required. checkedItems
			// and uncheckedItems are themselves JSON array strings, decoded by JsonUtil into
			// String arrays.
			roleId = obj.getString("roleId");
			checkItems =obj.getString("checkedItems");
			uncheckedItems=obj.getString("uncheckedItems");
			String[] checkedArray = (String[]) JsonUtil.fromJson(checkItems, String[].class);
			String[] uncheckedArray = (String[]) JsonUtil.fromJson(uncheckedItems, String[].class);
			for (String checkedItem : checkedArray) {
				WBRoleWbWidget entity = new WBRoleWbWidget();
				// Role and widget ids are trimmed, so surrounding spaces in the request do not
				// reach the stored grant.
				entity.setPkRole(roleId.trim());
				entity.setPkWbWidget(checkedItem.trim());
				roleWbWidgetList.add(entity);
			}
			
			// 保存授权数据
			if(!roleWbWidgetList.isEmpty()){
				this.roleWidgetService.saveEntityList(roleWbWidgetList);
			}
			// 根据角色和widget id删除授权数据
			if(uncheckedArray != null && uncheckedArray.length > 0){
				this.roleWidgetService.deleteRoleWidget(roleId,uncheckedArray);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// On failure the body is null with status 500. On success the saved entities are
			// echoed back, or an empty list when nothing was checked.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return null;
		}
		return roleWbWidgetList;
	}

	/**
	 * 删除角色的全部widget授权
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "deleteWbWidgetidByRoleid" }, method = RequestMethod.POST)
	@ResponseBody
	public String deleteWbWidgetidByRoleid(HttpServletRequest request, HttpServletResponse response) {
		String param = this.getParameter();
		String roleId = "";
		try {
			JSONObject obj = new JSONObject(param);
			roleId = obj.getString("roleId");
			// The service returns the number of removed rows, which is only logged.
			int num = this.roleWidgetService.deletePkWbWidgetByPkRole(roleId);
			log.info("Total " + num + " line effected!");
		} catch (Exception e) {
			log.error("RoleWidgetController", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return null;
		}
		// "success" is returned only when parsing and the delete have completed.
		return "success";
	}

	@RequestMapping(value = { "widgetListByRoleId" }, method = RequestMethod.POST)
	@ResponseBody
	public String listAppByRoleId(HttpServletRequest request, HttpServletResponse response) {
		String params = null;
		String roleId = null;
		String results = "";
		try {
			params = this.getParameter();
			JSONObject obj = new JSONObject(params);
			// This handler reads the key in upper case, unlike the others. On any failure it
			// returns an empty string with a normal status.
			roleId = obj.getString("ROLEID");
			WidgetVO[] array = this.roleWidgetService.getPtWidgetsByWbWidget(roleId);
			results = JsonUtil.toJson(array);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = { "list" }, method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> list(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> ret = new HashMap<String, Object>();
		String param = this.getParameter();
		try {

			JSONObject obj = null;
			// A blank body is treated as an empty JSON object, so the service receives no filter
			// keys.
			if (StringUtils.isNotBlank(param)) {
				obj = new JSONObject(param);
			} else {
				obj = new JSONObject();
			}

			List<WidgetVal> array = this.roleWidgetService.getPtWidgetsByWbWidget(obj);
			// status is the number 1 or 0 here, not a string as in the role design controller.
			ret.put("status", 1);
			ret.put("data", array);
		} catch (Exception e) {
			ret.put("status", 0);
			ret.put("msg", "查询widget列表失败！");
			log.error(e.getMessage(), e);
		}

		return ret;
	}

	@RequestMapping(value = { "{value}" }, method = RequestMethod.GET)
	@ResponseBody
	public List<WidgetVO>ListByCategory(@PathVariable("value") String value,
			HttpServletRequest request, HttpServletResponse response) {
		List<WidgetVO> list = null;
		try {
			// The path segment is passed as the group name. Spring prefers the literal list
			// mapping over this pattern for GET list. Returns null when the lookup fails.
			list = this.roleWidgetService.listByGroup(value);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return list;
	}

	/**
	 * 查询角色已分配的widget id（去重）
	 */
	@RequestMapping(value = { "/assingedWidget" }, method = RequestMethod.POST)
	@ResponseBody
	public List<String> assingedWidget(HttpServletRequest request, HttpServletResponse response) {
		String param = this.getParameter();
		List<String> results = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(param);
			// Only JSONException and BusinessException are caught. If parsing or the lookup fails,
			// the empty list created above is returned, while any other exception type propagates
			// to Spring.
			String roleId = obj.getString("roleid");
			results = this.roleWidgetService.getAssignedWidgetId(roleId);
			// Repeated widget ids returned for the role are dropped before the list is sent.
			results = RemoveDuplicateValue.removeDuplicate(results);
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		} catch (BusinessException e) {
			log.error("服务异常，请稍后重试：", e);
		}
		return results;
	}

	@RequestMapping(value = { "/queryByKeyword" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryByKeyword(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> ret = new HashMap<String, Object>();
		String param = this.getParameter();
		try {
			JSONObject obj = null;
			// Same steps as list: a blank body becomes an empty JSON object, and the result comes
			// from the same service method, so any keyword filter is just the keys the body
			// carries.
			if (StringUtils.isNotBlank(param)) {
				obj = new JSONObject(param);
			} else {
				obj = new JSONObject();
			}
			List<WidgetVal> array = this.roleWidgetService.getPtWidgetsByWbWidget(obj);
			ret.put("status", 1);
			ret.put("data", array);
		} catch (Exception e) {
			ret.put("status", 0);
			ret.put("msg", "查询widget列表失败！");
			log.error(e.getMessage(), e);
		}
		return ret;
	}
}
