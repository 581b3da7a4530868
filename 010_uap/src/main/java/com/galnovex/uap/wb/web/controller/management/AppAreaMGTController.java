/*
 * Exposes HTTP endpoints under /appArea that list application areas, either plainly or grouped,
 * and that create, update and delete them, each by delegating to IAppAreaService. The two list
 * endpoints wrap their result in a map with status, msg and data keys. The write endpoints return
 * a JsonResponse that is marked failed with a user-facing message when an exception is caught.
 * Create and update read the body as URL-encoded JSON, decode it as UTF-8 and map it onto an
 * AppArea before calling the service.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.process.model.AppAreaGroup;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/appArea")
public class AppAreaMGTController extends BaseController {
    private Logger log = LoggerFactory.getLogger(AppAreaMGTController.class);

    @Autowired
    private IAppAreaService areaService;

    /**
     * 查询所有应用领域
     */
    @RequestMapping(value = "/listAll", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listAll() {
        // Status 1 means success and 0 means failure, and data is present only on success.
        Map<String, Object> results = new HashMap<>();
        try {
            List<AppArea> list = areaService.getAll();
            results.put("status", 1);
            results.put("msg", "操作成功！");
            results.put("data", list);
        } catch (BusinessException bizE) {
            results.put("status", 0);
            results.put("msg", "应用领域查询业务异常！");
            log.error("应用领域查询业务异常：", bizE);
        }
        return results;
    }

    /**
     * 带分组查询应用领域
     */
    @MethodTimer
    @RequestMapping(value = "/listWithGroup", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listWithGroup() {
        Map<String, Object> results = new HashMap<>();
        try {
            List<AppAreaGroup> list = areaService.listWithGroup();
            results.put("status", 1);
            results.put("msg", "操作成功！");
            results.put("data", list);
        } catch (BusinessException bizE) {
            results.put("status", 0);
            results.put("msg", "带有分组查询领域业务异常！");
            log.error("带有分组查询领域业务异常：", bizE);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }

    /**
     * 小应用领域新增
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse create(@RequestBody String data) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // Decoding turns each + in the body into a space, and a malformed % escape throws
            // IllegalArgumentException, which ends up in the last catch.
            data = URLDecoder.decode(data, "UTF-8");
            AppArea area = JsonUtil.fromJson(data, AppArea.class);
            areaService.saveEntity(area);
        } catch (StaleObjectStateException stateE) {
            jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
            log.error(stateE.getMessage(), stateE);
        } catch (BusinessException bizE) {
            jsonRet.failed("小应用领域新增业务异常!");
            log.error("小应用领域新增业务异常：", bizE);
        } catch (DataIntegrityViolationException | ConstraintViolationException e) {
            jsonRet.failed("小应用领域编码不能重复!");
            log.error("小应用领域编码不能重复!:", e);
        } catch (Exception e) {
            jsonRet.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return jsonRet;
    }

    /**
     * 小应用领域修改
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody String data) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // Decoding and mapping work the same way as in create, and a success message is set
            // once the service call returns.
            data = URLDecoder.decode(data, "UTF-8");
            AppArea area = JsonUtil.fromJson(data, AppArea.class);
            areaService.updateEntity(area);
            jsonRet.success("小应用领域更新成功！");
        } catch (StaleObjectStateException stateE) {
            jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
            log.error(stateE.getMessage(), stateE);
        } catch (BusinessException bizE) {
            jsonRet.failed("小应用领域更新业务异常!");
            log.error("小应用领域更新业务异常：", bizE);
        } catch (DataIntegrityViolationException | ConstraintViolationException e) {
            jsonRet.failed("小应用领域编码不能重复!");
            log.error("小应用领域编码不能重复:", e);
        } catch (Exception e) {
            jsonRet.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return jsonRet;
    }

    /**
     * 小应用领域删除
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse delete(@PathVariable("id") String id) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            areaService.deleteEntity(id);
            jsonRet.success("删除成功！");
        } catch (StaleObjectStateException stateE) {
            jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
            log.error(stateE.getMessage(), stateE);
        } catch (BusinessException bizE) {
            jsonRet.failed("小应用领域删除业务异常!");
            log.error("小应用领域删除业务异常：", bizE);
        }
        return jsonRet;
    }

}
