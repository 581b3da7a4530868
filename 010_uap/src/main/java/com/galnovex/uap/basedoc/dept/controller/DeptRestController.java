/*
 * Exposes department records over HTTP under /deptRest, with each handler delegating to the
 * injected IDeptService and wrapping the outcome in a JsonResponse. Read handlers decode their
 * parameters, call the service, and serialize the result: lists use fastjson JSONArray and single
 * records use net.sf.json JSONObject. Write handlers take a raw JSON body. They unwrap it with
 * readJsonText if it arrives as a quoted JSON string, map it to a Dept with jsonToObj, and then
 * create, delete, or merge the fields into the stored record before updating. Several handlers
 * store the tenantId request parameter in InvocationInfoProxy before calling the service. Every
 * handler catches exceptions, logs them, and turns them into a failed response instead of letting
 * them propagate.
 */
package com.galnovex.uap.basedoc.dept.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/deptRest")
public class DeptRestController {

	private static final Logger log = LoggerFactory.getLogger(DeptRestController.class);
	
	/**
	 * The single service that every handler delegates to, injected by Spring.
	 */
	@Autowired
	private IDeptService deptService;
	
	/** 
     * @return JsonResponse:返回结果json
     * @Description 模糊查询
     */
   @RequestMapping(value="/likeSearch", method = RequestMethod.GET)
   @ResponseBody
   public JsonResponse likeSearch(
		   @RequestParam(value = "attribute" , required = false) String attribute){
	  JsonResponse results = new JsonResponse();
	  List<Dept> data = null;
	  try {
		  //参数转码
		  if (attribute != null) {
			  // ISO-8859-1 maps each byte to one char, so getBytes recovers the original bytes,
			  // which are then read again as UTF-8. For example, "部" sent as E9 83 A8 arrives as
			  // three Latin-1 chars and comes back as one char. The null check matters because
			  // getBytes on null would throw.
			  attribute =new String(attribute.getBytes("iso8859-1"), "utf-8");
		  }
		  // The search always runs against the "name" attribute; only the search value comes from
		  // the request.
		  data = deptService.likeSearch("name", attribute);
		  // An empty list is still sent through success, with "[]" as data; only the message text
		  // differs from the non-empty case.
		  if(data.size()==0){
			  results.success("操作失败！", "data", JSONArray.toJSON(data).toString());
			  return results;
		  }else{
			  results.success("操作成功！", "data", JSONArray.toJSON(data).toString()); 
		  }
		  
	  }catch(BusinessException e){
		  // Unlike getById, the BusinessException's own message is not returned here; the client
		  // gets fixed text.
		  results.failed("操作失败！");
		  log.error("操作失败：", e);
	  }
	  catch(Exception e){
		  results.failed("服务异常，请稍后重试！");
		  log.error("服务异常: ", e);
	  } 
	  return results;
   }

	/**
	 * @return JsonResponse:返回结果json
	 * @Description 根据id查询部门
	 */
	@RequestMapping(value = "/getById", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getById(
			@RequestParam(value = "id", required = false) String id) {
		JsonResponse results = new JsonResponse();
		try {
			// isEmpty rejects both null and "", but a whitespace-only id passes through to the
			// service.
			if (StringUtils.isEmpty(id)) {
				results.failed("根据id获取部门参数不能为空:getById");
				return results;
			}
			Dept deptVo = deptService.getById(id);
			// A missing record is reported through success with a different message, not through
			// failed.
			if (deptVo == null) {
				results.success("获取失败!", "data", JSONObject.fromObject(deptVo).toString());
				return results;
			}
			results.success("获取成功!", "data", JSONObject.fromObject(deptVo).toString());
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}
	
	 /** 
     * @return JsonResponse:返回结果json
     * @Description 根据id列表查询部门
     */
 @RequestMapping(value="/getByIds", method = RequestMethod.GET)
 @ResponseBody
 public JsonResponse getByIds(
		   @RequestParam(value = "tenantId" , required = false) String tenantId, HttpServletRequest request){
	 // This runs before the try, so the tenant is set on every path, including the empty-array
	 // early return.
	 InvocationInfoProxy.setTenantid(tenantId);
	 JsonResponse results = new JsonResponse();
	 String[] ids = null;
	 List<Dept> deptList = null;
	 String data = null;
	 try {
		 // The ids come from the raw "Ids" parameter, which is expected to hold a JSON array of
		 // strings. For example, ["a","b"] becomes String[]{"a","b"} after decoding and parsing.
		 data = request.getParameter("Ids");
		 data = CommonUtils.utf8Decoder(data);
       	 ids = JsonMapper.buildNormalMapper().fromJson(data, String[].class);
       	 // An empty array skips the service call entirely. Note that it passes a list object as
       	 // data, whereas the other paths pass a JSON string.
       	 if(ids.length==0){
       		results.success("操作成功！", "data", new ArrayList<>());
			return results;
       	 }
       	 deptList = deptService.getByIds(Arrays.asList(ids));
		  if(deptList.size()==0){
			  results.success("操作失败！", "data", JSONArray.toJSON(deptList).toString());
			  return results;
		  }else{
			  results.success("操作成功！", "data", JSONArray.toJSON(deptList).toString()); 
		  }
	  }catch(UnsupportedEncodingException e){
		  results.failed("不支持的编码格式！");
		  log.error("不支持的编码格式：", e);
	  }catch(BusinessException e){
		  results.failed("操作失败!");
		  log.error("操作失败：", e);
	  }
	  catch(Exception e){
		  results.failed("服务异常，请稍后重试！");
		  log.error("服务异常: ", e);
	  } 
	  return results;
 }
 
   @RequestMapping(value = "/getAll", method = RequestMethod.GET)
   @ResponseBody
   public JsonResponse getAll(
		   @RequestParam(value = "tenantId" , required = false) String tenantId){
	  // The service call below takes no arguments, so the tenant set here is the only request
	  // value placed before it.
	  InvocationInfoProxy.setTenantid(tenantId);
	  JsonResponse results = new JsonResponse();
	  List<Dept> deptList = null;
	  try {
		  deptList = deptService.getAll();
		  if(deptList.size()==0){
			  results.success("操作失败！", "data", JSONArray.toJSON(deptList).toString());
			  return results;
		  }else{
			  results.success("操作成功！", "data", JSONArray.toJSON(deptList).toString()); 
		  }
	  }catch(BusinessException e){
		  results.failed("操作失败！");
		  log.error("操作失败：", e);
	  }
	  catch(Exception e){
		  results.failed("服务异常，请稍后重试！");
		  log.error("服务异常: ", e);
	  } 
	  return results;
   }
   
   @RequestMapping(value = "/getAllByOrg", method = RequestMethod.GET)
   @ResponseBody
   public JsonResponse getAllByOrg(
		   @RequestParam(value = "tenantId" , required = false) String tenantid, 
		   @RequestParam(value = "orgId" , required = false) String orgid, HttpServletRequest request){
	  JsonResponse results = new JsonResponse();
	  String keyword=null;
	  List<Dept> data = null;
	  try {
		  // name and code are read straight from the request, not bound as parameters. Only
		  // non-empty ones go into the map, so ?orgId=o1&name=HR yields {name=HR} with no code
		  // key.
		  String name = request.getParameter("name");
		  String code = request.getParameter("code");
		  Map<String,String> params=new HashMap<String,String>();
		  if (!StringUtils.isEmpty(name)) {
			  params.put("name", name);
		  }
		  if (!StringUtils.isEmpty(code)) {
			  params.put("code", code);
		  }
		  // Unlike getAll and getByIds, the tenant is set here, inside the try and after the
		  // filters are built.
		  InvocationInfoProxy.setTenantid(tenantid);
		  data = deptService.getByOrganizationIdAndParams(orgid, params);
		  if(data.size()==0){
			  results.success("操作失败！", "data", JSONArray.toJSON(data).toString());
			  return results;
		  }else{
			  results.success("操作成功！", "data", JSONArray.toJSON(data).toString()); 
		  }
	  }catch(BusinessException e){
		  results.failed("操作失败！");
		  log.error("操作失败：", e);
	  }
	  catch(Exception e){
		  results.failed("服务异常，请稍后重试！");
		  log.error("服务异常: ", e);
	  } 
	  return results;
   }

       @RequestMapping(value = "/create", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse create(@RequestBody String data) {
           JsonResponse results = new JsonResponse();
           try {
 		      // The body may arrive either as a JSON object or as a JSON string containing one;
 		      // both are normalized here before mapping.
 		      data = readJsonText(data);
 		      Dept dept = (Dept) jsonToObj(data);
 		      // createWithPk returns the new key. A null key is still sent through success, with
 		      // the save-failed text and null data.
 		      String id = deptService.createWithPk(dept);
               if (id == null) {
                   results.success("保存失败!", "data", id);
                   return results;
               }
               results.success("保存成功!", "data", id);
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }
       
       /**
        * Follows the same steps as create; only the message for a null key differs.
        */
       @RequestMapping(value = "/createByObj", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse createByObj(@RequestBody String data) {
           JsonResponse results = new JsonResponse();
           try {
 		      data = readJsonText(data);
 		      Dept dept = (Dept) jsonToObj(data);
               String id = deptService.createWithPk(dept);
               if (id == null) {
                   results.success("变更数据不存在!", "data", id);
                   return results;
               }
               results.success("保存成功!", "data", id);
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }
       
       
       /**
        * When the trimmed body starts with a double quote, it is a JSON string literal whose
        * content is the real document, so one parse yields the inner text. For example,
        * "{\"name\":\"HR\"}" becomes {"name":"HR"}. A body starting with { is returned unchanged,
        * and a null body stays null because trim and startsWith both accept null.
        */
       private static String readJsonText(String data) {
           if (StringUtils.startsWith(StringUtils.trim(data), "\"")) {
               return JsonMapper.buildNormalMapper().fromJson(data, String.class);
           }
           return data;
       }
       
       /**
        * json转obj
        */
       public static Object jsonToObj(String jsonString) {
           // The target class is fixed and resolved with Class.forName on each call. The return
           // type is Object, so every caller casts the result to Dept.
           String fullPathClassName = "com.galnovex.uap.wb.entity.org.Dept";
           try {
               JsonMapper jsonMapper = JsonMapper.buildNormalMapper();
               return jsonMapper.fromJson(jsonString, Class.forName(fullPathClassName));
           } catch (ClassNotFoundException e) {
        	   // If the class cannot be loaded, the error is logged and null is returned to the
        	   // caller instead of throwing.
        	   log.error("映射类不存在：{}", e);
               return null;
           }
       }
       
       @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse delete(@PathVariable("id") String id) {
           JsonResponse results = new JsonResponse();
           try {
               // Unlike the isEmpty checks elsewhere, isBlank also rejects an id made only of
               // whitespace.
               if (StringUtils.isBlank(id)) {
                   results.failed("参数ID不能为空！");
                   return results;
               }
               // The record is loaded first, so a missing id gets a specific message, and the
               // loaded Dept, not the id, is what is handed to delete.
               Dept dept = deptService.getById(id);
               if (dept == null) {
                   results.failed("删除数据不存在，请刷新后重试！");
                   return results;
               }
               deptService.delete(dept);
               results.success("操作成功！");
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (DistributeLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (WBOptimisticLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }

       @RequestMapping(value = "/batchDelete", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse batchDelete(HttpServletRequest request) {
           JsonResponse results = new JsonResponse();
           try {
               String data = request.getParameter("Ids");
               // Only a blank parameter is rejected with a message. If the parsed array is null or
               // empty, neither success nor failed is called before the response is returned.
               if (StringUtils.isBlank(data)) {
                   results.failed("请求参数Data不能为空！");
                   return results;
               }
               data = CommonUtils.utf8Decoder(data);
               String[] strArray = JsonMapper.buildNormalMapper().fromJson(data, String[].class);
               if (strArray != null && strArray.length > 0) {
                   // The records are loaded by id and then deleted as entities; the loaded list is
                   // echoed back as data.
                   List<Dept> deptList = deptService.getByIds(Arrays.asList(strArray));
                   deptService.batchDelete(deptList);
                   results.success("操作成功！", "data", JSONArray.toJSON(deptList).toString());
               }
           } catch (Exception e) {
               // A single catch covers every exception here. The raw exception message is returned
               // to the client and logged without a stack trace.
               results.failed(e.getMessage());
               log.error(e.getMessage());
           }
           return results;
       }
       @RequestMapping(value = "/update", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse update(@RequestBody String data) {
           JsonResponse results = new JsonResponse();
           try {
 		      data = readJsonText(data);
 		      Dept dept = (Dept) jsonToObj(data);
               //验证
               if (StringUtils.isEmpty(dept.getId())) {
                   results.failed("部门更新操作，部门主键不能为空");
                   return results;
               }
               Dept deptOld = deptService.getById(dept.getId());
               if (deptOld == null) {
                   results.failed("更新数据不存在，请刷新后重试！");
                   return results;
               }
               String key = null;
               Object value = null;
               // Each incoming attribute with a non-null value overwrites the stored one, so
               // fields absent from the body keep their stored values. For example, stored
               // {name:HR, code:01} updated with {id:x, name:HRD} becomes {name:HRD, code:01}. As
               // a result, a field cannot be cleared to null through this handler.
               for (int i = 0; i < dept.getAllAttributeNames().size(); i++) {
                   key = dept.getAllAttributeNames().get(i);
                   value = dept.getAttribute(key);
                   if (value != null) {
                       deptOld.setAttribute(key, value);
                   }
               }
            // 为部门父id赋初值
			   if(StringUtils.isEmpty(deptOld.getParent_id())){
				   deptOld.setParent_id("");
			   }
               deptService.update(deptOld);
               results.success("操作成功！");
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (DistributeLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (WBOptimisticLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }
       
       /**
        * Repeats update step for step, so any change to the validation or merge rules must be made
        * in update, updateByParam and updateByObj alike.
        */
       @RequestMapping(value = "/updateByParam", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse updateByParam(@RequestBody String data) {
           JsonResponse results = new JsonResponse();
           try {
 		      data = readJsonText(data);
 		      Dept dept = (Dept) jsonToObj(data);
               //验证
               if (StringUtils.isEmpty(dept.getId())) {
                   results.failed("部门更新操作，部门主键不能为空");
                   return results;
               }
               Dept deptOld = deptService.getById(dept.getId());
               if (deptOld == null) {
                   results.failed("更新数据不存在，请刷新后重试！");
                   return results;
               }
               String key = null;
               Object value = null;
               for (int i = 0; i < dept.getAllAttributeNames().size(); i++) {
                   key = dept.getAllAttributeNames().get(i);
                   value = dept.getAttribute(key);
                   if (value != null) {
                       deptOld.setAttribute(key, value);
                   }
               }
            // 为部门父id赋初值
			   if(StringUtils.isEmpty(deptOld.getParent_id())){
				   deptOld.setParent_id("");
			   }
               deptService.update(deptOld);
               results.success("操作成功！");
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (DistributeLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (WBOptimisticLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }
       
       /**
        * Another identical copy of the update merge flow, bound to a different path.
        */
       @RequestMapping(value = "/updateByObj", method = RequestMethod.POST)
       @ResponseBody
       public JsonResponse updateByObj(@RequestBody String data) {
           JsonResponse results = new JsonResponse();
           try {
 		      data = readJsonText(data);
 		      Dept dept = (Dept) jsonToObj(data);
               //验证
               if (StringUtils.isEmpty(dept.getId())) {
                   results.failed("部门更新操作，部门主键不能为空");
                   return results;
               }
               Dept deptOld = deptService.getById(dept.getId());
               if (deptOld == null) {
                   results.failed("更新数据不存在，请刷新后重试！");
                   return results;
               }
               String key = null;
               Object value = null;
               for (int i = 0; i < dept.getAllAttributeNames().size(); i++) {
                   key = dept.getAllAttributeNames().get(i);
                   value = dept.getAttribute(key);
                   if (value != null) {
                       deptOld.setAttribute(key, value);
                   }
               }
            // 为部门父id赋初值
			   if(StringUtils.isEmpty(deptOld.getParent_id())){
				   deptOld.setParent_id("");
			   }
               deptService.update(deptOld);
               results.success("操作成功！");
           } catch (BusinessException e) {
               results.failed(e.getLocalizedMessage());
               log.error("操作异常：", e);
           } catch (DistributeLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (WBOptimisticLockException e) {
               results.failed(e.getLocalizedMessage());
               log.error(e.getLocalizedMessage());
           } catch (Exception e) {
               results.failed("服务异常，请稍后重试！");
               log.error("服务异常：", e);
           }
           return results;
       }
       
       @RequestMapping(value = "/getByCode", method = RequestMethod.GET)
       @ResponseBody
       public JsonResponse getByCode(
       		@RequestParam(value = "code" , required = false) String code){
       	   JsonResponse results = new JsonResponse();
       	   try {
       		   if (StringUtils.isEmpty(code)) {
   				results.failed("根据code获取部门参数不能为空:getByCode");
   				return results;
       		   }
   			// The service result goes straight to serialization with the success text; unlike
   			// getById, no branch checks for a missing record.
   			Dept deptVo = deptService.getByCode(code);
   			results.success("获取成功!", "data", JSONObject.fromObject(deptVo).toString());
       	   } catch (BusinessException e) {
   			results.failed(e.getLocalizedMessage());
   			log.error("操作异常：", e);
   		} catch (Exception e) {
   			results.failed("服务异常，请稍后重试！");
   			log.error("服务异常：", e);
   		}
       	   return results;
       }
       
       @RequestMapping(value = "/getByInnerCodeLike", method = RequestMethod.GET)
       @ResponseBody
       public JsonResponse getByInnerCodeLike(
       		@RequestParam(value = "innerCode" , required = false) String innerCode){
       	   JsonResponse results = new JsonResponse();
       	   try {
       		   if (StringUtils.isEmpty(innerCode)) {
   				results.failed("根据code获取部门参数不能为空:getByCode");
   				return results;
       		   }
   			// The search runs as a like-match on innerCode. The list is returned with the success
   			// text even when it is empty, unlike likeSearch, which changes the text when nothing
   			// is found.
   			List<Dept> codeLike = deptService.getByInnerCodeLike(innerCode);
   			results.success("获取成功!", "data", JSONArray.toJSON(codeLike).toString());
       	   } catch (BusinessException e) {
   			results.failed(e.getLocalizedMessage());
   			log.error("操作异常：", e);
   		} catch (Exception e) {
   			results.failed("服务异常，请稍后重试！");
   			log.error("服务异常：", e);
   		}
       	   return results;
       }
}
