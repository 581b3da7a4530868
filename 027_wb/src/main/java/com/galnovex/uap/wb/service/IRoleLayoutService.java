package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.util.Map;

import org.json.JSONException;

/***
 * 提供用户角色相关服务
 *
 */

public interface IRoleLayoutService {
   /***
    * 获取多角色布局
    * @return 已加载了布局的多角色的map，key为role.getRoleCode,value为布局主键
    * @throws BusinessException
    * @throws UserCenterIntegException
    * @throws JSONException
    */
   public Map<String,Object> multiRoleLayout() throws BusinessException,UserCenterIntegException,JSONException;
}
