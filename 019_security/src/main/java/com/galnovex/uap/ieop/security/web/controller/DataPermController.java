/*
 * Spring MVC controller that serves JSON endpoints under /security/data_perm for paging, fetching,
 * creating, updating and deleting DataPermission records, each delegating to the injected
 * IDataPermissionService. Exceptions are caught inside every handler rather than propagated: read
 * and save endpoints then return null, delete endpoints return false. Create and update call the
 * same service.save, so they differ only in URL and error message.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.IDataPermissionService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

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
import org.springside.modules.web.Servlets;

@Controller
@RequestMapping(value = "/security/data_perm")
public class DataPermController extends BaseController {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IDataPermissionService service;

    /**
     * Missing parameters fall back to page=1, page.size=20 and sortType=auto, which the inherited
     * buildPageRequest turns into a PageRequest.
     */
    @RequestMapping(value = "page", method = RequestMethod.GET)
    @ResponseBody
    public Page<DataPermission> page(@RequestParam(value = "page", defaultValue = "1") int pageNumber,
            @RequestParam(value = "page.size", defaultValue = "20") int pageSize,
            @RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
            ServletRequest request) {
        // Only request parameters prefixed search_ become filters, keyed with that prefix removed,
        // so search_name=x gives the key name.
        Map<String, Object> searchParams = new HashMap<String, Object>();
        // 设置搜索条件
        searchParams = Servlets.getParametersStartingWith(request, "search_");

        // 给分页对象设置-当前页、每页显示行数、排序
        PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);

        // 通过pageRequest+searchParams获取查询结果
        Page<DataPermission> rolePage = null;
        // On any service exception the stack trace is printed and null is returned to the caller
        // instead of a page.
        try {
            rolePage = service.getDataPermPage(searchParams, pageRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rolePage;
    }

    // --------------初始化对象
    @RequestMapping(value = "create", method = RequestMethod.GET)
    @ResponseBody
    public DataPermission add() {
        // Gives the client a blank object to fill in before posting it back to create.
        return new DataPermission();
    }

    // --------------保存对象
    @RequestMapping(value = "create", method = RequestMethod.POST)
    @ResponseBody
    public DataPermission create(@RequestBody DataPermission entity, HttpServletRequest resq) {
        try {
            // The saved entity replaces the posted one, so the response carries what save
            // returned; on failure it is null.
            entity = service.save(entity);
        } catch (Exception e) {
            logger.error("保存出错!", e);
            entity = null;
        }
        return entity;

    }

    @RequestMapping(value = "update/{id}", method = RequestMethod.GET)
    @ResponseBody
    public DataPermission updateForm(@PathVariable("id") String id, Model model) {
        DataPermission entity = null;
        try {
            // A failed lookup prints the trace and yields null, the same as the service returning
            // nothing.
            entity = service.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    @ResponseBody
    public DataPermission update(@RequestBody DataPermission entity) {
        try {
            entity = service.save(entity);
        } catch (Exception e) {
            logger.error("更新出错!", e);
            entity = null;
        }
        return entity;
    }

    @RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean delete(@PathVariable("id") String id) {
        try {
            // True means only that no exception was thrown, not that a record with this id
            // existed.
            service.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @RequestMapping(value = "deleteByEntity", method = RequestMethod.POST)
    @ResponseBody
    public boolean deleteByEntity(@RequestBody DataPermission entity) {
        try {
            // Deletes using the whole posted entity instead of an id; failures are both logged and
            // printed before returning false.
            service.deleteByEntity(entity);
        } catch (Exception e) {
            logger.error("删除出错!", e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
