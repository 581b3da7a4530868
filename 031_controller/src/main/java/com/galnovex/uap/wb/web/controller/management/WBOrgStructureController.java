/*
 * Serves organization-structure requests under /structure and answers with JSON maps that carry a
 * numeric status (1 success, 0 failure), a msg and, on success, data. getStructureInfo resolves
 * the current user from the invocation context and collects that user's role codes. Only a user
 * holding the admin code gets the company structure, which is assembled from that user's company
 * id. createDept builds a company entity from request parameters and saves it. In both methods a
 * service exception is logged and turned into a status 0 reply rather than propagated.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.entity.WBCompany;
import com.galnovex.uap.wb.entity.WBUser;
import com.galnovex.uap.wb.service.IAppCompanyService;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IWBEmployeeService;

import iuap.portal.web.BaseController;

import java.util.ArrayList;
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
@RequestMapping("/structure")
public class WBOrgStructureController extends BaseController {

	/**
	 * Shared by the catch blocks, which log the exception message with its stack trace before
	 * answering with status 0.
	 */
	private Logger log = LoggerFactory.getLogger(WBOrgStructureController.class);

	/**
	 * Used by getStructureInfo to look up the account behind the invocation context's user id.
	 */
	@Autowired
	private IWBUserService accountService;

	/**
	 * Supplies the role assignments whose codes decide whether getStructureInfo returns data.
	 */
	@Autowired
	private IUserRoleService userRoleService;

	/**
	 * Assembles the company structure for admins and persists the entity built by createDept.
	 */
	@Autowired
	private IAppCompanyService companyService;

	@Autowired
	private IWBEmployeeService employeeService;

	/**
	 * 
	 * <P>
	 * 获取组织架构 
	 * </P>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/getStructureInfo", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getStructureInfo(HttpServletRequest request, HttpServletResponse response) {
		// Because of @ResponseBody, Spring serializes this map as the response body, so the
		// status, msg and data keys are what clients read.
		Map<String, Object> results = new HashMap<String, Object>();
		 try {
			    // The id comes from the per-invocation context, not from request parameters, so
			    // the admin path below only ever assembles the caller's own company.
			    String loginName = InvocationInfoProxy.getUserid();
			    // If this yields null, user.getId() on the next line throws a
			    // NullPointerException, which the catch below turns into a status 0 failure reply.
			    WBUser user = accountService.findUserByUserId(loginName);
			    List<UserRole> userRoleList = userRoleService.findAllRoleByUserId(String.valueOf(user.getId()));
			    // Flattens role assignments to their codes. Duplicate codes are kept, which does
			    // not change the contains check.
			    List<String> roleList = new ArrayList<String>();
			    for (UserRole i : userRoleList) {
			    	roleList.add(i.getRoleCode());
			    }

			    // A user with no roles and a user whose roles lack admin get the same status 0
			    // reply with the same message string. This outer check only separates those two
			    // paths.
			    if (!roleList.isEmpty()) {
			    	// An exact, case-sensitive match: codes ["user","admin"] pass, while ["Admin"]
			    	// does not.
			    	if (roleList.contains("admin")) {
			    		// The structure is built from the current user's own company id, and the
			    		// data key is added only on this branch.
			    		List<WBCompany> data = companyService.assembleCompany(user.getCompanyid());
			            results.put("status", 1);
			          	results.put("msg", "\u64cd\u4f5c\u6210\u529f\uff01");
			          	results.put("data", data);
			    	} else {
			    		results.put("status", 0);
			          	results.put("msg", "\u5f53\u524d\u7528\u6237\u65e0\u6743\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01");
			    	}
			    } else {
			    	results.put("status", 0);
			    	results.put("msg", "\u5f53\u524d\u7528\u6237\u65e0\u6743\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01");
			    }
			}catch (Exception e) {
			    // Any exception from the user, role or company calls ends here and sets the same
			    // failure status and message that createDept uses.
			    results.put("status", 0);
			    results.put("msg", "\u64cd\u4f5c\u5931\u8d25\uff01");
			    log.error(e.getMessage(), e);
			}
		return results;
	}

	/**
	 * 
	 * <P>
	 * 创建部门
	 * </P>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/createDept", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createDept(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> results = new HashMap<String, Object>();
        // Only name and parentid are set. Every other field keeps whatever value the WBCompany
        // constructor gives it.
        WBCompany entity = new WBCompany();
        // These reads sit outside the try, so an exception from getParameter leaves the method
        // instead of producing a status 0 reply.
        entity.setName(getParameter("name"));
        entity.setParentid(getParameter("parentId"));

        try {
            // The entity returned by the service, not the local one, is sent back as data.
            WBCompany data = companyService.saveEntity(entity);
          	results.put("status", 1);
          	results.put("msg", "\u64cd\u4f5c\u6210\u529f\uff01");
          	results.put("data", data);
        }catch (Exception e) {
            // Mirrors the failure reply of getStructureInfo: status 0, the same failure message
            // string, and no data key.
            results.put("status", 0);
            results.put("msg", "\u64cd\u4f5c\u5931\u8d25\uff01");
            log.error(e.getMessage(), e);
        }
        return results;
	}

	/**
	 * 
	 * <p>
	 * 删除部门 
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/deleteDept", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteCompany(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * <p>
	 * 
	 * 更新组织机构
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/updateDept", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateDept(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * 
	 * <p>
	 * 
	 * 创建员工
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/createEmployee", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createEmployee(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * 
	 * <p>
	 * 更新员工信息 
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/updateEmployee", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateEmployee(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * 
	 * <p>
	 * 重置员工密码
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/resetPassword", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resetPassword(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * <p>
	 * 批量添加员工 
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/batchAddEmployee", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> batchAddEmployee(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * <p>
	 * 导入员工数据 
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/importEmployeeInfo", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> importEmployeeInfo(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("status", 1);
		results.put("msg", "\u64cd\u4f5c\u6210\u529f\uff01");
		return results;
	}

	/**
	 * <p>
	 * 获取所有员工 
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/getAllEmployees", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAllEmployees(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * <p>
	 * 激活/锁定员工
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/activeOrLockEmployee", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> activeOrLockEmployee(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new HashMap<String, Object>();
		return results;
	}

	/**
	 * <p>
	 * 下载组织信息模板
	 * </p>
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/downloadExcelTemplate", method = RequestMethod.GET)
	@ResponseBody
	public void downloadExcelTemplate(HttpServletRequest request, HttpServletResponse response) {
	
	}

}
