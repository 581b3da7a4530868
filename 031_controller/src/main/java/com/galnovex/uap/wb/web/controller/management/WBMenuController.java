/*
 * Serves menu maintenance under /menumgr: a full tree listing, a left-menu listing, lookup of one
 * node, and creation, editing and deletion of nodes, each handled by IWBMenuService. Every handler
 * returns a map with status 1 and a success message, or status 0 and a failure message after
 * logging the caught exception, so service exceptions are never passed on to the caller. Create
 * and edit build a fresh WBMenu from request parameters, turn boolean flags into "Y"/"N" and stamp
 * the tenant from CommonUtils. Edit also carries the client's version so that optimistic-lock
 * conflicts can be told apart from other failures.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.entity.management.WBMenu;
import com.galnovex.uap.wb.process.data.MenuVal;
import com.galnovex.uap.wb.service.management.IWBMenuService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.WBStringUtil;

import iuap.portal.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StaleObjectStateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/menumgr"})
public class WBMenuController extends BaseController {
	private Logger log = LoggerFactory.getLogger(WBMenuController.class);

	@Autowired
	private IWBMenuService menuService;

	@RequestMapping(value = "/menuTreeList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> menuTreeList(HttpServletRequest request, HttpServletResponse response) {
		// The raw map is serialized by @ResponseBody; data is added only on success, so a failed
		// call carries just status and msg.
		Map results = new HashMap();
		try {
			List data = this.menuService.listAllTree();

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作失败！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/menuLeftList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> menuLeftList(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// Same response shape as the tree listing, but the list comes from getLeftMenuList
			// instead of listAllTree.
			List data = this.menuService.getLeftMenuList();

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作失败！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/getNodeInfo", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getNodeInfo(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// An unknown id yields data null with status 1. Only an isenable of exactly "N"
			// replaces the entity with a text message; any other value returns the entity itself,
			// and a null isenable ends in the failure branch.
			WBMenu entity = this.menuService.findById(getParameter("id"));
			if (entity == null) {
				results.put("data", null);
			} else if (entity.getIsenable().equals("N")) {
				results.put("data", "this node is not enabled!");
			} else {
				results.put("data", entity);
			}

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作失败！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/createNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createNode(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			WBMenu entity = new WBMenu();
			entity.setName(getParameter("name"));
			entity.setParentId(getParameter("parentId"));
			entity.setFuncId(getParameter("funcId"));
			entity.setLayoutId(getParameter("layoutId"));
			// sort falls back to 0 when it is absent, empty or rejected by WBStringUtil.isInteger,
			// so a value such as "abc" never reaches parseInt.
			if ((getParameter("sort") != null) && (getParameter("sort").length() > 0)
					&& (WBStringUtil.isInteger(getParameter("sort")))) {
				entity.setSort(Integer.parseInt(getParameter("sort")));
			} else {
				entity.setSort(0);
			}

			// Boolean.valueOf is true only for "true" in any letter case, so a missing or
			// malformed flag stores "N"; the same holds for the next two flags.
			if (Boolean.valueOf(getParameter("isvisible")).equals(Boolean.valueOf(true))) {
				entity.setIsvisible("Y");
			} else {
				entity.setIsvisible("N");
			}

			if (Boolean.valueOf(getParameter("isenable")).equals(Boolean.valueOf(true))) {
				entity.setIsenable("Y");
			} else {
				entity.setIsenable("N");
			}

			if (Boolean.valueOf(getParameter("isVirtualNode")).equals(Boolean.valueOf(true))) {
				entity.setIsVirtualNode("Y");
			} else {
				entity.setIsVirtualNode("N");
			}

			// The tenant comes from server-side CommonUtils, not from a request parameter.
			entity.setTenantId(CommonUtils.getTenantId());
			this.menuService.saveEntity(entity);

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作失败！");

			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/editNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> editNode(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// The entity is built from scratch rather than loaded, so every field the request
			// omits reaches updateEntity as null or as the defaults set below.
			WBMenu entity = new WBMenu();
			entity.setId(getParameter("id"));
			entity.setName(getParameter("name"));
			entity.setFuncId(getParameter("funcId"));
			entity.setLayoutId(getParameter("layoutId"));
			if ((getParameter("sort") != null) && (getParameter("sort").length() > 0)
					&& (WBStringUtil.isInteger(getParameter("sort")))) {
				entity.setSort(Integer.parseInt(getParameter("sort")));
			} else {
				entity.setSort(0);
			}

			if (Boolean.valueOf(getParameter("isenable")).equals(Boolean.valueOf(true))) {
				entity.setIsenable("Y");
			} else {
				entity.setIsenable("N");
			}

			// A missing version becomes 0. A non-numeric version makes Integer.valueOf throw,
			// which ends in the generic failure branch.
			String version = getParameter("version") == null ? "0" : getParameter("version");
			entity.setVersion(Integer.valueOf(version));

			// Unlike isenable above, these two flags are compared case-sensitively, so "TRUE"
			// stores "N" here.
			entity.setIsvisible("true".equals(getParameter("isvisible")) ? "Y" : "N");
			entity.setIsVirtualNode("true".equals(getParameter("isVirtualNode")) ? "Y" : "N");
			entity.setParentId(getParameter("parentId"));
			entity.setLayoutId(getParameter("layoutId"));
			entity.setTenantId(CommonUtils.getTenantId());
			this.menuService.updateEntity(entity);

			results.put("status", Integer.valueOf(1));
			results.put("msg", "操作成功！");
		} catch (ObjectOptimisticLockingFailureException | StaleObjectStateException e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "当前数据已被他人操作，请刷新数据后重试。");
			this.log.error(e.getMessage(), e);
		} catch (Exception e) {
			results.put("status", Integer.valueOf(0));
			results.put("msg", "操作失败！");
			this.log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/deleteNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteNode(HttpServletRequest request, HttpServletResponse response) {
		Map results = new HashMap();
		try {
			// Deletion is refused with status 0 while getChildrenNodes returns any entry; only a
			// childless node reaches deleteEntity.
			List list = this.menuService.getChildrenNodes(getParameter("id"));
			if (!list.isEmpty()) {
				results.put("status", Integer.valueOf(0));
				results.put("msg", "错误：此节点拥有子节点！");

				return results;
			}
			this.menuService.deleteEntity(getParameter("id"));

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
