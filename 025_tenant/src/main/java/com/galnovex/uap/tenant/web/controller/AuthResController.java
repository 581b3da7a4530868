/*
 * Exposes REST endpoints under /web/authres for creating, reading, updating and deleting AuthRes
 * records through IAuthResService. Create and update return a JSON string built with net.sf.json
 * whose flag is 1 on success and 0 on failure. Any exception from the service is logged and turned
 * into that failure result instead of an error status, and delete reports the same outcome as true
 * or false.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.service.itf.IAuthResService;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/authres")
public class AuthResController {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IAuthResService authResService;


    /**
     * Returns a new, empty Tenant serialized as the response body; nothing is saved.
     */
    @RequestMapping(value = "tocreate",method = RequestMethod.GET)
    @ResponseBody
    public Tenant addCategory() {
		return new Tenant();
    }
	/**
	 * Mapped for GET as well as POST, yet the entity always comes from the request body. On
	 * success the entity returned by saveEntity is sent back under "data".
	 */
	@RequestMapping(value = "create",method = {RequestMethod.POST,RequestMethod.GET})
	@ResponseBody
	public String create(@RequestBody AuthRes entity, HttpServletRequest resq) throws Exception {
		JSONObject savemeg = new JSONObject();
		try {
			entity = authResService.saveEntity(entity);
			savemeg.put("msg", "保存成功,");
			savemeg.put("flag", 1);
			savemeg.put("data", entity);
		} catch (Exception e) {
			savemeg.put("msg", "保存失败");
			savemeg.put("flag", 0);
			logger.error("保存失败!",e);
		}
		return savemeg.toString();
	}
	
	@RequestMapping(value = "update/{id}",method = RequestMethod.GET)
    @ResponseBody
    public AuthRes updateForm(@PathVariable("id") String id, Model model) {
        return authResService.getAuthResById(id);
    }
	
	@RequestMapping(value = "restFindTenant/{id}", method = RequestMethod.GET)
	@ResponseBody
	public AuthRes restFindTenant(@PathVariable("id") String id, Model model) {
		return authResService.getAuthResById(id);
	}
	
	
	@RequestMapping(value = "update",method = RequestMethod.POST)
	@ResponseBody
	public String update(@RequestBody AuthRes entity) {
		JSONObject savemeg = new JSONObject();
		try {
			entity = authResService.saveEntity(entity);
			savemeg.put("msg", "保存成功");
			savemeg.put("flag", 1);
		} catch (Exception e) {
			logger.error("更新出错!",e);
			savemeg.put("msg", "保存失败");
			savemeg.put("flag", 0);
		}
		return savemeg.toString();
	}
	
	@RequestMapping(value = "delete/{id}",method = RequestMethod.DELETE)
	@ResponseBody
	public boolean delete(@PathVariable("id") String id) {
		try {
			authResService.deleteById(id);
			return true;
		} catch (Exception e) {
			logger.error("删除出错!",e);
		}
		return false;
	}
	

	/**
	 * pageNumber is 1-based and becomes Spring's 0-based page, so 1 gives page 0. "auto" sorts by
	 * id descending, "name" by name ascending, and any other value leaves sort null.
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		Sort sort = null;
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.DESC, "id");
		} else if ("name".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "name");
		}

		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}
	
}
