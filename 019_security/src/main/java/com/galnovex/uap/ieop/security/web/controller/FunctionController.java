/*
 * Exposes JSON endpoints under /security/function that page, create, read, update and delete
 * Function records through IFunctionService. It also returns the root menu of the logged-in user.
 * The rootmenu path reads the Shiro subject's principal as a login name and resolves it to a
 * SecurityUser through ISecurityUserService. It then asks the function service for that user's
 * root, passing the user's id. Paging failures are rethrown as RuntimeException, while the other
 * handlers log and answer null or false.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.SecurityUser;
import com.galnovex.uap.ieop.security.service.IFunctionService;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Validator;

import org.apache.shiro.SecurityUtils;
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
import org.springside.modules.web.Servlets;

/**
 * DEMO服务器端Controller，提供MVC功能实现
 * 
 */
@Controller
@RequestMapping(value = "/security/function")
public class FunctionController extends BaseController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IFunctionService service;
	
	@Autowired
	private ISecurityUserService accountService;
	
	
	@Autowired
	private Validator validator;
	
	@RequestMapping(value = "page", method = RequestMethod.GET)
	@ResponseBody
	public Page<Function> page(
			@RequestParam(value = "page", defaultValue = "1") int pageNumber,
			@RequestParam(value = "page.size", defaultValue = "20") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request
			) {
				
				Map<String, Object> searchParams = new HashMap<String,Object>();
				// Request parameters prefixed search_ become the filter map, with the prefix
				// removed from each key.
				searchParams = Servlets.getParametersStartingWith(request, "search_");
				
				PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
				Page<Function> categoryPage = null; 
				try {
					categoryPage = service.getDemoPage(searchParams, pageRequest);
				} catch (Exception e) {
					logger.error("查询出错", e);
					// A paging failure is wrapped and rethrown, so the client gets an error
					// response here, whereas the single-record handlers return a null body.
					throw new RuntimeException(e);
				}
				
			    return categoryPage;
	}

	@RequestMapping(value = "create", method = RequestMethod.GET)
	@ResponseBody
	public Function add() {
		return new Function();
	}

	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Function create(@RequestBody Function entity,HttpServletRequest resq) {
		// Validation runs before the try, so an invalid Function raises an exception instead of
		// producing a null reply.
		BeanValidators.validateWithException(validator, entity);
		try {
			entity=service.saveEntity(entity);
		} catch (Exception e) {
			logger.error("保存出错!",e);
			return null;
		}
		return entity;
	}

	@RequestMapping(value = "update/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Function updateForm(@PathVariable("id") String id, Model model) {
		Function entity = null; 
		try {
			// A lookup exception is logged and leaves the result null, which the client receives
			// as an empty body.
			entity = service.getFuncById(id);
		} catch (Exception e) {
			logger.error("查询出错", e);
		}
		return entity;
	}

	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Function update(@RequestBody Function entity) {
		try {
			// Update skips bean validation and reuses the same saveEntity call as create.
			entity=service.saveEntity(entity);
		} catch (Exception e) {
			logger.error("更新出错!",e);
			return null;
		}
		return entity;
	}

	@RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public boolean delete(@PathVariable("id") String id) {
		try {
			// Answers false when deletion throws and true otherwise.
			service.deleteById(id);
		} catch (Exception e) {
			logger.error("删除出错", e);
			return false;
		}
		return true;
	}

	@RequestMapping(value = "rootmenu", method = RequestMethod.GET)
	@ResponseBody
	public Function getRootMenu(Model model,HttpServletRequest request) {
		String user = null;
	    // The principal is read as a String login name; when no principal is present the handler
	    // returns null without touching any service.
	    if (SecurityUtils.getSubject().getPrincipal() != null) {
	        user = (String) SecurityUtils.getSubject().getPrincipal();
	    }
	    if (user == null) {
	        return null;
	    }
	    SecurityUser cuser = null;
	    try {
	    	// A failure here is only logged; cuser then stays null and the following block returns
	    	// null.
	    	cuser = accountService.findUserByLoginName(user);
	    } catch (Exception e1) {
	    	logger.error("查询出错", e1);
	    }
	    
	    try {
	        if (cuser == null) {
	            return null;
	        }
	        // The root Function is looked up by the user's record id, not the login name: login
	        // name u1 is first resolved to its SecurityUser, and that user's getId() is passed on.
	        return service.getFuncRootByUser(cuser.getId());
	    } catch (Exception e) {
	    	logger.error("查询出错", e);
	        return null;
	    }
	}
	
}
