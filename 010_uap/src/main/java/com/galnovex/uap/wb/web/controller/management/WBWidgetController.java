/*
 * Spring MVC endpoints, mapped under both /widgetQuery and /widgetAuth, that read and change which
 * widgets a role is linked to. Most handlers take a JSON string from the inherited getParameter(),
 * pull a role id or a filter object out of it, and hand the work to IWBRoleWbWidgetService, which
 * does all the storage. Handlers report errors in different ways: some set HTTP 500 and return
 * null, some return an empty string or list, and the two search endpoints return a map with status
 * 0 or 1. The key for the role id is spelled differently per endpoint (roleId, ROLEID, roleid),
 * and org.json key lookups are case-sensitive.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleWbWidget;
import com.galnovex.uap.wb.process.model.WidgetVal;
import com.galnovex.uap.wb.service.management.IWBRoleWbWidgetService;
import com.galnovex.uap.wb.utils.AvoidInjectionSql;
import com.galnovex.uap.wb.utils.RemoveDuplicateValue;

import iuap.portal.entity.WidgetVO;
import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色与widget的关联
 *
 */
@Controller
@RequestMapping({"/widgetQuery","/widgetAuth"})
public class WBWidgetController extends BaseController {

    // Built from getClass(), so a subclass logs under its own name rather than this class's.
    protected Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IWBRoleWbWidgetService roleWidgetService;

    /**
     * 用于管理界面授权保存用
     *
     * @param request
     * @param response
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "saveRoleWbWidget", method = RequestMethod.POST)
    @ResponseBody
    public List<WBRoleWbWidget> save(HttpServletRequest request, HttpServletResponse response) {
        // Expects a body such as
        // {"roleId":"r1","checkedItems":"[\"w1\",\"w2\"]","uncheckedItems":"[\"w3\"]"}; the two
        // item lists are read with getString and then parsed a second time by JsonUtil into String
        // arrays.
        String params = null;
        String roleId = null;
        String checkItems = null;
        String uncheckedItems = null;
        List<WBRoleWbWidget> roleWbWidgetList = null;
        try {
            params = getParameter();
            JSONObject obj = new JSONObject(params);
            roleWbWidgetList = new ArrayList<WBRoleWbWidget>();
            roleId = obj.getString("roleId");
            checkItems = obj.getString("checkedItems");
            uncheckedItems = obj.getString("uncheckedItems");
            String[] checkItemArray = JsonUtil.fromJson(checkItems, String[].class);
            String[] uncheckedItemArray = JsonUtil.fromJson(uncheckedItems, String[].class);
            // Each checked id becomes one link with both ids trimmed, so " r1 " and " w1 " are
            // stored as r1 and w1; a null checkItemArray makes this loop throw, and the request
            // ends in the error branch.
            for (String i : checkItemArray) {
                WBRoleWbWidget entity = new WBRoleWbWidget();
                entity.setPkRole(roleId.trim());
                entity.setPkWbWidget(i.trim());
                roleWbWidgetList.add(entity);
            }
            // Saving runs before deleting, so if the save throws, the unchecked ids are not
            // removed.
            if (!roleWbWidgetList.isEmpty()) {
                roleWidgetService.saveEntityList(roleWbWidgetList);
            }
            // An empty unchecked array skips the delete call altogether.
            if (uncheckedItemArray != null && uncheckedItemArray.length>0){
                roleWidgetService.deleteRoleWidget(roleId, uncheckedItemArray);
            }
        } catch (Exception e) {
            // Every failure is logged and reported to the caller with an error status.
            log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        }
        // On success the reply echoes the links just built, not a fresh read from storage.
        return roleWbWidgetList;
    }

    /**
     * @param request
     * @param response
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "deleteWbWidgetidByRoleid", method = {RequestMethod.POST})
    @ResponseBody
    public String deleteWbWidgetidByRoleid(HttpServletRequest request, HttpServletResponse response) {
        // getParameter runs outside the try, so an exception it raises is not turned into a 500 by
        // this handler.
        String param = getParameter();
        String roleId = "";
        try {
            JSONObject obj = new JSONObject(param);
            roleId = obj.getString("roleId");
            // Removes every widget link of the role; the returned row count is only logged.
            int num=roleWidgetService.deletePkWbWidgetByPkRole(roleId);
            log.info("Total " + num + " line effected!");
        } catch (Exception e) {
            log.error("RoleWidgetController", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        }
        // The reply is "success" only when parsing and the delete have completed.
        return "success";
    }

    /**
     * 根据传入的角色ID
     *
     * @return : WidgetVO数组的JSON字符串
     */
    @AvoidInjectionSql
    @RequestMapping(value = "widgetListByRoleId", method = RequestMethod.POST)
    @ResponseBody
    public String listAppByRoleId(HttpServletRequest request, HttpServletResponse response) {
        String params = null;
        String roleId = null;
        String results = "";
        try {
            params = getParameter();
            JSONObject obj = new JSONObject(params);
            // The key here is upper-case ROLEID, so a body that sends roleId fails the lookup and
            // the reply is an empty string.
            roleId = obj.getString("ROLEID");
            WidgetVO[] array = roleWidgetService.getPtWidgetsByWbWidget(roleId);
            results=JsonUtil.toJson(array);
        } catch (Exception e) {
            // Failures leave results as the empty string and do not change the HTTP status, so
            // callers get an empty body rather than an error code.
            log.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 功能：加载widget列表
     *
     * @param request
     * @param response
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> list(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> ret = new HashMap<>();
        String param = getParameter();
        try {
            JSONObject obj = null;
            // A blank parameter becomes an empty JSONObject, so the service is still called
            // instead of parsing failing on blank input.
            if (StringUtils.isNotBlank(param)){
                obj = new JSONObject(param);
            } else {
                obj = new JSONObject();
            }
            // The filter object is passed through whole, and the service decides which of its keys
            // to apply.
            List<WidgetVal> array = roleWidgetService.getPtWidgetsByWbWidget(obj);
            ret.put("status", 1);
            ret.put("data", array);
        } catch (Exception e) {
            ret.put("status", 0);
            ret.put("msg", "查询widget列表失败！");
            log.error(e.getMessage(), e);
        }
        return ret;
    }

    /**
     * 根据分类返回widget，用于管理界面
     *
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "{value}", method = RequestMethod.GET)
    @ResponseBody
    public List<WidgetVO> ListByCategory(@PathVariable("value") String value,
                                         HttpServletRequest request, HttpServletResponse response) {
        List<WidgetVO> list = null;
        try {
            // GET /widgetQuery/list still reaches list(), because Spring prefers the literal
            // pattern over this {value} wildcard; any other single path segment is taken as the
            // group. On failure null is returned with a normal status.
            list = roleWidgetService.listByGroup(value);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return list;
    }

    /**
     * 查询已授权的widgetid非widget
     *
     * @param request
     * @param response
     * @return : List<String> 已经授权的widget的id
     */
    @AvoidInjectionSql
    @RequestMapping(value = "/assingedWidget", method = {RequestMethod.POST})
    @ResponseBody
    public List<String> assingedWidget(HttpServletRequest request, HttpServletResponse response) {
        String param = getParameter();
        List<String> results = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(param);
            // The key here is lower-case roleid.
            String roleId = obj.getString("roleid");
            results = roleWidgetService.getAssignedWidgetId(roleId);
            // 去重
            results=RemoveDuplicateValue.removeDuplicate(results);
        } catch (JSONException e) {
            // Only JSON and business errors are caught; if the lookup fails, results is still the
            // empty list set before the try.
            log.error(e.getMessage(), e);
        } catch (BusinessException e) {
            log.error("服务异常，请稍后重试：", e);
        }
        return results;
    }

    /**
     * 功能：根据关键字搜索
     * 安全测试：防注入漏洞攻击。
     *
     * @param request
     * @param response
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "/queryByKeyword", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByKeyword(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> ret = new HashMap<String, Object>();
        String param = getParameter();
        try {
            JSONObject obj = null;
            // Same handling as list(), but reached by POST instead of GET.
            if (StringUtils.isNotBlank(param)){
                obj = new JSONObject(param);
            } else {
                obj = new JSONObject();
            }
            List<WidgetVal> array = roleWidgetService.getPtWidgetsByWbWidget(obj);
            ret.put("status", 1);
            ret.put("data", array);
        } catch (Exception e) {
            ret.put("status", 0);
            ret.put("msg", "查询widget列表失败！");
            log.error(e.getMessage(), e);
        }
        return ret;

    }


}
