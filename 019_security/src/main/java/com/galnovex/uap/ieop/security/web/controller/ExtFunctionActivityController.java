/*
 * REST controller for function activities: paged search, create and update with duplicate checks,
 * an enable call, a lookup and delete, all delegating to IFunctionActivityService. For writes, the
 * tenant and system ids come from InvocationInfoProxy and overwrite whatever the request body
 * carries. Each handler catches exceptions from the service, logs them and answers with null,
 * false or a map holding a Chinese msg. A successful create or update puts the saved entity under
 * data.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.service.IFunctionActivityService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Validator;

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

@Controller
@RequestMapping("/security/extfuncactivity")
public class ExtFunctionActivityController extends BaseController {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private IFunctionActivityService service;
    
    @Autowired
    private Validator validator;
    
    
    /**
     * page defaults to 1, page.size to 20 and sortType to auto; the PageRequest comes from the
     * inherited buildPageRequest.
     */
    @RequestMapping(value="page",method = RequestMethod.GET)
    public @ResponseBody Page<FunctionActivity> page(@RequestParam(value = "page", defaultValue = "1") int pageNumber,
            @RequestParam(value = "page.size", defaultValue = "20") int pageSize,
            @RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,ServletRequest request) {
        Map<String, Object> searchParams = new HashMap<String, Object>();
        // Collects the request parameters whose names start with search_ and uses them as the
        // filter map.
        searchParams = Servlets.getParametersStartingWith(request, "search_");
        PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
        Page<FunctionActivity> categoryPage = null;
        try {
            // A query failure is logged, and the client receives a null body.
            categoryPage = service.getDemoPage(searchParams, pageRequest);
        }
        catch (Exception e) {
            logger.error("查询出错！", e);
        }
        return categoryPage;
    }
    

    @RequestMapping(value = "create", method = RequestMethod.POST)
    public @ResponseBody
    Map<String,Object> create(@RequestBody FunctionActivity entity, HttpServletRequest resq) {
    	Map<String,Object> result = new HashMap<String,Object>();
        // Validation runs outside the try block, so a constraint violation escapes as an exception
        // instead of becoming a msg reply.
        BeanValidators.validateWithException(validator, entity);
        try {
        	String code = entity.getActivityCode();
        	String name = entity.getActivityName();
        	
        	String tenantid = InvocationInfoProxy.getTenantid();
			String sysid =InvocationInfoProxy.getSysid();
			entity.setTenantId(tenantid);
			entity.setSysId(sysid);
			
			// Among the activities of the same function, the code is checked before the name. The
			// first clash returns msg 按钮编码重复 (duplicate button code) or 按钮名称重复 (duplicate button
			// name), with no data and nothing saved. Example: adding code edit where one already
			// exists returns the code message even if the name also clashes.
			List<FunctionActivity> actions = service.getFuncActivityByFuncID(entity.getFuncID());
			for(int i=0;actions != null && i<actions.size();i++){
				if(actions.get(i).getFuncID().equals(entity.getFuncID())){
					if(actions.get(i).getActivityCode().equals(code)){
						result.put("msg", "按钮编码重复");
						return result;
					}else if(actions.get(i).getActivityName().equals(name)){
						result.put("msg", "按钮名称重复");
						return result;
					}
				}
			}
			
            // Any exception from the lookup or the save yields msg 保存出错 (save error) instead of
            // data.
            entity = service.save(entity);
            result.put("data", entity);
        }
        catch (Exception e) {
            logger.error("保存出错!", e);
            result.put("msg", "保存出错");
        }
        return  result;
    }
    
    @RequestMapping(value = "update/{id}", method = RequestMethod.GET)
    public @ResponseBody List<FunctionActivity> updateForm(@PathVariable("id") String id, Model model) {
    	List<FunctionActivity> entitys = null;
        try {
        	// The path id is passed to getFuncActivityByUser, and a lookup failure returns null.
        	entitys = service.getFuncActivityByUser(id);
        }
        catch (Exception e) {
            logger.error("查询出错！", e);
        }
        return entitys;
    }
    
    @RequestMapping(value = "update", method = RequestMethod.POST)
    public @ResponseBody
    Map<String,Object> update(@RequestBody FunctionActivity entity) {
    	Map<String,Object> result = new HashMap<String,Object>();
    	BeanValidators.validateWithException(validator, entity);
        try {
        	String code = entity.getActivityCode();
        	String name = entity.getActivityName();
        	String id = entity.getId();
        	
        	String tenantid = InvocationInfoProxy.getTenantid();
			String sysid =InvocationInfoProxy.getSysid();
			entity.setTenantId(tenantid);
			entity.setSysId(sysid);
			
			List<FunctionActivity> actions = service.getFuncActivityByFuncID(entity.getFuncID());
			for(int i=0;actions != null && i<actions.size();i++){
				if(actions.get(i).getFuncID().equals(entity.getFuncID())){
					// The id test exempts the record being edited, so it may keep its own code or
					// name. Example: activity X saving code edit is not flagged by itself but is
					// flagged by another activity Y with code edit. With a null id, every clash
					// counts, as in create.
					if(actions.get(i).getActivityCode().equals(code) && (id == null || (id !=null && !actions.get(i).getId().equals(id)))){
						result.put("msg", "按钮编码重复");
						return result;
					}else if(actions.get(i).getActivityName().equals(name) && (id == null || (id !=null && !actions.get(i).getId().equals(id)))){
						result.put("msg", "按钮名称重复");
						return result;
					}
				}
			}
            // On failure the reply holds msg 更新出错 (update error) instead of data.
            entity = service.save(entity);
            result.put("data", entity);
        }
        catch (Exception e) {
            logger.error("更新出错!", e);
            result.put("msg", "更新出错");
        }
        return result;
    }
    
    
    @RequestMapping(value = "enableActive", method = RequestMethod.POST)
    public @ResponseBody
    Map<String,Object> enableActive(@RequestBody FunctionActivity entity) {
    	Map<String,Object> result = new HashMap<String,Object>();
    	// This path has no duplicate check; a success returns an empty map, and only a failure
    	// adds msg.
    	BeanValidators.validateWithException(validator, entity);
        try {
        	String tenantid = InvocationInfoProxy.getTenantid();
			String sysid =InvocationInfoProxy.getSysid();
			entity.setTenantId(tenantid);
			entity.setSysId(sysid);
            entity = service.save(entity);
        }
        catch (Exception e) {
            logger.error("更新出错!", e);
            result.put("msg", "更新出错");
        }
        return result;
    }

    @RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
    public @ResponseBody
    boolean delete(@PathVariable("id") String id) {
        try {
            // Returns true when the delete completes, and false after logging any exception.
            service.delete(id);
        }
        catch (Exception e) {
            logger.error("删除出错！", e);
            return false;
        }
        return true;
    }   
   
}
