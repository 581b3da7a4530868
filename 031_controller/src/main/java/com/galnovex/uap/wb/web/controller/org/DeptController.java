/*
 * Exposes department create, update, delete, single lookup and per-organization tree endpoints
 * under /dept. Form-style requests carry a UI template description (templateInfo) and the form
 * data (headData). The injected translate service turns these into a Dept entity, or renders a
 * Dept back into template JSON, and IDeptService does the storage work. Each JsonResponse handler
 * checks its parameters and returns a failed response at the first blank one. Otherwise it maps
 * BusinessException to that exception's message and any other exception to a generic retry
 * message. The handlers share no state beyond the two injected services.
 */
package com.galnovex.uap.wb.web.controller.org;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.process.org.DeptTree;
import com.galnovex.uap.wb.service.org.IDeptService;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.uitemplate.translate.ITranslateDataService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @title: DeptController
 * @description: 部门信息相关的接口访问层
 *
 */

@Controller
@RequestMapping(value = "/dept")
public class DeptController {
	
	private static final Logger log = LoggerFactory.getLogger(DeptController.class);
	
	/**
	 * Performs every read and write for the handlers; the controller keeps no department data of
	 * its own.
	 */
	@Autowired
	private IDeptService deptService;
	
	/**
	 * The qualifier picks the bean registered under the name TranslateDataServiceImpl, which
	 * converts between template-described JSON and entities in both directions.
	 */
	@Autowired
	@Qualifier("TranslateDataServiceImpl")
	private ITranslateDataService translateDataService;
	
	
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestParam("templateInfo") String templateInfo,
			@RequestParam("headData") String headData,
			@RequestParam("organizationId") String organizationId) {
		JsonResponse results = new JsonResponse();
		
		// Checks run in the order templateInfo, headData, organizationId, so a request missing
		// several of them gets only the message for the first.
		try {
			if (StringUtils.isBlank(templateInfo)) {
				results.failed("参数tempalteInfo不能为空！");
				return results;
			}
			
			if (StringUtils.isBlank(headData)) {
				results.failed("参数headData不能为空！");
				return results;
			}
			
			if (StringUtils.isBlank(organizationId)) {
				results.failed("参数组织ID不能为空！");
				return results;
			}
			
			// 将JSON参数直接转换为实体对象
			Dept dept = (Dept)this.translateDataService.translateJSONToEntityByTemplateAndJsonData(
					templateInfo, headData, Dept.class.getName());
			// Set after translation, so the organizationId request parameter replaces any
			// organization_id that headData supplied.
			dept.setOrganization_id(organizationId);
			this.deptService.create(dept);
			
			results.success("操作成功！");
		} catch (BusinessException e) {
			// Business rule failures reach the caller with their own message, while any other
			// exception is answered with the generic retry text below.
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestParam("templateInfo") String templateInfo,
			@RequestParam("headData") String headData,
			@RequestParam("cls") String cls) {
		JsonResponse results = new JsonResponse();
		
		try {
			/*
			 * 相关的输入参数进行通用处理
			 */
			if (StringUtils.isBlank(templateInfo)) {
				results.failed("参数tempalteInfo不能为空！");
				return results;
			}
			
			if (StringUtils.isBlank(headData)) {
				results.failed("参数headData不能为空");
				return results;
			}
			
			if (StringUtils.isBlank(cls)) {
				results.failed("参数cls不能为空！");
				return results;
			}
			
			// 将JSON参数直接转换为实体对象
			Dept dept = (Dept)this.translateDataService.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData, Dept.class.getName());
			// A missing parent arrives as null or empty, and either way the service receives the
			// empty string rather than null; for example, headData without parent_id is updated
			// with parent_id "".
			if (StringUtils.isEmpty(dept.getParent_id())) {
				dept.setParent_id("");
			}
			this.deptService.update(dept);
			
			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			// Conflicts from the distributed lock or the optimistic lock check return their own
			// message; only that message is logged here, without the stack trace.
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage());
		} catch(WBOptimisticLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage());
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();
		
		try {
			/*
			 * 相关的输入参数进行通用处理
			 */
			if (StringUtils.isBlank(id)) {
				results.failed("参数ID不能为空！");
				return results;
			}
			
			// 先判断要删除的数据是否存在
			Dept dept = this.deptService.getById(id);
			// Loading the record first turns an unknown or already deleted id into a specific
			// refresh-and-retry message before any delete is attempted.
			if (dept == null) {
				results.failed("删除数据不存在，请刷新后重试！");
				return results;
			}
			
			// The loaded entity, not just the id, is handed to the service.
			this.deptService.delete(dept);
			
			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage());
		} catch(WBOptimisticLockException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage());
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	@RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
	@ResponseBody
	public String getById(@PathVariable("id") String id, 
			@RequestParam("templateInfo") String templateInfo) {
		// Unlike the other handlers, this one returns raw text: template JSON on success, or a
		// plain message on any failure, so callers must tell the two apart by content.
		String results = null;
		
		try {
			// 数据校验&合法性判定
			if (StringUtils.isEmpty(id)) {
				return "参数ID不能为空！";
			}
			
			if (StringUtils.isEmpty(templateInfo)) {
				return "参数templateInfo不能为空！";
			}
			
			// Matched case-insensitively, so "null", "NULL" or "Undefined" render an empty Dept
			// through the template, which gives a blank form for a record that does not exist yet.
			if (id.equalsIgnoreCase("null") || id.equalsIgnoreCase("undefined")) {
				return this.translateDataService.translateEntityToJSONByTemplate(templateInfo, new Dept()).toString();
			}
			
			// 数据查询
			Dept dept = this.deptService.getById(id);
			if (dept == null) {
				return "数据不存在！";
			}
			return this.translateDataService.translateEntityToJSONByTemplate(templateInfo, dept).toString();
		} catch (BusinessException e) {
			results = "查询异常！";
			log.error("查询异常：", e);
		} catch (Exception e) {
			results = "服务异常， 请稍后重试！";
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	
	/**
	 * 
	 * @title: deptTreeListUnderOrganization
	 * @description: 获取指定组织下的部门树形列表数据
	 * @param organizationId:String 组织ID
	 * @return
	 */
	@RequestMapping(value = "/deptTreeListUnderOrganization/{organizationId}",method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse deptTreeListUnderOrganization(@PathVariable("organizationId") String organizationId) {
		JsonResponse results = new JsonResponse();
		
		try {
			// 数据查询
			List<DeptTree> finalDeptList = new ArrayList<>();
			// organizationId is not checked here, so the service's answer alone decides the
			// result; a null or empty list yields success with an empty data list.
			List<Dept> deptList = this.deptService.getByOrganizationId(organizationId);
			if (!CollectionUtils.isEmpty(deptList)) {
				finalDeptList = transformToTreeEntity(deptList);
			}
			
			results.success("操作成功！", "data", finalDeptList);
		} catch (BusinessException e) {
			results.failed("查询失败！");
			log.error("查询失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		
		return results;
	}
	
	
	
	/**
	 * 
	 * @title: transformToTreeEntity
	 * @description: 将指定的部门实体列表转换为部门树实体列表数据
	 * @param deptList:List<Dept> 待转换的部门实体列表数据
	 * @return
	 */
	private List<DeptTree> transformToTreeEntity(List<Dept> deptList) {
		// Produces a flat list in input order, with one DeptTree per department. No nesting is
		// built here; each entry keeps its parent_id, and a null or empty input gives an empty
		// list.
		List<DeptTree> results = new ArrayList<>();
		
		if (!CollectionUtils.isEmpty(deptList)) {
			for (Dept dept : deptList) {
				results.add(new DeptTree(dept.getId(), dept.getParent_id(), dept.getName(), dept.getCode()));
			}
		}
		
		return results;
	}
}
