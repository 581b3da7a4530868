/*
 * Offers JSON endpoints under /security/user that page, create, read, update, delete, lock and
 * unlock IeopUser records through IUserService. Every handler except page carries a Shiro
 * RequiresPermissions check, so a caller without the named IeopUser permission is stopped before
 * the method body runs. Paging searches by name using a single searchText parameter. Service
 * failures are logged and answered with null or false.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.IeopUser;
import com.galnovex.uap.ieop.security.service.IUserService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Validator;

import org.apache.shiro.authz.annotation.RequiresPermissions;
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
import org.springside.modules.beanvalidator.BeanValidators;
import org.springside.modules.persistence.SearchFilter;

/**
 * DEMO服务器端Controller，提供MVC功能实现
 * 
 */
@Controller
@RequestMapping(value = "/security/user")
public class IeopUserController extends BaseController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IUserService service;
	
	@Autowired
	private Validator validator;
	
	@RequestMapping(value = "page", method = RequestMethod.GET)
	@ResponseBody
	public Page<IeopUser> page(
			@RequestParam(value = "page", defaultValue = "1") int pageNumber,
			@RequestParam(value = "page.size", defaultValue = "20") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request
			) {
				
				Map<String, Object> searchParams = new HashMap<String,Object>();
				String queryCon = request.getParameter("searchText");
				// Builds one filter keyed LIKE_name from searchText; for example searchText=zh
				// gives {LIKE_name: zh}. An absent searchText puts a null value under that key.
				searchParams.put(SearchFilter.Operator.LIKE + "_name", queryCon);
				
				PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
				Page<IeopUser> accountPage = null;
				try {
					// A failing query is logged and the client receives a null page.
					accountPage = service.getAccountPage(searchParams, pageRequest);
				} catch (Exception e) {
					logger.error("查询出错", e);
				}
				
			    return accountPage;
	}
	
	@RequiresPermissions("IeopUser:create")
	@RequestMapping(value = "create", method = RequestMethod.GET)
	@ResponseBody
	public IeopUser add() {
		return new IeopUser();
	}

	/**
	 * Saving needs IeopUser:save, a different permission from the IeopUser:create that guards the
	 * blank form above.
	 */
	@RequiresPermissions("IeopUser:save")
	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public IeopUser create(@RequestBody IeopUser entity,HttpServletRequest resq) {
		// Validation sits outside the try, so constraint violations propagate as an exception
		// instead of returning null.
		BeanValidators.validateWithException(validator, entity);
		try {
			entity=service.save(entity);
		} catch (Exception e) {
			logger.error("保存出错!",e);
			return null;
		}
		return entity;
	}

	/**
	 * Both loading a user for editing and saving the edit need IeopUser:update.
	 */
	@RequiresPermissions("IeopUser:update")
	@RequestMapping(value = "update/{id}", method = RequestMethod.GET)
	@ResponseBody
	public IeopUser updateForm(@PathVariable("id") String id, Model model) {
		IeopUser entity = null; 
		try {
			entity = service.getUser(id);
		} catch (Exception e) {
			logger.error("查询出错", e);
		}
		return entity;
	}

	@RequiresPermissions("IeopUser:update")
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public IeopUser update(@RequestBody IeopUser entity) {
		try {
			// Unlike create, the update path saves without bean validation.
			entity=service.save(entity);
		} catch (Exception e) {
			logger.error("更新出错!",e);
			return null;
		}
		return entity;
	}

	@RequiresPermissions("IeopUser:delete")
	@RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public boolean delete(@PathVariable("id") String id) {
		try {
			// Reports false when deletion throws and true otherwise.
			service.deleteUser(id);
		} catch (Exception e) {
			logger.error("删除出错", e);
			return false;
		}
		return true;
	}
	
	@RequiresPermissions("IeopUser:lock")
	@RequestMapping(value = "lock", method = RequestMethod.POST)
	@ResponseBody
	public IeopUser lock(@RequestBody IeopUser entity,HttpServletRequest resq) {
		try {
			// The user returned by the service replaces the request body; if the call fails the
			// client gets null rather than an error status.
			entity=service.lockUser(entity);
		} catch (Exception e) {
			logger.error("锁定出错!",e);
			return null;
		}
		return entity;
	}
	
	@RequiresPermissions("IeopUser:unlock")
	@RequestMapping(value = "unlock", method = RequestMethod.POST)
	@ResponseBody
	public IeopUser unlock(@RequestBody IeopUser entity,HttpServletRequest resq) {
		try {
			// Mirrors lock through unlockUser and is guarded by its own IeopUser:unlock
			// permission.
			entity=service.unlockUser(entity);
		} catch (Exception e) {
			logger.error("解锁出错!",e);
			return null;
		}
		return entity;
	}
	

	
}
