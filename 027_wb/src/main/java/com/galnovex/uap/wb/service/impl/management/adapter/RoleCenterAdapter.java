/*
 * Wraps the static RoleCenter SDK calls for paging, lookup, create, update and delete of roles,
 * and most methods return the raw response strings unchanged. findByRoleId and getByIds also map
 * the JSON responses onto WBRole and Role objects using org.json. The String-returning methods and
 * findByRoleId log any exception and replace it with a UserCenterIntegException that has no cause.
 * getByIds leaves the SDK call to findRolesByIds and wraps only a JSONException itself, keeping
 * its cause. The write calls treat a response status of "5" as a failure.
 */
package com.galnovex.uap.wb.service.impl.management.adapter;

import com.galnovex.iuap.tenant.sdk.RoleCenter;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.service.management.adapter.IRoleCenterAdapterService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleCenterAdapter implements IRoleCenterAdapterService {

	private static final Logger log = LoggerFactory.getLogger(RoleCenterAdapter.class);
	
	/**
	 *
	 * 分页查询角色
	 * @param tenantId  租户id
	 * @param ps  每页显示条数
	 * @param pn  第几页
	 * @param sortType asc:升序；desc:降序
	 */
	@Override
	public String pagingList(String systemCode, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.pageRoles(systemCode, tenantId, ps, pn, sortType);
		} catch (Exception e) {
			log.error("用户中心集成分页查询角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	/**
	 *查询角色
	 */
	@Override
	public String findAllRoles(String systemCode, String tenantId) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.queryRoles(systemCode, tenantId);
		} catch (Exception e) {
			log.error("用户中心集成查询角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 分页获取角色列表
	 */
	@Override
	public String listWithPaging(String systemCode, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException {
		String results = null;
		try{
			// This makes the same SDK call with the same arguments as pagingList; the two methods
			// differ only in their log text.
			results = RoleCenter.pageRoles(systemCode, tenantId, ps, pn, sortType);
		} catch (Exception e) {
			log.error("用户中心集成分页获取角色列表异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 添加角色
	 */
	@Override
	public String createRole(Map<String, String> map) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.addRole(map);
			// A response that is not JSON or has no status field fails here and is reported the
			// same way as an SDK error. A status of "5" goes through the StaleObjectStateException
			// below, which the catch turns into UserCenterIntegException.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleCenter.addRole", "RoleCenter.addRole");
			}
		} catch (Exception e) {
			log.error("用户中心集成创建角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}
	
	/**
	 * 修改角色
	 */
	@Override
	public String updateRole(Map<String, String> map) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.updateRole(map);
			// The status handling is the same as in createRole, so status "5" reaches the caller
			// as UserCenterIntegException.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleCenter.updateRole", "RoleCenter.updateRole");
			}
		} catch (Exception e) {
			log.error("用户中心集成修改角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}
	
	/**
	 * 删除角色
	 */
	@Override
	public String deleteRole(String ids) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.deleRole(ids);
			// The status handling is the same as in createRole; a body without a status field also
			// fails as UserCenterIntegException.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleCenter.deleRole", "RoleCenter.deleRole");
			}
		} catch (Exception e) {
			log.error("用户中心集成删除角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 根据id查询角色实体
	 */
	@Override
	public String findOneRole(String roleId) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.findRole(roleId);
		} catch (Exception e) {
			log.error("用户中心集成根据id查询角色实体异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}
	
	@Override
	public WBRole findByRoleId(String roleId) throws UserCenterIntegException{
		// The role is created before the call, so a blank response still returns a non-null WBRole
		// whose fields were never set.
		WBRole role = new WBRole();
		String results = null;
		try{
			results = RoleCenter.findRole(roleId);
			if (StringUtils.isNotBlank(results)) {
				org.json.JSONObject roleJson = new org.json.JSONObject(results);
				// optString returns an empty string for a missing key, so an absent field becomes
				// "" instead of an error. The id here is read from the key id, whereas getByIds
				// reads roleId.
				role.setRoleName(roleJson.optString("roleName"));
				role.setRoleCode(roleJson.optString("roleCode"));
				role.setId(roleJson.optString("id"));
			}
		}catch (Exception e) {
			log.error("用户中心集成根据id查询角色实体异常：", e);
			throw new UserCenterIntegException();
		}
		return role;
	}

	/**
	 *根据ids 批量查询角色
	 */
	@Override
	public String findRolesByIds(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.findRoleIds(jsonStr);
		} catch (Exception e) {
			log.error("用户中心集成根据ids批量查询角色实体异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String findRolesByCodes(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleCenter.getRolesByCodes(jsonStr);
		} catch (Exception e) {
			log.error("用户中心集成根据codes批量查询角色实体异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public List<Role> getByIds(String jsonStr) throws UserCenterIntegException {
		List<Role> roleList = new ArrayList<Role>();
		// findRolesByIds already converts any SDK failure to UserCenterIntegException, so the
		// catch below sees only parse errors.
		String roleStr = findRolesByIds(jsonStr);
		try {
			org.json.JSONObject json = new org.json.JSONObject(roleStr);
			JSONArray roleJson = json.optJSONArray("data");
			// A response without a data array yields null, while an empty data array yields an
			// empty list, so callers must handle both results.
			if (roleJson == null) {
				return null;
			} else {
				for (int i = 0; i < roleJson.length(); i++) {
					Role role = new Role();
					role.setId(roleJson.getJSONObject(i).optString("roleId"));
					role.setRoleCode(roleJson.getJSONObject(i).optString("roleCode"));
					role.setIsActive(roleJson.getJSONObject(i).optString("isactive"));
					role.setRoleName(roleJson.getJSONObject(i).optString("roleName"));
					// Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form. An empty or
					// differently shaped createDate throws IllegalArgumentException, which is not
					// a JSONException and so leaves this method unwrapped.
					role.setCreateDate(Timestamp.valueOf(roleJson.getJSONObject(i).optString("createDate")));
					roleList.add(role);
				}
				return roleList;
			}
		} catch (JSONException e) {
			// Unlike the other methods, this keeps the original message and cause and logs
			// nothing.
			throw new UserCenterIntegException(e.getMessage(),e);
		}
	}

}
