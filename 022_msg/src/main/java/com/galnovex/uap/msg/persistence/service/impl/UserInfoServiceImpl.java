/*
 * Builds user information for messaging on top of IMsgUserQryService. Single and batch lookups
 * delegate to it, and getUserMobileEmailMap turns one batch result into five lookup maps keyed by
 * user id, email or mobile. Callers can use these maps to go from users to addresses and back.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;
import com.galnovex.uap.msg.persistence.service.IMsgUserQryService;
import com.galnovex.uap.msg.persistence.service.IUserInfoService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoServiceImpl implements IUserInfoService {

	@Autowired
	private IMsgUserQryService msgUserQryService;

	@Override
	public MsgUserEntity getUserInfoByUserId(String userId) {
		return msgUserQryService.queryUserInfoById(userId);
	}

	@Override
	public List<MsgUserEntity> getUsersByIds(String[] ids) {
		// A null or empty id array returns null, not an empty list, without querying.
		if (null == ids || ids.length < 1) {
			return null;
		}
		return msgUserQryService.getUsersByIds(ids);
	}

	/**
	 * 批量获取接收人信息，返回格式为响应的map结构
	 * 
	 * @param userIds
	 *            请求查询的接收人ids
	 * @return 返回格式为map结构，域名规则如下
	 * 
	 *         <pre>
	 * userEmailMap：     key为用户id，value为用户邮箱
	 * userMobileMap：    key为用户id，value为用户手机移动电话
	 * emailUserMap：     key为用户邮箱，value为用户id
	 * mobileUserMap：    key为用户手机移动电话，value为用户id
	 * userCodeMap：    key为用户id，value为用户code
	 * </pre>
	 */
	@Override
	public Map<String, Map<String, String>> getUserMobileEmailMap(String[] userIds) {
		// Unlike getUsersByIds, there is no guard on userIds here; a null or empty result still
		// yields all five maps, only empty.
		List<MsgUserEntity> msgUserList = msgUserQryService.getUsersByIds(userIds);
		Map<String, String> userEmailMap = new HashMap<String, String>();
		Map<String, String> userMobileMap = new HashMap<String, String>();
		Map<String, String> emailUserMap = new HashMap<String, String>();
		Map<String, String> mobileUserMap = new HashMap<String, String>();
		Map<String, String> userCodeMap = new HashMap<String, String>();
		if (null != msgUserList && msgUserList.size() > 0) {
			for (MsgUserEntity msgUserEntity : msgUserList) {
				String userId = msgUserEntity.getId();
				String userCode = msgUserEntity.getCode();
				String userEmail = msgUserEntity.getEmail();
				String userMobile = msgUserEntity.getPhone();
				// The id-keyed email and mobile maps take every user, even when the value is null
				// or blank, so containsKey shows that the user was found.
				userEmailMap.put(userId, userEmail);
				userMobileMap.put(userId, userMobile);
				if (StringUtils.isNotBlank(userEmail)) {
					// The reverse maps keep the last user seen for each value: if users U1 and U2
					// share one email, emailUserMap ends with that email mapped to U2.
					emailUserMap.put(userEmail, userId);
				}
				if (StringUtils.isNotBlank(userCode)) {
					userCodeMap.put(userId, userCode);
				}
				if (StringUtils.isNotBlank(userMobile)) {
					mobileUserMap.put(userMobile, userId);
				}
			}
		}
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		map.put("userEmailMap", userEmailMap);
		map.put("userMobileMap", userMobileMap);
		map.put("emailUserMap", emailUserMap);
		map.put("mobileUserMap", mobileUserMap);
		map.put("userCodeMap", userCodeMap);
		return map;

	}

}
