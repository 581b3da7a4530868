/*
 * Answers GET /label/listByGroup with the labels of one label group, wrapped in a JsonResponse
 * that carries the list under data on success, or a failure message when the lookup throws.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.entity.label.Label;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 标签接口
 */
@Controller
@RequestMapping(value = "/label")
public class WBLabelController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private ILabelService labelService;
    /**
     * 根据label group查询label列表
     * @param request
     * @return
     */
    @RequestMapping(value = "/listByGroup", method= RequestMethod.GET)
    @ResponseBody
    public JsonResponse disableUser(HttpServletRequest request) {
        JsonResponse json = new JsonResponse();
        // getParameter returns null when group is absent, and that null goes to findByLabelGroup
        // unchanged, so the service decides the reply for a missing group.
        String group = request.getParameter("group");
        try {
            List<Label> labels = labelService.findByLabelGroup(group);
            json.success("data", labels);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            json.failed("查询标签失败");
        }
        return json;
    }
}
