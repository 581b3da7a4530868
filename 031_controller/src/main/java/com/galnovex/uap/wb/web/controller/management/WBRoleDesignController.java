/*
 * Serves the role layout design pages under /roleDesign. It lists roles and their portal layouts,
 * looks up a role's existing layout, and deletes or reorders role layouts. Each handler parses its
 * input and makes one or two calls into IWBPubRoleService or IWBRoleDesignService. It then turns
 * the outcome into a response body. Exceptions are caught inside the handlers and reported as a
 * failure payload or a null body instead of reaching Spring, except where parsing happens outside
 * the try block.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.RoleLayout;
import com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort;
import com.galnovex.uap.wb.service.management.IWBRoleDesignService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import iuap.portal.entity.LayoutVO;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

/**
 * <p>
 * Title:角色相关的布局设计控制类
 * </p>
 * <p>
 * Description:角色相关的布局设计控制类
 * </p>
 * 
 */
@LiceControlAuto(productCode = "010000")
@Controller
@RequestMapping(value = "/roleDesign")
public class WBRoleDesignController extends BaseController {
	/**
	 * Shared by all handlers; every caught exception is logged here with its stack trace.
	 */
	private Logger log = LoggerFactory.getLogger(WBRoleDesignController.class);

	/**
	 * Three IWBPubRoleService fields are injected. pubRoleService serves the layout lookups,
	 * roleService the role lookup and page request building, and wbpubRoleService the role paging
	 * query.
	 */
	@Autowired
	private IWBPubRoleService pubRoleService;

	@Autowired
	private IWBPubRoleService roleService;

	@Autowired
	private IWBPubRoleService wbpubRoleService;

	@Autowired
	private IWBRoleDesignService roleDesignService;

	/**
	 * 
	 * @param model
	 * @return 返回门户界面布局列表
	 */
	@RequestMapping(value = { "/getUserLayout" }, method = RequestMethod.GET)
	@ResponseBody
	public List<Map<String, Object>> getAllUserLayout(Model model, ServletRequest request) {
		// Stays null if the service throws, so the client then receives an empty body rather than
		// an error status.
		List<Map<String, Object>> results = null;
		try {
			results = pubRoleService.getDesignRoleList();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return results;
	}
	
	/**
	 * 
	 * @param data
	 * @return 返回门户界面布局 id
	 */
	@RequestMapping(value = { "/getExistLayout" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getExistLayout(@RequestBody String data, HttpServletRequest request, HttpServletResponse response) {
		// On success status is the string "1", and data holds modify (the layout's rnd value) and
		// viewId. data stays an empty map when the role has no layout, so callers must test for
		// viewId.
		Map<String, Object> results = new HashMap<String, Object>();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		JSONObject jsonParam = null;
		try {
			jsonParam = new JSONObject(data);
			// roleId is read with optString, so a missing key passes an empty string to findById.
			// If findById yields null, the next line throws and the final catch reports failure
			// with data set to an empty string.
			Role role = roleService.findById(jsonParam.optString("roleId"));
			// The role code is passed as both arguments of getExitLayout.
			LayoutVO layout = pubRoleService.getExitLayout(role.getRoleCode(), role.getRoleCode());
			if(layout != null){
				dataMap.put("modify", layout.getRnd());
				dataMap.put("viewId",layout.getId());
			}
			results.put("status", "1");
			results.put("data", dataMap);
			results.put("msg", "查询布局id成功！");
		} catch (JSONException e) {
			results.put("status", "0");
			results.put("data", dataMap);
			results.put("msg", "查询布局id失败！");
			log.error(e.getMessage(), e);
		} catch (BusinessException e) {
			results.put("status", "0");
			results.put("data", dataMap);
			results.put("msg", "创建默认角色布局失败！");
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			results.put("status", "0");
			results.put("data", "");
			results.put("msg", "查询布局id失败！");
			log.error(e.getMessage(), e);
		}
		return results;
	}
	/**
	 * 角色分页列表
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param sortType
	 * @param queryParam
	 * @param model
	 * @return
	 */
	@RequestMapping(value = { "/listRolePage" }, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listRolePage(@RequestParam(value = "pn", defaultValue = "1") int pageNumber, // 当前页数
			@RequestParam(value = "ps", defaultValue = "20") int pageSize, // 每页的记录数
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, // 排序类型
			@RequestParam(value = "queryParam", defaultValue = "") String queryParam, // 自定义的查询条件
			Model model, // 页面的函数模型
			HttpServletRequest request // HTTP请求对象
	) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// 获取search查找条件
			Map<String, Object> searchParams = new HashMap<String, Object>();
			// Only request parameters whose names begin with search_ become filters;
			// CommonUtils.buildSearchParam turns them into the form listRolePage expects.
			searchParams = Servlets.getParametersStartingWith(request, "search_"); // 调用工具类查询search开头信息
			// 创建分页请求
			PageRequest pageRequest = roleService.buildPageRequest(pageNumber, pageSize, sortType);
			Page<WBRole> rolePage = wbpubRoleService
					.listRolePage(CommonUtils.buildSearchParam(searchParams), pageRequest);
			jsonRet.success("查询成功!", "data", rolePage);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表分页显示业务异常!");
			this.log.error("角色列表分页显示业务异常：", bizE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 角色分页列表，显示已经设计的布局
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param request
	 * @return
	 */
	@LiceControlAuto(productCode="000018")
	@RequestMapping(value = { "/listDesignedRolePage" }, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listDesignedRolePage(@RequestParam(value = "pn", defaultValue = "1") int pageNumber, // 当前页数
			@RequestParam(value = "ps", defaultValue = "20") int pageSize, // 每页的记录数
			HttpServletRequest request // HTTP请求对象
	) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// 查询分页数据
			Page<RoleLayout> rolePage = roleDesignService.listDesignedRolePage(pageNumber, pageSize, false);
			jsonRet.success("查询成功!", "data", rolePage);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表分页显示业务异常!");
			this.log.error("角色列表分页显示业务异常：", bizE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 角色分页列表，显示未配置布局
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param request
	 * @return
	 */
	@LiceControlAuto(productCode="000018")
	@RequestMapping(value = { "/listNotDesignedRolePage" }, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listNotDesignedRolePage(@RequestParam(value = "pn", defaultValue = "1") int pageNumber, // 当前页数
			@RequestParam(value = "ps", defaultValue = "20") int pageSize, // 每页的记录数
			HttpServletRequest request // HTTP请求对象
	) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// 查询分页数据
			Page<RoleLayout> rolePage = roleDesignService.listDesignedRolePage(pageNumber, pageSize, true);
			jsonRet.success("查询成功!", "data", rolePage);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表分页显示业务异常!");
			this.log.error("角色列表分页显示业务异常：", bizE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 删除角色布局
	 * 
	 * @param id
	 * @param layoutId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = { "/delete/{id}/{layoutId}" }, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id, @PathVariable("layoutId") String layoutId,
			HttpServletRequest request) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// Both path segments go to delRoleLayout; a failure there yields a failed response
			// with a generic retry message.
			this.roleDesignService.delRoleLayout(id, layoutId);
			jsonRet.success("删除角色布局成功!");
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 角色布局排序
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = { "/sort" }, method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse sort(HttpServletRequest request) {
		JsonResponse jsonRet = new JsonResponse();
		// The body comes from the inherited getParameter and is mapped onto LayoutSort before the
		// try block, so a mapping exception escapes the handler instead of becoming a failed
		// JsonResponse.
		String param = this.getParameter();
		LayoutSort sort = JsonMapper.buildNonDefaultMapper().fromJson(param, LayoutSort.class);
		try {
			this.roleDesignService.sortLayout(sort);
			jsonRet.success("删除角色布局成功!");
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			this.log.error("服务异常：", e);
		}
		return jsonRet;
	}

}
