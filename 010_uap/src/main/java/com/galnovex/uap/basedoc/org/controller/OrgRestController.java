/*
 * Exposes organization lookup, search, create, update and delete as Spring MVC endpoints under
 * /orgRest, each turning request text into calls on the injected organization service. Every
 * handler builds a fresh JsonResponse, checks its input, calls the service and writes the outcome
 * into that response. Each catches every Exception, logs it and reports it as a failed response
 * instead of letting it escape. Create and update bodies are re-serialized with fastjson and
 * mapped to Organization by jsonToObj, and the update handlers merge the sent fields into the
 * stored record before saving. OrgRestWithSignController inherits all these handlers under
 * /orgRestWithSign.
 */
package com.galnovex.uap.basedoc.org.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.jsonutils.JsonMapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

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

/**
 * 组织的REST接口，不带签名。
 */
@Controller
@RequestMapping("/orgRest")
public class OrgRestController {

	/**
	 * 全局日志对象
	 */
	private static final Logger log = LoggerFactory
			.getLogger(OrgRestController.class);
	/**
	 * Injected by Spring; it is the only state the handlers share, and every lookup, save and
	 * delete goes through it.
	 */
	@Autowired
	private IOrganizationService orgService;
	
	/*****************************************************REST规范*******************************************/
	
	/**
	 * 	通过 code获取组织
	 * @param code
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/getByCode", method = RequestMethod.GET)
	public JsonResponse getByCode(@RequestParam(value = "code", required = false) String code) {
		
		JsonResponse results = new JsonResponse();
		try {
			// A null or empty code is rejected here, before the service is called.
			if (StringUtils.isEmpty(code)) {
				results.failed("根据code获取组织,参数不能为空:getByCode");
				return results;
			}
			Organization byCode = this.orgService.getByCode(code);
			// A missing record still goes through success, with only the message changed, so
			// callers must check the data rather than the status to tell found from not found.
			if (byCode == null) {
				results.success("获取失败!", "data",  JSONObject.fromObject(byCode).toString());
				return results;
			}
			// The entity is serialized with json-lib's JSONObject and sent as JSON text inside
			// data, so a client parses the response and then parses data again.
			results.success("获取成功!", "data",  JSONObject.fromObject(byCode).toString());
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
	 * 	通过 id获取组织
	 * @param id
	 * @param request
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/getById", method = RequestMethod.GET)
		public JsonResponse getById(@RequestParam(value = "id", required = false) String id,HttpServletRequest request) {
		
		JsonResponse results = new JsonResponse();
		try {
			String ids = request.getParameter("id");
			System.out.println(ids);
			// Only the bound id parameter is checked; a null or empty value stops here before any
			// lookup.
			if (StringUtils.isEmpty(id)) {
				results.failed("根据code获取组织,参数不能为空:getById");
				return results;
			}
			Organization byId = this.orgService.getById(id);
			if (byId == null) {
				results.success("获取失败!", "data",  JSONObject.fromObject(byId));
				return results;
			}
			// As in getByCode, data carries the entity's JSON text rather than an object.
			results.success("获取成功!", "data",  JSONObject.fromObject(byId).toString());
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
	 * 	模糊查找
	 * @param name
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/likeSearch", method = RequestMethod.GET)
	public JsonResponse likeSearch(@RequestParam(value = "name", required = false) String name) {
		
		JsonResponse results = new JsonResponse();
		try {

            // Reinterprets a value the container decoded as ISO-8859-1 as UTF-8: the three UTF-8
            // bytes of 组 arrive as three Latin-1 chars, getBytes gives back those same bytes, and
            // the new String turns them into 组 again.
            name = new String(name.getBytes("iso8859-1"), "utf-8");
			// Searches on the name attribute; an empty result is still returned as success, with a
			// different message and "[]" in data.
			List<Organization> data = this.orgService.likeSearch("name", name);
			if (data.size() == 0) {
				results.success("操作失败!", "data", JSONArray.toJSON(data).toString());
				return results;
			}
			results.success("操作成功！", "data", JSONArray.toJSON(data).toString());
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}
	
	/**
	 * 通过多个 id获取组织
	 * @param tenantId
	 * @param request
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/getByIds", method = RequestMethod.GET)
		public JsonResponse getByIds(@RequestParam(value = "tenantId", required = false) String tenantId,HttpServletRequest request) {
		// Stores the tenant for this invocation before the service call; the same tenantId is also
		// passed explicitly to getByIds below.
		InvocationInfoProxy.setTenantid(tenantId);
		JsonResponse results = new JsonResponse();
		try {
			// Ids is read straight from the request, decoded by CommonUtils.utf8Decoder and parsed
			// as a JSON array such as ["a","b"]; the UnsupportedEncodingException handler below
			// covers the decoding step.
			String data = request.getParameter("Ids");
			data = CommonUtils.utf8Decoder(data);
			JSONArray array = JSON.parseArray(data);
			// An empty array short-circuits with an empty list and no service call; unlike the
			// other branches, data here is the list object, not JSON text.
			if (array.size() == 0) {
				results.success("操作成功！", "data", new ArrayList<Organization>());
				return results;
			}
			List<Organization> orgList = this.orgService.getByIds(tenantId,
					Arrays.asList(array.toArray(new String[array.size()])));
			if (orgList.size() == 0) {
				results.success("操作失败!", "data",  JSONArray.toJSON(orgList).toString());
				return results;
			}
			results.success("操作成功！", "data",  JSONArray.toJSON(orgList).toString());

		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		}  catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
		
	}
	/**
	 * 	获取所有组织
	 * @param tenantId
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public JsonResponse getAll(@RequestParam(value = "tenantId", required = false) String tenantId) {
		// getAll takes no tenant argument, so the tenant set here is the only tenant information
		// the service call receives.
		InvocationInfoProxy.setTenantid(tenantId);
		JsonResponse results = new JsonResponse();
		try {
			List<Organization> orgList = this.orgService.getAll();
			if (orgList.size() == 0) {
				results.success("操作失败!", "data",  JSONArray.toJSON(orgList).toString());
				return results;
			}
			results.success("操作成功！", "data",  JSONArray.toJSON(orgList).toString());

		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
		
	}
	
	/**
	 * 	创建组织
	 * @param data
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public JsonResponse create(@RequestBody String data) {
		
		JsonResponse results = new JsonResponse();
		try {
			// Round-trips the body through fastjson, so malformed JSON throws here and ends in the
			// generic catch; the re-serialized text is then mapped to Organization.
			String parse = JSON.parse(data).toString();
			Organization organization = (Organization) jsonToObj(parse);
			// createWithPk returns the new key; a null key is still reported through success, with
			// a failure message and null data.
			String id = this.orgService.createWithPk(organization);
			if (id == null) {
				results.success("操作失败!", "data", id);
				return results;
			}
			results.success("保存成功!", "data",id);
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
	 * 	通过rest规范创建组织
	 * @param data
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/createByObj", method = RequestMethod.POST)
	public JsonResponse createByObj(@RequestBody String data) {
		
		JsonResponse results = new JsonResponse();
		try {
			// Same flow as create: parse, map with jsonToObj, save with createWithPk, return the
			// id.
			String parse = JSON.parse(data).toString();
			Organization organization = (Organization) jsonToObj(parse);
			String id = this.orgService.createWithPk(organization);
			if (id == null) {
				results.success("操作失败!", "data", id);
				return results;
			}
			results.success("保存成功!", "data",id);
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
	 * json转化为对象，直接指定全限定名来进行转化。
	 * @param jsonString
	 * @return Object
	 */
	public static Object jsonToObj(String jsonString) {

		// The target class is fixed, so every call maps to Organization via reflection; if the
		// class can't be loaded the error is logged and null is returned.
		String fullPathClassName = "com.galnovex.uap.wb.entity.org.Organization";
		try {
			// A new mapper is built on every call; nothing is cached between requests.
			JsonMapper jsonMapper = JsonMapper.buildNormalMapper();
			return jsonMapper.fromJson(jsonString, Class.forName(fullPathClassName));
		} catch (ClassNotFoundException e) {
			log.error("映射类不存在：{}", e);
			return null;
		}

	}
	
	
	/**
	 * 
	 *根据组织id删除组织
	 * @param id
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
	public JsonResponse delete(@PathVariable("id") String id) {
		
		JsonResponse results = new JsonResponse();

		try {
			// isBlank also rejects whitespace-only ids such as "  ", which the isEmpty checks
			// elsewhere accept.
			if (StringUtils.isBlank(id)) {
				results.failed("参数ID不能为空！");
				return results;
			}
			// 原数据
			Organization orgOld = this.orgService.getById(id);
			// The stored record is loaded first so the service deletes the full entity; an unknown
			// id fails without calling delete.
			if (orgOld == null) {
				results.failed("删除数据不存在，请刷新后重试！");
				return results;
			}

			this.orgService.delete(orgOld);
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
	 * 更新组织信息
	 * @param data
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public JsonResponse update(@RequestBody String data) {
		
		JsonResponse results = new JsonResponse();
		try {
			String parse = JSON.parse(data).toString();
			Organization organization = (Organization) jsonToObj(parse);
			// The mapped id selects the stored record; without it nothing is loaded or saved.
			if (StringUtils.isEmpty(organization.getId())) {
				results.failed("组织更新操作，组织主键不能为空");
				return results;
			}
			 //原数据
			Organization orgOld = this.orgService.getById(organization.getId());
			if (orgOld == null) {
				results.failed("更新数据不存在，请刷新后重试！");
				return results;
			}
			 //将参数中的非空属性复制到原数据
			String key = null;
			Object value = null;
			
			// Merge step: each attribute that is non-null in the request overwrites the stored
			// value, so {"id":"x","name":"A"} changes only name and keeps every other stored
			// field; a field sent as null cannot clear a stored value.
			for ( int  i= 0; i< organization.getAllAttributeNames().size(); i++) {
				 key = organization.getAllAttributeNames().get(i);
				 value = organization.getAttribute(key);
				if (value != null) {
					orgOld.setAttribute(key, value);
				}
			}
			// A null or empty parent_id on the merged record is normalized to "" before saving.
			if (StringUtils.isEmpty(orgOld.getParent_id())) {
				orgOld.setParent_id("");
			}
			// The service receives the merged stored record, not the object mapped from the
			// request.
			this.orgService.update(orgOld);
			results.success("操作成功！");
	} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (WBOptimisticLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
		
	}
	

	/**
	 * 更新组织信息
	 * @param data
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/updateByParam", method = RequestMethod.POST)
	public JsonResponse updateByParam(@RequestBody String data) {
		
		JsonResponse results = new JsonResponse();
		try {
			// Repeats update step for step: require the id, load the stored record, copy non-null
			// attributes, normalize parent_id, save.
			String parse = JSON.parse(data).toString();
			Organization organization = (Organization) jsonToObj(parse);
			if (StringUtils.isEmpty(organization.getId())) {
				results.failed("组织更新操作，组织主键不能为空");
				return results;
			}
			 //原数据
			Organization orgOld = this.orgService.getById(organization.getId());
			if (orgOld == null) {
				results.failed("更新数据不存在，请刷新后重试！");
				return results;
			}
			 //将参数中的非空属性复制到原数据
			String key = null;
			Object value = null;
			
			for ( int  i= 0; i< organization.getAllAttributeNames().size(); i++) {
				 key = organization.getAllAttributeNames().get(i);
				 value = organization.getAttribute(key);
				if (value != null) {
					orgOld.setAttribute(key, value);
				}
			}
			if (StringUtils.isEmpty(orgOld.getParent_id())) {
				orgOld.setParent_id("");
			}
			this.orgService.update(orgOld);
			results.success("操作成功！");
	} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (WBOptimisticLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
		
	}
	
	/**
	 * 通过REST规范更新
	 * @param data
	 * @return 通用请求返回参数
	 */
	@ResponseBody
	@RequestMapping(value = "/updateByObj", method = RequestMethod.POST)
	public JsonResponse updateByObj(@RequestBody String data) {
		
		JsonResponse results = new JsonResponse();
		try {
			// The same merge-and-save flow as update and updateByParam, so a change to that flow
			// has to be made in all three handlers.
			String parse = JSON.parse(data).toString();
			Organization organization = (Organization) jsonToObj(parse);
			if (StringUtils.isEmpty(organization.getId())) {
				results.failed("组织更新操作，组织主键不能为空");
				return results;
			}
			 //原数据
			Organization orgOld = this.orgService.getById(organization.getId());
			if (orgOld == null) {
				results.failed("更新数据不存在，请刷新后重试！");
				return results;
			}
			 //将参数中的非空属性复制到原数据
			String key = null;
			Object value = null;
			
			for ( int  i= 0; i< organization.getAllAttributeNames().size(); i++) {
				 key = organization.getAllAttributeNames().get(i);
				 value = organization.getAttribute(key);
				if (value != null) {
					orgOld.setAttribute(key, value);
				}
			}
			if (StringUtils.isEmpty(orgOld.getParent_id())) {
				orgOld.setParent_id("");
			}
			this.orgService.update(orgOld);
			results.success("操作成功！");
	} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (WBOptimisticLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
		
	}
	
	
}
