/*
 * Endpoints under /datasource to list, add, edit and delete DataSource records through
 * IDataSourceService. Request values are read with BaseController.getParameter. Each handler
 * returns a map with status 1 and a success msg, or status 0 and a failure msg. Only
 * BusinessException is caught, so any other exception, such as one from calling trim on an absent
 * parameter, reaches Spring instead of producing a status map.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.datasource.DataSource;
import com.galnovex.uap.wb.service.datasource.IDataSourceService;

import iuap.portal.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 功能描述 数据源管理
 * 
 */
@Controller
@RequestMapping("/datasource")
public class DatasourceController  extends BaseController {

	private Logger log = LoggerFactory.getLogger(DatasourceController.class);
	@Autowired
	private IDataSourceService   dataSourceService;
	
	/**
	 * 查询所有数据源
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object>  listAll(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<DataSource>  data = dataSourceService.queryAll();
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", data);
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作异常！");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	
	/**
	 * 增加数据源
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  addDatasource(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// The duplicate check uses the raw dbName and dbUrl values, while the entity below
			// stores trimmed copies of them.
			DataSource  datasource = dataSourceService.findByDBNameAndUrl(
					getParameter("dbName"), getParameter("dbUrl"));
			if (datasource!=null) {
				results.put("status", 0);
				results.put("msg", "数据源信息已存在！");
				// Returns early with status 0 and saves nothing when a record with the same name
				// and url already exists.
				return results;
			}
			DataSource entity = new DataSource();
			// Every trim call requires its parameter to be present; of these fields, only
			// dbDataType has a fallback.
			entity.setDbName(getParameter("dbName").trim());
			entity.setDbType(getParameter("dbType").trim());
			// An absent dbDataType becomes "database"; a present one is trimmed and used as sent.
			entity.setDbDataType((getParameter("dbDataType") == null) ? "database"
					: getParameter("dbDataType").trim());
			entity.setDbUrl(getParameter("dbUrl").trim());
			entity.setDbUserName(getParameter("dbUserName").trim());
			entity.setDbDriverClassName(getParameter("dbDriverClassName").trim());
			entity.setDbPassword(getParameter("dbPassword").trim());
			dataSourceService.saveEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作异常！");
			log.error(e.getMessage(),e);
		}
		return results;
	}

	/**
	 * 编辑数据源
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value = "/edit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  edit(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// Loads the entity by its trimmed id, then overwrites every editable field with the
			// same rules as add. Unlike add, it runs no duplicate check on name and url.
			DataSource entity =dataSourceService.findById(getParameter("id").trim());
			entity.setDbName(getParameter("dbName").trim());
			entity.setDbType(getParameter("dbType").trim());
			entity.setDbDataType((getParameter("dbDataType") == null) ? "database"
					: getParameter("dbDataType").trim());
			entity.setDbUrl(getParameter("dbUrl").trim());
			entity.setDbUserName(getParameter("dbUserName").trim());
			entity.setDbDriverClassName(getParameter("dbDriverClassName").trim());
			entity.setDbPassword(getParameter("dbPassword").trim());
			dataSourceService.updateEntity(entity);
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作异常！");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	
	/**
	 * 删除数据源
	 * @param request
	 * @param response
	 * @return 
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  delete(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			// Deletes by the trimmed id; any failure the service reports as a BusinessException
			// comes back as status 0.
			dataSourceService.deleteEntity(getParameter("id").trim());
			results.put("status", 1);
			results.put("msg", "操作成功！");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作异常");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	
	
}
