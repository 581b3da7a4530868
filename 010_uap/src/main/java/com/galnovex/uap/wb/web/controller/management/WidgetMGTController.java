/*
 * Controller under /widgetMGT that replaces the whole widget permission set of one role in a
 * single call. assignWidget deletes every widget-type permission of the role through
 * IRolePermissionService. Then, if any ids were sent, it saves one RolePermission per id, built by
 * buildRolePermission. Results and errors are reported in a JsonResponse body rather than through
 * the HTTP status.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.utils.AvoidInjectionSql;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 给角色分配widget权限
 */
@Controller
@RequestMapping("/widgetMGT")
public class WidgetMGTController {

    private static final Logger log = LoggerFactory.getLogger(WidgetMGTController.class);

    @Autowired
    private IRolePermissionService rolePermissionService;


    /**
     *
     * 功能：给角色分配widget/取消分配，在同一个方法里
     * 参数：roleId 角色ID
     *       ckeckedItems 需要分配的widgetIDs
     * 保存方式：删除该角色的全部widget权限，将ckeckedItems数据作为新的关联存进去
     * @return
     */
    @AvoidInjectionSql
    @RequestMapping(value = "/roleWidget/assignWidget/{roleId}", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse assignWidget(@PathVariable("roleId") String roleId, @RequestBody String data){
        JsonResponse results = new JsonResponse();
        try {
            JSONObject obj = JSON.parseObject(data);
            // The ids come from the key spelled ckeckedItems, which holds a JSON array string such
            // as "[\"w1\",\"w2\"]"; a null array gets the 参数错误 reply before anything is deleted.
            String[] checkedItems = JSON.parseObject(obj.getString("ckeckedItems"),String[].class);
            if (checkedItems == null){
                results.failed("参数错误！");
                return results;
            }
            // The delete comes first, so sending an empty array [] clears all of the role's widget
            // permissions. Delete and save are separate calls, so if save throws after the delete,
            // the caller sees only the generic service error.
            rolePermissionService.deleteByRoleId(roleId,"widget");
            if (checkedItems.length > 0){
                rolePermissionService.save(buildRolePermission(roleId,checkedItems));
            }
        }catch (Exception e){
            log.error("服务异常：", e);
            results.failed("服务异常，请稍后重试！");
        }
        return results;
    }

    /**
     * 新增Widget（031_controller中同名控制器的处理方法，原样并入）
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> create(@RequestBody String data) {
        return null;
    }

    /**
     * 更新Widget
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> update(@RequestBody String data) {
        return null;
    }

    /**
     * 删除Widget
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delete(@PathVariable("id") String id) {
        return null;
    }

    /**
     * 查询所有的Widget
     */
    @RequestMapping(value = "/listAll", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listAll() {
        return null;
    }

    /**
     * 根据Id找到唯一一个Widget
     */
    @RequestMapping(value = "/findOne/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> findOne(@PathVariable("id") String id) {
        return null;
    }

    /**
     * Builds one RolePermission per id, each with a fresh entity id, permission type "2" and the
     * current tenant; null or empty input gives an empty list. For role r1 and ["w1","w2"] it
     * returns two records, r1→w1 and r1→w2.
     */
    private List<RolePermission> buildRolePermission(String roleId, String[] itemIds){
        List<RolePermission> results = new ArrayList<>();
        if (itemIds != null && itemIds.length > 0){
            for(String i : itemIds){
                RolePermission rolePermission = new RolePermission();
                rolePermission.setId(CommonUtils.getEntityId());
                rolePermission.setRoleId(roleId);
                rolePermission.setPermissionId(i);
                rolePermission.setPermissionType("2");
                rolePermission.setTenantId(CommonUtils.getTenantId());
                results.add(rolePermission);
            }
        }
        return results;
    }



}
