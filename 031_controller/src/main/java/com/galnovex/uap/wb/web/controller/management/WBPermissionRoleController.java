/*
 * Serves role maintenance under /permissionRole through IWBPubRoleService: listing active roles,
 * adding a role, renaming an existing one and deleting one by id. Each handler returns a map with
 * status 1 and a success message, or status 0 with a message when the role is missing or an
 * exception was caught and logged. Update and delete first look the role up by id and stop with a
 * "data does not exist" message if it is absent.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;

import iuap.portal.web.BaseController;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/permissionRole"})
public class WBPermissionRoleController extends BaseController {
	private Logger log = LoggerFactory.getLogger(WBPermissionRoleController.class);

	@Autowired
	private IWBPubRoleService roleService;

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> list(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// Only roles whose active flag is "Y" are listed.
			List data = this.roleService.findByActive("Y");

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作异常！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> add(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// A new WBRole gets the server's current time as its create date. isActive becomes "Y"
			// only for "true" in any letter case, otherwise "N".
			Role entity = new WBRole();
			entity.setRoleName(getParameter("roleName"));
			entity.setRoleCode(getParameter("roleCode"));
			entity.setCreateDate(new Timestamp(System.currentTimeMillis()));
			if (Boolean.valueOf(getParameter("isActive")).equals(Boolean.valueOf(true))) {
				entity.setIsActive("Y");
			} else {
				entity.setIsActive("N");
			}
			this.roleService.saveEntity(entity);

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作异常！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> update(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// Loads the stored role so that fields other than name and code, such as create date
			// and active flag, are kept when it is saved back through saveEntity.
			Role entity = this.roleService.findById(getParameter("id"));
			if (entity == null) {
				results.put("status", Integer.valueOf(0));
				results.put("msg", "数据不存在！");
				return results;
			}
			entity.setRoleName(getParameter("roleName"));
			entity.setRoleCode(getParameter("roleCode"));
			this.roleService.saveEntity(entity);

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作异常！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@ResponseBody
	public Map<String, Object> delete(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// The existence check runs before deleteById, so an unknown id reports "data does not
			// exist" instead of reaching the delete call.
			Role entity = this.roleService.findById(getParameter("id"));
			if (entity == null) {
				results.put("status", Integer.valueOf(0));
				results.put("msg", "数据不存在！");
				return results;
			}
			this.roleService.deleteById(getParameter("id"));

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作异常！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}
}
