/*
 * Serves layout endpoints under /wbalyout: listing portal layouts and publishing a layout as
 * menus. Both wrap their outcome in a JsonResponse. The publish path parses the request parameters
 * into a LayoutMenu with JsonMapper, hands it to the layout service, and treats any non-blank
 * string the service returns as an error message shown to the client.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.iweb.event.tookit.JsonMapper;
import com.galnovex.uap.wb.process.layoutToMenu.LayoutMenu;
import com.galnovex.uap.wb.service.IWBLayoutService;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/wbalyout")
public class WBLayoutController extends BaseController{
    private Logger log = LoggerFactory.getLogger(WBLayoutController.class);
    @Autowired
    private IPortalLayoutPubService layoutPubService;
    @Autowired
    private IWBLayoutService wblayoutService;

    /**
     * 微办公平台查询布局列表
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/listAll", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse menuTreeList(HttpServletRequest request, HttpServletResponse response){
        JsonResponse results = new JsonResponse();
        try {
            // queryLayouts is called with null, and its whole result is placed under data.
            results.success("工作台查询布局列表成功", "data", layoutPubService.queryLayouts(null));
        } catch (Exception e) {
            results.failed("工作台查询布局列表失败！");
            log.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 布局发布菜单列表
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/layoutToMenu", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse layoutToMenu(HttpServletRequest request, HttpServletResponse response){
        JsonResponse results = new JsonResponse();
        // msg sits outside the try so the catch can reuse a message the service already returned;
        // when the service itself throws, msg is still null and the generic failure text is used.
        String msg = null;
        try {
            String params = getParameter();
            LayoutMenu layoutMenu = JsonMapper.buildNonDefaultMapper().fromJson(params, LayoutMenu.class);
            msg = wblayoutService.layoutTomenu(layoutMenu);
            // A null or blank reply means success; any other text is the failure reason sent back
            // as is.
            if (StringUtils.isNotBlank(msg)) {
                results.failed(msg);
                return results;
            }
            results.success("布局发布菜单成功！");
        } catch (Exception e) {
            results.failed(StringUtils.isBlank(msg) ? "布局发布菜单失败！" : msg);
            log.error(e.getMessage(), e);
        }
        return results;
    }
}
