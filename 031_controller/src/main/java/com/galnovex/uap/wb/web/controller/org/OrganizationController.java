/*
 * Serves organization endpoints under /organization: create, update and delete of single records,
 * a template-rendered single lookup, a batch lookup by a list of ids, and a flat listing of all
 * organizations for tree display. Form requests pass a UI template and form JSON, which the
 * injected translate service turns into an Organization before IOrganizationService stores it.
 * Single lookups run the reverse path, from entity to template JSON. Handlers check their
 * parameters first and return a failed JsonResponse at the first blank one. They then map
 * BusinessException, the two lock exceptions and any other exception to failure messages. Two of
 * the mapped methods return an empty JsonResponse without doing any work.
 */
package com.galnovex.uap.wb.web.controller.org;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.process.org.OrganizationBrief;
import com.galnovex.uap.wb.process.org.OrganizationTree;
import com.galnovex.uap.wb.service.org.IOrganizationService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.uitemplate.translate.ITranslateDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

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
 * @title: OrganizationController
 * @description: 组织信息相关的接口访问层
 * 
 */

@Controller
@RequestMapping(value = "/organization")
public class OrganizationController {

	private static final Logger log = LoggerFactory.getLogger(OrganizationController.class);

	/**
	 * Performs all reads and writes; the controller caches nothing about organizations.
	 */
	@Autowired
	private IOrganizationService organizationService;

	/**
	 * The qualifier picks the bean registered as TranslateDataServiceImpl, which is used for both
	 * JSON-to-entity and entity-to-JSON conversion.
	 */
	@Autowired
	@Qualifier("TranslateDataServiceImpl")
	private ITranslateDataService translateDataService;


	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestParam("templateInfo") String templateInfo,
			@RequestParam("headData") String headData) {
		JsonResponse results = new JsonResponse();

		try {
			// templateInfo is checked before headData, so only the first missing parameter is
			// reported.
			if (StringUtils.isBlank(templateInfo)) {
				results.failed("参数tempalteInfo不能为空！");
				return results;
			}

			if (StringUtils.isBlank(headData)) {
				results.failed("参数headData不能为空");
				return results;
			}

			// 将JSON参数直接转换为实体对象
			Organization organization = (Organization) this.translateDataService
					.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData,
							Organization.class.getName());
			// Unlike the department create, no owner id is attached here; the entity is stored
			// exactly as translated.
			this.organizationService.create(organization);

			results.success("操作成功！");
		} catch (BusinessException e) {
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
			@RequestParam("headData") String headData, @RequestParam("cls") String cls) {
		JsonResponse results = new JsonResponse();

		try {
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
			Organization organization = (Organization) this.translateDataService
					.translateJSONToEntityByTemplateAndJsonData(templateInfo, headData,
							Organization.class.getName());
			// Null or empty parent ids become the empty string before the update, so the service
			// never receives null here; for example, an organization submitted without parent_id
			// is updated with "".
			if (StringUtils.isEmpty(organization.getParent_id())) {
				organization.setParent_id("");
			}
			this.organizationService.update(organization);

			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error("操作异常：", e);
		} catch (DistributeLockException e) {
			// Lock failures return their own message and log the full exception, including its
			// stack trace.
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

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();

		try {
			if (StringUtils.isBlank(id)) {
				results.failed("参数ID不能为空！");
				return results;
			}

			// The existence check answers an unknown id with a refresh-and-retry message before
			// any delete is attempted.
			Organization organization = this.organizationService.getById(id);
			if (organization == null) {
				results.failed("删除数据不存在，请刷新后重试！");
				return results;
			}

			this.organizationService.delete(organization);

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
			// Here an unexpected exception passes its own localized message to the caller instead
			// of the generic retry text, and that message may be null.
			results.failed(e.getLocalizedMessage());
			log.error("服务异常：", e);
		}

		return results;
	}

	// 当前仅返回空的应答对象
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse delete(@RequestParam("templateInfo") String templateInfo,
			@RequestParam("headData") String headData, @RequestParam("cls") String cls) {
		JsonResponse results = new JsonResponse();

		return results;
	}

	@RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
	@ResponseBody
	public String getById(@PathVariable("id") String id, @RequestParam("templateInfo") String templateInfo) {
		// Returns raw text rather than a JsonResponse: template JSON on success, or a plain
		// message for a blank parameter, a missing record or an exception.
		String results = null;

		try {
			// 数据校验&合法性判定
			if (StringUtils.isEmpty(id)) {
				return "参数ID不能为空！";
			}

			if (StringUtils.isEmpty(templateInfo)) {
				return "参数templateInfo不能为空！";
			}

			// 参数ID可以为null或者undefined值，此时返回一个新建的Organization对象
			if (id.equalsIgnoreCase("null") || id.equalsIgnoreCase("undefined")) {
				// The match ignores case, so "NULL" also yields the template JSON of a blank
				// Organization.
				return this.translateDataService.translateEntityToJSONByTemplate(templateInfo, new Organization())
						.toString();
			}

			// 数据查询
			Organization organization = this.organizationService.getById(id);
			if (organization == null) {
				return "数据不存在！";
			}
			return this.translateDataService.translateEntityToJSONByTemplate(templateInfo, organization)
					.toString();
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
	 * @title: getByIds
	 * @description: 根据组织ID列表获取组织简要信息列表
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/getByIds", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse getByIds(HttpServletRequest request) {
		JsonResponse results = new JsonResponse();

		try {
			// Read straight from the request, so an absent value comes back as null and is caught
			// by the blank checks below.
			String tenantId = request.getParameter("tenantId");
			String data = request.getParameter("data");

			if (StringUtils.isBlank(tenantId)) {
				results.failed("请求参数租户ID不能为空！");
				return results;
			}

			if (StringUtils.isBlank(data)) {
				results.failed("请求参数Data不能为空！");
				return results;
			}

			// data must be a JSON array of id strings; for example, ["o1","o2"] becomes the list
			// o1, o2 for the service. "[]" skips the query and returns success with an empty list.
			// Non-JSON text, or elements that are not strings, fail in parsing or in toArray and
			// end in the generic failure branch.
			JSONArray array = JSON.parseArray(data);
			List<Organization> organizationList = new ArrayList<>();
			if (!CollectionUtils.isEmpty(array)) {
				String[] strArray = array.toArray(new String[array.size()]);
				tenantId = StringUtils.isBlank(tenantId) ? CommonUtils.getTenantId() : tenantId;
				organizationList = this.organizationService.getByIds(tenantId, Arrays.asList(strArray));
			}

			// Each organization is reduced to id, name and code by transformToBriefEntity before
			// it is returned.
			results.success("操作成功！", "data", transformToBriefEntity(organizationList));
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
	 * @title: simpleTreeList
	 * @description: 简单的组织树形列表查看，加载所有的组织
	 * @return
	 */
	@RequestMapping(value = "/treeList/simple", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse simpleTreeList() {
		JsonResponse results = new JsonResponse();

		try {
			// Loads every organization with no paging or filter, and the response is a flat list
			// in which each entry carries its parent_id.
			List<Organization> organizationList = this.organizationService.getAll();

			results.success("操作成功！", "data", transformToTreeEntity(organizationList));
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
	 * @title: complexTreeList
	 * @description: 组织树形列表查看，当前仅返回空的应答对象
	 * @return
	 */
	@RequestMapping(value = "/treeList/complex", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse complexTreeList() {
		JsonResponse results = new JsonResponse();

		return results;
	}

	/**
	 * 
	 * @title: transformToBriefEntity
	 * @description: 将组织信息转换为简要组织信息
	 * @param organizationList
	 * @return
	 */
	private List<OrganizationBrief> transformToBriefEntity(List<Organization> organizationList) {
		// Keeps only id, name and code, in input order; a null or empty input gives an empty list.
		List<OrganizationBrief> results = new ArrayList<>();

		if (!CollectionUtils.isEmpty(organizationList)) {
			for (Organization entity : organizationList) {
				results.add(new OrganizationBrief(entity.getId(), entity.getName(), entity.getCode()));
			}
		}

		return results;
	}

	/**
	 * 
	 * @title: transformToTreeEntity
	 * @description: 将组织实体列表转换为组织树实体列表
	 * @param organizationList
	 * @return
	 * @throws BusinessException
	 */
	private List<OrganizationTree> transformToTreeEntity(List<Organization> organizationList)
			throws BusinessException {
		// Builds one OrganizationTree per organization in input order, without linking children to
		// parents; a null or empty list gives an empty result.
		List<OrganizationTree> results = new ArrayList<>();

		if (!CollectionUtils.isEmpty(organizationList)) {
			for (Organization entity : organizationList) {
				results.add(new OrganizationTree(entity.getId(), entity.getParent_id(),
						entity.getName(), entity.getCode()));
			}
		}

		return results;
	}
}
