/*
 * Exposes department create and update endpoints under /dept4syn. Failures inside the service call
 * are caught and returned as a failed JsonResponse. Create calls hand the parsed department to the
 * service and return the generated id. Update calls load the stored department by id, merge the
 * incoming values onto it, turn an empty parent_id into an empty string, and save it through the
 * service. Business, distributed-lock and optimistic-lock exceptions report their own message, and
 * any other exception gives a generic retry message.
 */
package com.galnovex.uap.basedoc.dept.controller;

import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import java.util.Iterator;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dept4syn")
public class Dept4SynController {
	private static final Logger log = LoggerFactory.getLogger(Dept4SynController.class);
	
	@Autowired
	private IDeptService deptService;
	
	/**
     * 部门保存请求 
     */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse create(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        // jsonToObj turns the raw body into a Dept; it returns null only when the Dept class
        // cannot be loaded.
        Dept dept = (Dept) jsonToObj(data);
        try {
        	String id = deptService.createWithPk(dept);
            // On success, the id produced by createWithPk is returned under the name "data".
            results.success("保存成功!", "data",id);
        }  catch (BusinessException ex) {
        	results.failed(ex.getLocalizedMessage());
			log.error("操作异常：", ex);
        } catch(Exception e){
        	// Unexpected errors get a fixed message for the caller, while the full stack trace
        	// goes to the log.
        	results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
        }
        return results;
    }
	
	/**
     * 部门保存请求 
     */
	@RequestMapping(value = "/createByObj", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse createByObj(@RequestBody Dept dept) {
        JsonResponse results = new JsonResponse();
        try {
        	// Works the same as create, except that Spring binds the request body straight to a
        	// Dept, so jsonToObj is not used.
        	String id = deptService.createWithPk(dept);
            results.success("保存成功!", "data",id);
        }  catch (BusinessException ex) {
        	results.failed(ex.getLocalizedMessage());
			log.error("操作异常：", ex);
        } catch(Exception e){
        	results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
        }
        return results;
    }
	


	/**
	 * json字符串转Dept对象
	 * @param jsonString
	 * @return 映射类不存在时返回null
	 */
	public static Object jsonToObj(String jsonString) {
		String fullPathClassName = "com.galnovex.uap.wb.entity.org.Dept";
		try {
			JsonMapper jsonMapper = JsonMapper.buildNormalMapper();
			// The target class is looked up by name on every call. A ClassNotFoundException is
			// logged, and null is returned instead of a Dept.
			return jsonMapper.fromJson(jsonString, Class.forName(fullPathClassName));
		} catch (ClassNotFoundException e) {
			log.error("映射类不存在：{}", e);
			return null;
		}
	}

	/**
	 * 组织部门更新接口,入参为Dept对象多属性字段值
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		Dept dept = (Dept) jsonToObj(data);
		try{
	        //业务参数检查
	        if(StringUtils.isEmpty(dept.getId())){ 
	        	results.failed("部门更新操作，部门主键不能为空");
	        	return results;
	        }
	        //获取旧数据
	        Dept deptOld = deptService.getById(dept.getId());
	        //根据主键获取不到数据，数据不存在
	        if(deptOld != null){
	        	String key = null;
		        Object value = null;
		        // Copies only the non-null values from the request, so a field sent as null or
		        // left out keeps its stored value. For example, with a stored name "A" and a
		        // request whose name is null, the name stays "A". The attribute name list is
		        // fetched again on each pass of the loop.
		        for(int i=0;i<dept.getAllAttributeNames().size();i++){
		        	key = dept.getAllAttributeNames().get(i);
		        	value = dept.getAttribute(key);
		        	if(value!=null){
		        		deptOld.setAttribute(key, value);
		        	}
		        }
	        	
	        	//parent_id为空时置为空字符串
	        	if(StringUtils.isEmpty(deptOld.getParent_id())){
	        		// StringUtils.isEmpty matches both null and "", so a missing parent_id is
	        		// saved as an empty string.
	        		deptOld.setParent_id("");
	        	}
	        }else{
	        	results.failed("更新数据不存在，请刷新后重试！");
	        	return results;
	        }
	        // The merged stored object is saved, not the request object, so attributes the request
	        // did not set keep their stored values.
	        deptService.update(deptOld);
	        results.success("操作成功！");
		}catch(BusinessException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error("操作异常：", ex);
    	}catch(DistributeLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		// For lock failures only the message is logged, without the stack trace, and the same
    		// message is returned to the caller.
    		log.error(ex.getLocalizedMessage());
    	}catch(WBOptimisticLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error(ex.getLocalizedMessage());
    	}catch (Exception ex) {
    		results.failed("服务异常，请稍后重试！");
    		log.error("服务异常：", ex);
    	}
		 return results;
	}

	/**
	 * 组织部门更新接口,入参为Dept对象部分属性字段值
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/updateByParam", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse updateByParam(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		Dept dept = (Dept) jsonToObj(data);
		try{
	        //业务参数检查
	        if( StringUtils.isEmpty(dept.getId())){ 
	        	results.failed("部门更新操作，部门主键不能为空");
	        	return results;
	        }
	        //获取旧数据
	        Dept deptOld = deptService.getById(dept.getId());
	        //根据主键获取不到数据，数据不存在
	        if(deptOld != null){
	        	// Unlike update, the keys come from the raw JSON text, so only the attributes
	        	// named in the body are touched.
	        	JSONObject json = JSONObject.fromObject(data);
	        	Iterator<String> iter = json.keys();
	        	String key;
	        	Object jsonValue;
	        	while(iter.hasNext()){
	        		key = iter.next();
	        		// The value is taken from the parsed Dept and copied even when it is null, so
	        		// an attribute named in the body can be cleared. For a body that names only id
	        		// and name, just those two attributes are overwritten on the stored
	        		// department.
	        		jsonValue = dept.getAttribute(key);
	        		deptOld.setAttribute(key, jsonValue);
	        	}
	        	
	        	//parent_id为空时置为空字符串
	        	if(StringUtils.isEmpty(deptOld.getParent_id())){
	        		// This check runs after the copy, so a parent_id cleared by the request is
	        		// saved as "" rather than null.
	        		deptOld.setParent_id("");
	        	}
	        }else{
	        	results.failed("更新数据不存在，请刷新后重试！");
	        	return results;
	        }
	        deptService.update(deptOld);
	        results.success("操作成功！");
		}catch(BusinessException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error("操作异常：", ex);
    	}catch(DistributeLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error(ex.getLocalizedMessage());
    	}catch(WBOptimisticLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error(ex.getLocalizedMessage());
    	}catch (Exception ex) {
    		results.failed("服务异常，请稍后重试！");
    		log.error("服务异常：", ex);
    	}
		 return results;
	}


	/**
	 * 组织部门更新接口,入参为Dept对象数据
	 * @param dept
	 * @return
	 */
	@RequestMapping(value = "/updateByObj", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse updateByObj(@RequestBody Dept dept) {
		// Uses the same non-null merge as update, but Spring binds the body to a Dept directly, so
		// no JsonMapper parse takes place.
		JsonResponse results = new JsonResponse();
		try{
	        //业务参数检查
	        if(StringUtils.isEmpty(dept.getId())){ 
	        	results.failed("部门更新操作，部门主键不能为空");
	        	return results;
	        }
	        //获取旧数据
	        Dept deptOld = deptService.getById(dept.getId());
	        //根据主键获取不到数据，数据不存在
	        if(deptOld != null){
	        	String key = null;
		        Object value = null;
		        for(int i=0;i<dept.getAllAttributeNames().size();i++){
		        	key = dept.getAllAttributeNames().get(i);
		        	value = dept.getAttribute(key);
		        	if(value!=null){
		        		deptOld.setAttribute(key, value);
		        	}
		        }
	        	
	        	//parent_id为空时置为空字符串
	        	if(StringUtils.isEmpty(deptOld.getParent_id())){
	        		deptOld.setParent_id("");
	        	}
	        }else{
	        	results.failed("更新数据不存在，请刷新后重试！");
	        	return results;
	        }
	        // Lock conflicts raised during this save reach the two lock handlers below, which
	        // return the exception's own message.
	        deptService.update(deptOld);
	        results.success("操作成功！");
		}catch(BusinessException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error("操作异常：", ex);
    	}catch(DistributeLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error(ex.getLocalizedMessage());
    	}catch(WBOptimisticLockException ex){
    		results.failed(ex.getLocalizedMessage());
    		log.error(ex.getLocalizedMessage());
    	}catch (Exception ex) {
    		// Any exception not caught above, including a failed getById, gets the generic retry
    		// message.
    		results.failed("服务异常，请稍后重试！");
    		log.error("服务异常：", ex);
    	}
		 return results;
	}
}
