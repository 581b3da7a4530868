package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.RolePermission;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * 权限资源表服务函数
 */
public abstract interface IExtRolePermissionService {

    //根据角色id和选择菜单生成菜单资源表
    void createFuncPermissionBatch(List<ExtFunction> funs, String roleId, String implType) throws Exception;
    //根据用户id查询老版UAP具有的权限
    List<ExtFunction>queryHasPermissionFunction(String uapuserid) throws Exception;
    //根据用户id查询老版UAP具有的操作权限
    List<String> queryHasPermissionFuncActivity(String uapuserid,String id) throws Exception;
    //批量生成操作权限
    void createActivityPermissionBatch(List<FunctionActivity> acts,String roleId,String funcId,String implType) throws Exception;

    //分页查询数据

    public Page<RolePermission> getRoleFuncPage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

}
