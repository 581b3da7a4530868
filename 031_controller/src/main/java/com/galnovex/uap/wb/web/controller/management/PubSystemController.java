/*
 * Endpoints under /pubsystem to manage CloudSystem records: batch registration from JSON, listing
 * all systems or filtering by status, enabling, disabling, updating and deleting. Registration
 * stores the MD5Util0.string2MD5 result of the password and sets status "2". Disable sets that
 * same "2", and enable sets "1". Replies use status 1 for success; failures give 0, or 2 for data
 * errors in registration and queries.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.ieop.security.util.MD5Util0;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.CloudSystem;
import com.galnovex.uap.wb.service.IPubSystemService;

import iuap.portal.web.BaseController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/pubsystem")
public class PubSystemController  extends BaseController {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IPubSystemService  sysService;

	/**
	 * 订阅系统接口
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value="/registe",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> registeSystem(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		// When the data parameter is absent, the handler skips all work and returns an empty map
		// with no status key.
		String param = getParameter("data");
		if (param!=null) {
		try {
				List<CloudSystem> syslist = new ArrayList<CloudSystem>();
				// The payload is parsed with net.sf.json, and each element is then read as a
				// string and parsed on its own by org.json below.
				JSONArray jsonArr = JSONArray.fromObject(param);
				String[] systemJsons = (String[])JSONArray.toCollection(jsonArr).toArray(new String[0]);
				for(String i:systemJsons){
					JSONObject jsonObj = new JSONObject(i);
					CloudSystem  entity = new CloudSystem();
					// getString throws JSONException when a key is missing; the catch turns that
					// into status 2.
					entity.setCode(jsonObj.getString("code").trim());
					entity.setName(jsonObj.getString("name").trim());
					entity.setStatus("2");
					// Each entity gets its own creation timestamp, taken while the loop runs.
					Timestamp createTs = new Timestamp(System.currentTimeMillis());
					entity.setCreatime(createTs);
					// The client must send the key exactly as "contactpersion".
					entity.setContactperson(jsonObj.getString("contactpersion").trim());
					entity.setMobile(jsonObj.getString("mobile").trim());
					entity.setEmail(jsonObj.getString("email").trim());
					// The password is trimmed before hashing, and only the hash is set on the
					// entity.
					entity.setPassword(MD5Util0.string2MD5(jsonObj.getString("password").trim()));
					entity.setCompany(jsonObj.getString("company").trim());
					entity.setIntroduction(jsonObj.getString("introduction").trim());
					syslist.add(entity);
				}
				// Saving happens once, after the whole array has been parsed, so a bad field in
				// any element means no system from the batch is saved.
				sysService.saveEntities(syslist);
				results.put("status", 1);
				results.put("msg", "操作成功！");	
			} catch (BusinessException | JSONException e) {
				results.put("status", 2);//数据异常
				results.put("msg", "查询所有系统异常！");
				log.error("查询所有系统异常", e);	
			}
		}
		return results;
	}

	/**
	 * Catches every Exception, unlike the other handlers here, which catch only BusinessException.
	 */
	@RequestMapping(value="/queryall",method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> queryAll(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		List<CloudSystem> syslist = null;
		try {
			syslist = sysService.queryAll();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", syslist);
		} catch (Exception e) {
			results.put("status", 2);//数据异常
			results.put("msg", "查询所有系统异常！");
			log.error("查询所有系统异常", e);	
		}
		return results;
	}

	/**
	 * 查询系统列表根据状态
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value="/querybystatus",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryByStatus(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		// Read and trimmed outside the try block, so a missing status parameter is not converted
		// into a status 2 reply.
		String status = getParameter("status").trim();
		List<CloudSystem> syslist = null;
		try {
			syslist = sysService.queryByStatus(status);
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", syslist);
		} catch (BusinessException e) {
			results.put("status", 2);//数据异常
			results.put("msg", "查询所有系统异常！");
			log.error("查询所有系统异常", e);	
		}
		return results;
	}
	
	/**
	 * 启用订阅系统
	 * @param request
	 * @param response
	 * @return 
	 * @throws Exception 
	 */
	@RequestMapping(value="/enable",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> enable(HttpServletRequest request,HttpServletResponse response) throws Exception{
		// An unknown id gives status 0 without an update; BusinessException gives status 0, and
		// other exceptions propagate.
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			CloudSystem  entity = sysService.findById(getParameter("id").trim());
			if (entity ==null) {
				results.put("status", 0);
				results.put("msg", "操作异常！");
				return results;
			}
			// "1" marks the system as enabled.
			entity.setStatus("1");
			sysService.updateEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");	
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "查询所有系统异常！");
			log.error("查询所有系统异常", e);	
		}
		return results;	
	}
	
	/**
	 * 停用订阅系统
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value="/disable",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> disable(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			CloudSystem  entity = sysService.findById(getParameter("id").trim());
			if (entity ==null) {
				results.put("status", 0);
				results.put("msg", "操作异常！");
				return results;
			}
			// Sets the same "2" that registration assigns to new systems.
			entity.setStatus("2");
			sysService.updateEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");	
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "查询所有系统异常！");
			log.error("查询所有系统异常", e);	
		}
		return results;	
	}

	@RequestMapping(value="/update",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> update(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		CloudSystem  entity;
		try {
			// The id is used untrimmed here, unlike enable, disable and delete.
			entity = sysService.findById(getParameter("id"));
			if (entity ==null) {
				results.put("status", 0);
				results.put("msg", "查询实体异常!");
				return results;
			}

			// Only these six fields change; status, password, company, introduction and creation
			// time keep their stored values.
			entity.setCode( getParameter("code").trim());
			entity.setName( getParameter("name").trim() );
			entity.setDatasource( getParameter("datasource").trim() );
			entity.setContactperson( getParameter("contactperson").trim() );
			entity.setMobile( getParameter("mobile").trim() );
			entity.setEmail( getParameter("email").trim() );
			sysService.updateEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功!");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "查询实体异常!");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	
	@RequestMapping(value="/delete",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> delete(HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// Deletes by the trimmed id and reports status 0 on a BusinessException.
			sysService.deleteEntity(getParameter("id").trim());
			results.put("status", 1);
			results.put("msg", "操作成功!");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作失败!");
			log.error(e.getMessage(),e);
		}
		return results;
	}
}
