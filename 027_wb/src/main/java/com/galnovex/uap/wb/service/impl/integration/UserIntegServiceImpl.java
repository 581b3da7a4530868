/*
 * Fetches user data for the current tenant from the user center through UserCenterAdapter and
 * reshapes its JSON replies. Each public query first calls
 * IntegrationVerifyUtils.isPermissionVerified and returns null when it is false, before any remote
 * call. A reply is read as an object whose "users" value is an array, and the first element's
 * "content" holds the user list. queryByKeywords joins this list with a role's user ids from
 * IRolePermIntegService to flag users already assigned.
 */
package com.galnovex.uap.wb.service.impl.integration;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.service.impl.management.adapter.UserCenterAdapter;
import com.galnovex.uap.wb.service.integration.IRolePermIntegService;
import com.galnovex.uap.wb.service.integration.IUserIntegService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <b>@description:</b> 涉及到用户中心定义的相关服务的实现 <br/>
 */
@Service
public class UserIntegServiceImpl implements IUserIntegService {
	@Autowired
	private IRolePermIntegService rolePermIntegService;
	/**
	 * Returns only the "content" string of the first "users" element, with empty strings for the
	 * three trailing arguments that listAllWithPaging fills with page size and number.
	 */
	@Override
	public String listAll() throws BusinessException, UserCenterIntegException, JSONException {

		Boolean verified = IntegrationVerifyUtils.isPermissionVerified();
		if(!verified){
			return null;
		}


		String str = new UserCenterAdapter().findAllUsers(CommonUtils.getTenantId(), "", "", "");
		String usersJsonList = new JSONObject(str).getString("users");

		return new JSONObject(new JSONArray(usersJsonList).get(0).toString()).getString("content");
	}
	@Override
	public String listAllWithPaging(String jsonStr) throws BusinessException, UserCenterIntegException, JSONException {

		Boolean verified = IntegrationVerifyUtils.isPermissionVerified();
		if(!verified){
			return null;
		}

		// Page size is fixed at 10 and only the page number comes from the caller, so {"pn":"2"}
		// asks for page 2 of size 10.
		String ps = "10";

		JSONObject obj = new JSONObject(jsonStr);
		String pn = obj.getString("pn");
		String rtnValue = new UserCenterAdapter().findAllUsers(CommonUtils.getTenantId(), ps, pn, "");
		// Returns the whole "users" array string, so the first element's paging fields stay
		// readable by getPagingInfo.
		return new JSONObject(rtnValue).getString("users");
	}
	/**
	 * Expects JSON with "roleId" and "keywords"; a missing key makes getString throw
	 * JSONException.
	 */
	@Override
	public String queryByKeywords(String jsonStr) throws BusinessException, UserCenterIntegException, JSONException, IOException {

		Boolean verified = IntegrationVerifyUtils.isPermissionVerified();
		if(!verified){
			return null;
		}

		List<Map<String, Object>> results = new ArrayList<>();

		JSONObject obj = new JSONObject(jsonStr);

		String roleId = obj.getString("roleId");
		String keywords = obj.getString("keywords");
		String userIds = rolePermIntegService.roleHasUserIds(roleId);
		List<String> userIdsList = Arrays.asList(JsonUtil.fromJson(userIds, String[].class));

		String str = null;
		// Keywords containing any CJK ideograph search by user name, all others by user code, e.g.
		// "zhang" searches codes.
		if(isKeywordsContainsChinese(keywords)){
			str = new UserCenterAdapter().findUserByUserName(keywords, CommonUtils.getTenantId(), "", "", "");
		}else{
			str = new UserCenterAdapter().findUserByUserCode(keywords, CommonUtils.getTenantId(), "", "", "");
		}
		String status = new JSONObject(str).getString("status");
		// Only status "1" counts as usable; any other status, or empty content, leaves results
		// empty, and an empty list is serialized.
		if(String.valueOf(status).equals("1")){
			JSONArray usersArray = new JSONArray(new JSONObject(str).getString("users"));
			String content = new JSONObject(usersArray.get(0).toString()).getString("content");
			JSONArray contentArray = new JSONArray(content);
			if(contentArray.length() > 0){
				// Passes the whole users array because userInfoAdapter unwraps the first element's
				// content itself.
				results = userInfoAdapter(usersArray.toString(), userIdsList);
			}
		}

		return JsonUtil.toJson(results);
	}

	/**
	 * 判断关键字是否包含中文
	 * @param keywords
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public boolean isKeywordsContainsChinese(String keywords) throws BusinessException{
		// Matches one character in U+4E00 to U+9FA5; find succeeds if any single character falls
		// in it. Null keywords makes matcher throw NullPointerException.
		String regExp = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(keywords);
		if(matcher.find()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 接口的实参为根据关键字搜索用户信息时，
	 * 此处为实参所需的相关信息的适配器
	 * @param contentStr
	 * @param userIdsList
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	@Override
    public List<Map<String, Object>> userInfoAdapter(String contentStr, List<String> userIdsList) throws BusinessException, JSONException{
		List<Map<String, Object>> results = new ArrayList<>();
		// Uses the same nesting as queryByKeywords; each item needs string userId, userCode and
		// userName or getString throws.
		JSONArray array = new JSONArray((new JSONObject(new JSONArray(contentStr).get(0).toString()).getString("content")));

		for(int i = 0; i < array.length(); i++){
			Map<String, Object> atomMap = new HashMap<>();
			JSONObject atomObj = array.getJSONObject(i);
			String userId = atomObj.getString("userId");

			atomMap.put("userId", userId);
			atomMap.put("userCode", atomObj.getString("userCode"));
			atomMap.put("userName", atomObj.getString("userName"));
			// With role ids [u1, u2], a user u2 gets isAssigned true and u3 false; results keep
			// the content order.
			if(userIdsList.contains(userId)){
				atomMap.put("isAssigned", true);
			}else{
				atomMap.put("isAssigned", false);
			}

			results.add(atomMap);
		}

		return results;
	}

	/**</br>
	 * FEATURE: 以Map方式返回查询用户时的分页相关信息（如每页显示用户数量，用户总数量等）</br>
	 * @param contentStr
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	@Override
    public Map<String, Object> getPagingInfo(String contentStr) throws BusinessException, JSONException{
		Map<String, Object> results = new HashMap<>();
		// Only the first array element is read; its four flags are copied as booleans and the
		// counters through getString.
		String pageInfoJson = new JSONObject(new JSONArray(contentStr).get(0).toString()).toString();

		JSONObject pageInfo = new JSONObject(pageInfoJson);

		results.put("first", pageInfo.getBoolean("first"));
		results.put("firstPage", pageInfo.getBoolean("firstPage"));
		results.put("last", pageInfo.getBoolean("last"));
		results.put("lastPage", pageInfo.getBoolean("lastPage"));
		results.put("number", pageInfo.getString("number"));
		results.put("numberOfElements", pageInfo.getString("numberOfElements"));
		results.put("size", pageInfo.getString("size"));
		results.put("sort", pageInfo.getString("sort"));
		results.put("totalElements", pageInfo.getString("totalElements"));
		results.put("totalPages", pageInfo.getString("totalPages"));

		return results;
	}

}
