/*
 * Exposes JSON endpoints under /security/user_role for paging, creating, reading, updating and
 * deleting UserRole records, and each handler passes its work to the injected IUserRoleService.
 * The handlers share no state beyond that service and the logger, and need no call order. Failures
 * are handled per endpoint: paging rethrows them, create, update and read answer with an empty
 * body, and delete answers false.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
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
@RequestMapping(value = "/security/user_role")
public class UserRoleController extends BaseController {

    /**
     * Only create and update log through this; the other handlers print stack traces instead.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Spring injects this, and every handler delegates to it.
     */
    @Autowired
    private IUserRoleService service;

    //分页查询
    @RequestMapping(value = "page", method = RequestMethod.GET)
    @ResponseBody
    public Page<UserRole> page(@RequestParam(value = "page", defaultValue = "1") int pageNumber,
                               @RequestParam(value = "page.size", defaultValue = "20") int pageSize,
                               @RequestParam(value = "sortType", defaultValue = "auto") String sortType,
                               Model model, ServletRequest request) {

        // The empty map is overwritten on the next line by the request parameters whose names
        // start with "search_", for example search_name=x.
        Map<String, Object> searchParams = new HashMap<String, Object>();
        searchParams = Servlets.getParametersStartingWith(request, "search_");
        // With no parameters the defaults give page 1, size 20 and sort type "auto"; the
        // BaseController helper turns these into the PageRequest.
        PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
        Page<UserRole> rolePage = null;
        try {
            // If the lookup throws, the trace is printed and the request fails.
            rolePage = service.getUserRolePage(searchParams, pageRequest);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return rolePage;
    }

    //create页面
    @RequestMapping(value = "create", method = RequestMethod.GET)
    @ResponseBody
    public UserRole add() {
        // Hands back a blank UserRole for the client to fill in; nothing is saved here.
        return new UserRole();
    }

    /**
     * 新增保存
     */
    @RequestMapping(value = "create", method = RequestMethod.POST)
    @ResponseBody
    public UserRole create(@RequestBody UserRole entity, HttpServletRequest resq) {
        try {
            // The service's return value replaces the posted entity. If saving throws, the error
            // is logged and the body is empty.
            entity = service.save(entity);
        } catch (Exception e) {
            logger.error("保存出错!", e);
            return null;
        }
        return entity;
    }

    //update页面
    @RequestMapping(value = "update/{id}", method = RequestMethod.GET)
    @ResponseBody
    public UserRole updateForm(@PathVariable("id") String id, Model model) {
        // Stays null if the lookup throws, so the client gets an empty body and no error status.
        UserRole entity = null;
        try {
            entity = service.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    //update保存
    @RequestMapping(value = "update", method = RequestMethod.POST)
    @ResponseBody
    public UserRole update(@RequestBody UserRole entity) {
        try {
            // This is the same save call that create uses, and this handler does not check the
            // posted id first.
            entity = service.save(entity);
        } catch (Exception e) {
            // As in create, a failed save gives an empty body.
            logger.error("更新出错!", e);
            return null;
        }
        return entity;
    }

    //删除
    @RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean delete(@PathVariable("id") String id) {
        try {
            // The response is false if this call throws.
            service.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when delete returns without throwing.
        return true;
    }
}
