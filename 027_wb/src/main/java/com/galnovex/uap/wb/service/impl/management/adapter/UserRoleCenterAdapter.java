/*
 * Wraps the static UserRoleCenter SDK so callers can assign, list and remove user–role links and
 * get JSON text back. Most methods make one SDK call inside a try block, log any exception and
 * rethrow a bare UserCenterIntegException, so the original cause reaches only the log. The three
 * write methods that take JSON or two ids also read the response's status and treat "5" as a
 * failure. getRoleIdsByUserId and getRolesByUserId build on findRolesByUserId. getRolesByUserId
 * then asks the injected IRoleCenterAdapterService for the role records.
 */
package com.galnovex.uap.wb.service.impl.management.adapter;

import com.galnovex.iuap.tenant.sdk.UserRoleCenter;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.service.management.adapter.IRoleCenterAdapterService;
import com.galnovex.uap.wb.service.management.adapter.IUserRoleCenterAdapterService;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.StaleObjectStateException;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 用户中心角色适配类
 * 
 */
public class UserRoleCenterAdapter implements IUserRoleCenterAdapterService {
	
	private Logger log = LoggerFactory.getLogger(UserRoleCenterAdapter.class);
	
	@Autowired
	private IRoleCenterAdapterService roleCenterAdapter;
	
	/**
	 * 通过角色ids为用户分角色
	 * @param jsonStr
	 * 		{
				"userId":["1001", "1002", "1003"],
				"roleId":["3001", "3002", "3003"]
			}
	 * @return
	 * @throws UserCenterIntegException 
	 */
	@Override
	public String assignRoleForUser(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try {
			// The SDK answers with JSON text, and that raw text is what this method returns on
			// success.
			results = UserRoleCenter.userAddRole(jsonStr);
			
			// A status of "5" is turned into an exception here so that the catch below logs it and
			// throws UserCenterIntegException. A response without a status key, or one that is not
			// a JSON object, also ends in that catch.
			if(JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserRoleCenter.userAddRole", "UserRoleCenter.userAddRole");
			}
		} catch (Exception e) {
			log.error("用户中心集成用户分配角色异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}
	
	/**
	 * 通过roleId列出相对应的用户
	 * @param roleId	角色id
	 * @return
	 * @throws UserCenterIntegException 
	 */
	@Override
	public String findUsersByRoleId(String roleId) throws UserCenterIntegException {
		String results = null;
		try {
			// There is no status check here, so whatever the SDK returns, including a failure
			// status, is handed back unchanged.
			results = UserRoleCenter.queryUserByRole(roleId);
		} catch (Exception e) {
			log.error("用户中心集成根据角色id查询用户异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 通过roleId为角色分用户
	 * @param jsonStr
	 * 		{
				"roleId":["3001", "3002","3003"],
				"userId":["1001", "1002", "1003"]
			}
	 * @return
	 * @throws UserCenterIntegException 
	 */
	@Override
	public String assignUserForRole(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserRoleCenter.roleAddUser(jsonStr);
			// Same status "5" rule as assignRoleForUser, with the SDK method name passed as the
			// exception's identifier.
			if(JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserRoleCenter.roleAddUser", "UserRoleCenter.roleAddUser");
			}
		} catch (Exception e) {
			log.error("用户中心集成角色分配用户异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 通过用户userId查询该用户相应的角色
	 * @param userId 用户id
	 * @return
	 * @throws UserCenterIntegException 
	 */
	@Override
	public String findRolesByUserId(String userId)
			throws UserCenterIntegException {
		String results = null;
		try {
			results = UserRoleCenter.queryRoleByUser(userId);
		} catch (Exception e) {
			log.error("用户中心集成根据用户id查询角色异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}
	
	/**
	 * 取消用户角色关联
	 * @param userId		用户id
	 * @param roleId		角色id
	 * @return
	 * @throws UserCenterIntegException 
	 */
	@Override
	public String cancelRoleUserRelation(String userId, String roleId)
			throws UserCenterIntegException {
		String results = null;
		try {
			// This call is subject to the status "5" check below, while the three-argument
			// overload further down skips that check.
			results = UserRoleCenter.deleUserRole(userId, roleId);
			if(JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserRoleCenter.deleUserRole", "UserRoleCenter.deleUserRole");
			}
		} catch (Exception e) {
			log.error("用户中心集成取消用户角色关联异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}
	
	/**
	 * 用户中心取消用户角色关联
	 */
	@Override
	public String cancelRoleUserRelation(String userId, String roleId,
			String systemCode) throws UserCenterIntegException {
		String results = null;
		try {
			// Unlike the two-argument overload, the response status is not inspected, so a failure
			// status comes back as a normal result.
			results = UserRoleCenter.deleUserRole(userId, roleId, systemCode);
		} catch (Exception e) {
			log.error("用户中心集成取消用户角色关联异常：", e);
			throw  new UserCenterIntegException();
		}
		return results;
	}

	/**
	 * 通过rolecode、keyword、pn列出相对应用户, 每页固定10条
	 * @param param
	 *        --tenantId:租户
			  --rolecode:角色code
			  --keyword: 关键字查找,匹配用户编码、用户名称
			  --pn: 第几页
	 * 
	 */
	@Override
	public String getUserByRole(JSONObject param) throws UserCenterIntegException {
		// Page size is fixed at 10, and the caller picks only the page number.
		String ps = "10";
		// pn is read from this copy with getString, which throws if the key is missing. The other
		// keys use optString and default to an empty string. Example: {"rolecode":"r1","pn":"2"}
		// calls the SDK with tenantId "", roleCode "r1", an empty user code and name, page size
		// "10" and page "2".
		JSONObject obj = JSONObject.fromObject(param);
        String tenantId = param.optString("tenantId");
        String roleCode = param.optString("rolecode");
        // The same keyword is passed as both the user code filter and the user name filter.
        String userCode = param.optString("keyword");
        String userName = param.optString("keyword");
        String pn = obj.getString("pn");
		// There is no try block here, so SDK failures are neither logged nor wrapped by this
		// method.
		return UserRoleCenter.getUserByRole(tenantId, roleCode, userCode,userName,ps, pn, "");
	}
	
	
	/**
	 * 通过rolecode、keyword、pn列出不在角色里用户, 每页固定10条
	 * @param param
	 *        --tenantId:租户
			  --rolecode:角色code
			  --keyword: 关键字查找,匹配用户编码、用户名称
			  --pn: 第几页
	 * 
	 */
	@Override
	public String getUserNotByRole(JSONObject param) throws UserCenterIntegException  {
		String ps = "10";
		// Same parameter handling as getUserByRole, including the required pn key, the shared
		// keyword and the fixed page size of 10.
		JSONObject obj = JSONObject.fromObject(param);
        String tenantId = param.optString("tenantId");
        String roleCode = param.optString("rolecode");
        String userCode = param.optString("keyword");
        String userName = param.optString("keyword");
        String pn = obj.getString("pn");
        return UserRoleCenter.getUserNotByRole(tenantId, roleCode, userCode,userName,ps,pn,"");
	}

	/**
     * 根据用户id获取其角色id集合<br>
     * roleIdList　List<String>　用户拥有的角色id
     * @param userId　用户id
     * @return roleIdList　List<String>　用户拥有的角色id
	 * @throws UserCenterIntegException 
     */
	
	@Override
	public List<String> getRoleIdsByUserId(String userId) throws UserCenterIntegException {
		List<String> roleIdList = new ArrayList<String>();
		/*
		 * {
				'status': '1',
				'data': [
				        '3001',
				        '3002'
				        ]
				}
		 */
		String roleListStr = this.findRolesByUserId(userId);
		// Expects the shape shown above. A missing data key makes getJSONArray throw, and that
		// exception is not wrapped.
		JSONObject json = JSONObject.fromObject(roleListStr);
		JSONArray arr = json.getJSONArray("data");
		@SuppressWarnings("unchecked")
		List<String> list  = (List<String>)JSONArray.toCollection(arr, String.class);
		roleIdList.addAll(list);
		
		return roleIdList;
	}

	/**
     * 根据用户id获取其角色集合<br>
     * roleList　List<Role>　用户拥有的角色
     * @param userId　用户id
     * @return roleList　List<Role>　用户拥有的角色
     * @throws UserCenterIntegException 
     */
	
	@Override
	public List<Role> getRolesByUserId(String userId) throws UserCenterIntegException {
		
		// A failed query propagates as UserCenterIntegException. Parse errors further down are
		// logged and also rethrown as UserCenterIntegException.
		String rolestr = this.findRolesByUserId(userId);
		
		List<Role> roleList = new ArrayList<Role>();
		
		try {
			org.json.JSONObject obj = null;
			// A null or empty response leaves obj null, and the method then returns an empty list.
			if(rolestr != null && !rolestr.equals("")){
				obj = new org.json.JSONObject(rolestr);
			}
			// Roles are looked up only when status is "1" and data holds at least one id;
			// otherwise the empty list is returned.
			if(obj != null && String.valueOf(obj.getString("status")).equals("1")
					&& obj.getJSONArray("data").length() > 0){
				
				// The data value is passed in a single call to fetch the matching role records.
				String str = roleCenterAdapter.findRolesByIds(obj.getString("data"));
				
				if(!str.equals("")
						&& String.valueOf(obj.getString("status")).equals("1")){
					// The role service's response must carry its own data array, and only roleId
					// and roleCode are kept from each entry.
					org.json.JSONArray array = new org.json.JSONObject(str).getJSONArray("data");
					if(array.length() > 0){
						for(int i = 0; i<array.length(); i++){
							// Each entry must carry roleId and roleCode. A missing key throws, and
							// the whole lookup fails.
							org.json.JSONObject roleObj = new org.json.JSONObject(array.get(i).toString());
							String roleId = roleObj.getString("roleId");
							String roleCode = roleObj.getString("roleCode");
							
							Role role = new Role();
							role.setId(roleId);
							role.setRoleCode(roleCode);
							roleList.add(role);
						}
					}
				}
			}
		} catch (JSONException e) {
			// JSON errors are logged and rethrown, so the caller never gets a partial role list.
			log.error(e.getMessage(), e);
			throw  new UserCenterIntegException();
		}
		return roleList;
	}
	
}
