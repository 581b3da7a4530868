/*
 * Provides JSON CRUD endpoints under /security/role for Role records, each handing its work to
 * IRoleService. Paging filters come from search_ parameters, and a failure there is rethrown. The
 * single-record handlers instead log service exceptions and return null or false. No bean
 * validation runs on create or update.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.service.IRoleService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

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
 * DEMO服务器端Controller，提供MVC功能实现
 * 
 */
@Controller
@RequestMapping(value = "/security/role")
public class RoleController extends BaseController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IRoleService service;
	
	@RequestMapping(value = "page", method = RequestMethod.GET)
	@ResponseBody
	public Page<Role> page(
			@RequestParam(value = "page", defaultValue = "1") int pageNumber,
			@RequestParam(value = "page.size", defaultValue = "20") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request
			) {
				
				Map<String, Object> searchParams = new HashMap<String,Object>();
				// Request parameters prefixed search_ become the filter map, with the prefix
				// stripped from each key.
				searchParams = Servlets.getParametersStartingWith(request, "search_");
				
				PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
				Page<Role> rolePage = null;
				try {
					rolePage = service.getRolePage(searchParams, pageRequest);
				} catch (Exception e) {
					logger.error("查询出错",  e);
					// A paging failure is wrapped and rethrown, so the client sees an error
					// response rather than a null page.
					throw new RuntimeException(e);
				}
				
			    return rolePage;
	}

	@RequestMapping(value = "create", method = RequestMethod.GET)
	@ResponseBody
	public Role add() {
		// An empty Role that serves as the client's blank create form.
		return new Role();
	}

	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Role create(@RequestBody Role entity,HttpServletRequest resq) {
		try {
			// Create and update both call saveEntity; the client receives the role the service
			// returns, or null on failure.
			entity=service.saveEntity(entity);
		} catch (Exception e) {
			logger.error("保存出错!",e);
			return null;
		}
		return entity;
	}

	@RequestMapping(value = "update/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Role updateForm(@PathVariable("id") String id, Model model) {
		Role entity = null; 
		try {
			// A lookup exception is logged and leaves the result null.
			entity = service.findById(id);
		} catch (Exception e) {
			logger.error("查询出错",  e);
		}
		return entity;
	}

	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Role update(@RequestBody Role entity) {
		try {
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
			// Reports false when deletion throws and true otherwise.
			service.deleteById(id);
		} catch (Exception e) {
			logger.error("删除出错",  e);
			return false;
		}
		return true;
	}

	
	
}
