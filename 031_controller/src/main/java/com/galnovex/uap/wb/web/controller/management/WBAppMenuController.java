/*
 * Serves the sidebar menu tree and create, read, edit and delete operations on WBAppMenu nodes
 * under /appmenumgr, delegating storage and tree building to IWBAppMenuService. Most handlers
 * return a map holding status 1 or 0, a msg and sometimes data, and catch exceptions so that the
 * client always receives that map; indexQuery returns a JsonResponse instead. The create and edit
 * handlers build a WBAppMenu from request parameters read through the inherited getParameter,
 * mapping flag parameters to "Y"/"N" and defaulting the icon and sort order. Edit also carries the
 * version and creation time from the client. Delete refuses while the node still has children.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBAppMenu;
import com.galnovex.uap.wb.process.data.MenuAppVal;
import com.galnovex.uap.wb.process.model.SideBarMenu;
import com.galnovex.uap.wb.service.management.IWBAppMenuService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.WBStringUtil;

import iuap.portal.web.BaseController;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能说明：前台左侧菜单栏-数据库表（WBAppMenu）前台控制层
 */

@Controller
@RequestMapping(value = "/appmenumgr")
public class WBAppMenuController extends BaseController {

	// 引入日志，方便跟踪开发中的程序问题

	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	// 注入IWBAppMenuService service层接口服务
	@Autowired
	private IWBAppMenuService menuAppService;
	
	/**
	 * @note 首页导航数据加载
	 */
	@RequestMapping(value = "/sidebarList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> sidebarList(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// listBarTree returns a root node, and only that root's children are sent, so the
			// client receives the top-level entries without the root itself.
			List<SideBarMenu> data = menuAppService.listBarTree().getChildren();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (UserCenterIntegException ucE) {
			results.put("status", 0);
			results.put("msg", "用户中心集成用户查询角色异常！");
			log.error("用户中心集成用户查询角色异常！", ucE);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 查询树中所有的数据
	 */
	@LiceControlAuto(productCode = "010000")
	@RequestMapping(value = "/appmenuTreeList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> menuTreeList(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// This calls the same service method as menuLeftList, so both endpoints return the
			// same list.
			List<MenuAppVal> data = menuAppService.getLeftMenuList();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * @note 查询所有的叶子节点（无子节点元素）
	 */
	@RequestMapping(value = "/appmenuLeafTreeList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> appmenuLeafTreeList(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<MenuAppVal> data = menuAppService.getleafMenu();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}
	
	/**
	 * @note UAP左侧树形菜单查询
	 */
	@RequestMapping(value = "/appmenuLeftList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> menuLeftList(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<MenuAppVal> data = menuAppService.getLeftMenuList();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	// 获取节点信息
	@RequestMapping(value = "/appgetNodeInfo", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getNodeInfo(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// All three branches report status 1: an unknown id gives null data, a node whose
			// isenable is "N" gives a text notice in data, and any other node is returned as is.
			WBAppMenu entity = menuAppService.findById(getParameter("id"));
			if (entity == null) {
				results.put("data", null);
			} else if (entity.getIsenable().equals("N")) {
				results.put("data", "this node is not enabled!");
			} else {
				results.put("data", entity);
			}
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * @note 创建新节点
	 */
	@RequestMapping(value = "/appcreateNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createNode(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			WBAppMenu entity = new WBAppMenu();
			entity.setName(getParameter("name"));
			entity.setParentId(getParameter("parentId"));
			entity.setFuncId(getParameter("funcId"));
			// The layout id is read from the "appCode" parameter here, whereas editNode reads
			// "layoutId".
			entity.setLayoutId(getParameter("appCode"));
			entity.setOpenview(getParameter("openview"));
			// A missing or empty icon parameter falls back to a fixed default icon string.
			if (getParameter("icon") != null && getParameter("icon").length() > 0) {
				entity.setIcon(getParameter("icon"));
			} else {
				entity.setIcon("&#xe603;");
			}
			// The sort value is used only when WBStringUtil.isInteger accepts it: "5" gives 5,
			// while "abc" or a missing value gives 0.
			if (getParameter("sort") != null && getParameter("sort").length() > 0
					&& WBStringUtil.isInteger(getParameter("sort"))) {
				entity.setSort(Integer.parseInt(getParameter("sort")));
			} else {
				entity.setSort(0);
			}
			// Boolean.valueOf is true only for "true" in any letter case, so null, "1" or "yes"
			// all store "N".
			if (Boolean.valueOf(getParameter("isvisible")).equals(true)) {
				entity.setIsvisible("Y");
			} else {
				entity.setIsvisible("N");
			}
			if (Boolean.valueOf(getParameter("isenable")).equals(true)) {
				entity.setIsenable("Y");
			} else {
				entity.setIsenable("N");
			}
			if (Boolean.valueOf(getParameter("isVirtualNode")).equals(true)) {
				entity.setIsVirtualNode("Y");
			} else {
				entity.setIsVirtualNode("N");
			}
			// The tenant is taken from the current context rather than the request, and every node
			// created here is labelled "common".
			entity.setTenantId(CommonUtils.getTenantId());
			entity.setLabel("common");
			menuAppService.saveEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			results.put("status", 0);
			results.put("msg", "菜单编码不能重复!");
			log.error("菜单编码不能重复!:", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * @note 编辑数据
	 */
	@RequestMapping(value = "/appeditNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> editNode(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// The entity is built fresh from parameters rather than loaded, so the request must
			// carry id, version, createTime and every other field the update keeps.
			WBAppMenu entity = new WBAppMenu();
			entity.setId(getParameter("id"));
			entity.setName(getParameter("name"));
			entity.setFuncId(getParameter("funcId"));
			entity.setLayoutId(getParameter("layoutId"));
			entity.setOpenview(getParameter("openview"));
			if (getParameter("icon") != null && getParameter("icon").length() > 0) {
				entity.setIcon(getParameter("icon"));
			} else {
				entity.setIcon("&#xe62b;");
			}
			if (getParameter("sort") != null && getParameter("sort").length() > 0
					&& WBStringUtil.isInteger(getParameter("sort"))) {
				entity.setSort(Integer.parseInt(getParameter("sort")));
			} else {
				entity.setSort(0);
			}
			// Unlike isvisible and isVirtualNode below, this flag goes through Boolean.valueOf,
			// which accepts a missing value and any letter case.
			if (Boolean.valueOf(getParameter("isenable")).equals(true)) {
				entity.setIsenable("Y");
			} else {
				entity.setIsenable("N");
			}
			// The client's version lets a concurrent change show up as the optimistic-locking
			// exceptions caught below; a missing or non-numeric value throws and ends in the
			// generic failure branch.
			entity.setVersion(Integer.valueOf(getParameter("version")));
			// Only the exact lowercase "true" maps to "Y" here, so "TRUE" stores "N", and a
			// missing parameter throws and ends in the generic failure branch.
			entity.setIsvisible(getParameter("isvisible").equals("true") ? "Y" : "N");
			entity.setIsVirtualNode(getParameter("isVirtualNode").equals("true") ? "Y" : "N");
			entity.setParentId(getParameter("parentId"));
			entity.setLayoutId(getParameter("layoutId"));
			entity.setTenantId(CommonUtils.getTenantId());
			// createTime is read as milliseconds since the epoch, the unit the Timestamp(long)
			// constructor expects.
			entity.setCreateTime(new Timestamp(Long.valueOf(getParameter("createTime"))));
			menuAppService.updateEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (ObjectOptimisticLockingFailureException | StaleObjectStateException e) {
			results.put("status", 0);
			results.put("msg", "当前数据已被他人操作，请刷新数据后重试。");
			log.error(e.getMessage(), e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			results.put("status", 0);
			results.put("msg", "数据违反唯一性校验!");
			log.error("数据违反唯一性校验:", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * @note 删除指定节点
	 */
	@RequestMapping(value = "/appdeleteNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteNode(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// Any child node blocks the delete; the early return sends status 0 without calling
			// deleteEntity.
			List<WBAppMenu> list = menuAppService.getChildrenNodes(getParameter("id"));
			if (!list.isEmpty()) {
				results.put("status", 0);
				results.put("msg", "请先删除子菜单！");
				return results;
			}
			menuAppService.deleteEntity(getParameter("id"));
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (EmptyResultDataAccessException e) {
			results.put("status", 0);
			results.put("msg", "当前数据已被其他人操作，请刷新后重试！");
			log.error("当前数据已被其他人操作，刷新后重试：", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作异常！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * @note 节点无子节点时删除该节点
	 */
	@RequestMapping(value = "/appfindNode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findeNode(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<WBAppMenu> list = menuAppService.getChildrenNodes(getParameter("id"));
			if (!list.isEmpty()) {
				results.put("status", 0);
				results.put("msg", "请先删除子菜单！");
				return results;
			}
			menuAppService.deleteEntity(getParameter("id"));
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (EmptyResultDataAccessException e) {
			results.put("status", 0);
			results.put("msg", "当前数据已被其他人操作，请刷新后重试！");
			log.error("当前数据已被其他人操作:", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "操作异常！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 首页菜单查询，按当前登录用户
	 */
	@RequestMapping(value = "/indexQuery", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse indexQuery(HttpServletRequest request, HttpServletResponse response) {
		JsonResponse results = new JsonResponse();
		try {
			// The menu is filtered for the logged-in user, whose id comes from the current context
			// rather than from a request parameter.
			String userid = CommonUtils.getUserId();
			List<SideBarMenu> indexMenu = menuAppService.indexMenu(userid);
			results.success("操作成功！", "data", indexMenu);
		} catch (Exception e) {
			// Any failure, including one from the user-id lookup, returns this single failure
			// message.
			results.failed("查询首页菜单信息失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}

}
