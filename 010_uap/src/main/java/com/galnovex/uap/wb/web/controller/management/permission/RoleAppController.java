/*
 * Controller under /roleApp that links roles to applications through IRolePermIntegService and
 * loads application details from IAppService. Each handler returns a map: status 1 with msg
 * success, plus data where there is any, or status 0 with a message chosen by the type of the
 * caught exception. Exceptions outside the caught types are not turned into a status map and
 * propagate out of the handler.
 */
package com.galnovex.uap.wb.web.controller.management.permission;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.service.integration.IRolePermIntegService;

import iuap.portal.web.BaseController;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.StaleObjectStateException;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/roleApp")
public class RoleAppController extends BaseController {

    private Logger log = LoggerFactory.getLogger(RoleAppController.class);
    @Autowired
    private IRolePermIntegService rolePermIntegService;
    @Autowired
    private IAppService appService;

    /**
     * 给角色分配应用/取消角色与应用关联
     *  角色/应用关联关系保存需要调用用户中心接口。
     * @return
     */
    @RequestMapping(value = "/assignAppsToRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> assignAppsToRole(@RequestBody String data){
        Map<String,Object> results = new HashMap<String,Object>();
        // The whole request body goes to both service calls in turn, assign first and cancel
        // second; if the assign call throws, the cancel call is not made.
        try {
            //如果是：分配应用
            rolePermIntegService.assignAppToRole(data);
            //如果是：取消分配应用
            rolePermIntegService.cancelRoleAppRelation(data);
            // 操作成功
            results.put("status",1);
            results.put("msg","success");
        }catch (StaleObjectStateException stateE){
            // Hibernate raises StaleObjectStateException when a row changed under an
            // optimistic-lock check, so this branch asks the user to refresh and retry.
            results.put("status",0);
            results.put("msg","当前数据已被他人操作，请刷新数据后重试。");
            log.error(stateE.getMessage(),stateE);
        } catch (BusinessException bizE){
            results.put("status",0);
            results.put("msg","角色分配/取消应用业务异常！");
            log.error("角色分配/取消应用业务异常：",bizE);
        } catch (UserCenterIntegException  ucE){
            results.put("status",0);
            results.put("msg","用户中心集成角色分配/取消应用异常！");
            log.error("用户中心集成角色分配/取消应用异常：",ucE);
        } catch (JSONException e){
            // JSON and IO failures share one generic retry message; only the log tells them apart.
            results.put("status",0);
            results.put("msg","服务异常，请稍后重试！");
            log.error("服务异常，请稍后重试！：",e);
        } catch (IOException e) {
            results.put("status",0);
            results.put("msg","服务异常，请稍后重试！");
            log.error("服务异常，请稍后重试！：",e);
        }

        return results;
    }

    /**
     *角色拥有的应用，可根据角色ID，查询角色拥有的应用
     * @return
     */
    @RequestMapping(value = "/roleHasApps/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> roleHasApps(@PathVariable("id") String id){
        Map<String,Object> results = new HashMap<String,Object>();
        try {
           // The service yields application codes, and getByCode resolves them to App records.
           String[] appCodes = rolePermIntegService.roleHasApps(id);
            List<App> list = appService.getByCode(Arrays.asList(appCodes));
            //处理用户组和部署区名称
            appService.processAreaName(list);
            // Both process calls run on the same list before it is put in the reply, so any
            // changes they make to the App objects reach the caller.
            appService.processGroupName(list);
           // 操作成功
            results.put("status",1);
            results.put("msg","success");
            results.put("data",list);
        } catch (BusinessException bizE){
            results.put("status",0);
            results.put("msg","根据角色查询应用业务异常！");
            log.error("根据角色查询应用业务异常：",bizE);
        } catch (UserCenterIntegException  ucE){
            results.put("status",0);
            results.put("msg","用户中心集成获取角色下应用异常！");
            log.error("用户中心集成获取角色下应用异常：",ucE);
        } catch (JSONException e){
            // Unlike assignAppsToRole there is no IOException branch, since none of the calls on
            // this path declares it.
            results.put("status",0);
            results.put("msg","服务异常，请稍后重试！");
            log.error("服务异常，请稍后重试！：",e);
        }
        return results;
    }


    @RequestMapping(value = "/rolesHasApps", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> rolesHasApps(@RequestBody String data){
        return new HashMap<String,Object>();
    }
}
