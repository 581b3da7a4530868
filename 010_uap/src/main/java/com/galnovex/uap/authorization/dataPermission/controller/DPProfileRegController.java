/*
 * Serves two JSON endpoints under /security that list registered data-permission profiles. One is
 * paged and filtered by keyword, system and tenant; the other is filtered by role. Each handler
 * reads request parameters, calls the injected profile-registration service, and wraps the entries
 * under "data" in a map whose status is "1". Any exception is logged and replaced by the failure
 * map with status "0".
 */
package com.galnovex.uap.authorization.dataPermission.controller;

import com.galnovex.uap.authorization.dataPermission.service.IDPProfileRegService;
import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/security")
public class DPProfileRegController extends BaseController {
	private static Logger logger = LoggerFactory.getLogger(DPProfileRegController.class);

	@Autowired
	IDPProfileRegService dPProfileRegService;
	
	@RequestMapping("/findAllResourceObject") 
	@ResponseBody
	public Map <String,Object>  findAllResourceObject(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> retMap = new HashMap<String, Object>();
        response.setCharacterEncoding("utf-8");
		try {
			String tenantId = request.getParameter("tenantId");
			String sysId = request.getParameter("sysId");
			String searchParam = request.getParameter("keyword");
			// The client sends number as a 1-based page and size as the page length. A missing or
			// non-numeric value makes parseInt throw, which lands in the catch and yields the
			// failure map.
			int currentPage = Integer.parseInt(request.getParameter("number"));
	        int pageSize = Integer.parseInt(request.getParameter("size"));
			// The service expects a 0-based page index, so number=1 requests page 0, and number=3
			// with size=10 requests rows 20 to 29.
			Page<DataPermProfileReg> page = dPProfileRegService.findAllProfileReg(searchParam, sysId, tenantId, currentPage-1, pageSize);
			List<DataPermProfileReg> list = page.getContent();
			retMap.put( "status", "1");
			retMap.put("msg", "操作成功！");
			retMap.put("data", list.toArray(new DataPermProfileReg[] {}));
			// 分页参数
			retMap.put("last", page.isLast());
			// Both last and lastPage come from isLast, so they always agree, and the client may
			// read either key.
			retMap.put("lastPage", page.isLast());
			retMap.put("totalElements", page.getTotalElements());
			retMap.put("totalPages", page.getTotalPages());
			retMap.put("number", page.getNumber());
			retMap.put("size", page.getSize());
			retMap.put("first", page.isFirst());
			// firstPage is derived from hasPrevious rather than isFirst; for page 0 both are true.
			retMap.put("firstPage", !page.hasPrevious());
			retMap.put("sort", "");
			retMap.put("numberOfElements", page.getNumberOfElements());
			return retMap;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return getFailedResult();
		}
	}


	@RequestMapping("/findAllProfileRegByRoleId") 
	@ResponseBody
	public Map <String,Object >  findAllProfileRegByRoleId(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> retMap = new HashMap<String, Object>();
        response.setCharacterEncoding("utf-8");
		try {
			String tenantId = request.getParameter("tenantId");
			String sysId = request.getParameter("sysId");
			String roleId = request.getParameter("roleId");
			String searchParam = request.getParameter("keyword");
			// Unlike findAllResourceObject, this lookup is not paged, so every matching profile
			// for the role comes back in one array.
			List<DataPermProfileReg> list = dPProfileRegService.findAllProfileRegByRoleId(searchParam, sysId, tenantId, roleId);
			retMap.put( "status", "1");
			retMap.put("msg", "操作成功！");
			retMap.put("data", list.toArray(new DataPermProfileReg[] {}));
			return retMap;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return getFailedResult();
		}
	}
	
	private Map <String,Object> getSucessFullResult() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("status", "1");
		retMap.put("msg", "操作成功！");
		return retMap;
	}
	
	private Map <String,Object> getFailedResult() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("status", "0");
		retMap.put("msg", "操作失败！");
		return retMap;
	}
}
