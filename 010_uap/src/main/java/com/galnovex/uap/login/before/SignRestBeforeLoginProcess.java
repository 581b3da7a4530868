/*
 * Runs before a workbench login to fetch extra user data, such as cookies, from a service whose
 * address comes from the loginrest.base.url property. process returns 1 once getExtUserInfo
 * finishes, and any failure inside it surfaces as a LoginException. Users whose WBUser type is "2"
 * skip the call. The service receives the user id and tenant id in a signed GET. Each returned
 * data entry with a non-empty key and value is copied onto the user as an attribute named cookie_
 * plus the key.
 */
package com.galnovex.uap.login.before;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.process.login.AbstractBeforeLoginCallableProcess;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.sign.SignUtils;

import iuap.portal.login.LoginException;
import iuap.portal.model.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用于在工作台登录前，会通过服务，获取用户相关的扩展信息如cookie等
 *
 */
@Component
public class SignRestBeforeLoginProcess extends AbstractBeforeLoginCallableProcess {
	private static final Logger log = LoggerFactory.getLogger(SignRestBeforeLoginProcess.class);

	@Override
	protected Integer process(User user, Map<String, String> map, Object... obj) throws Exception {
		getExtUserInfo(user);
		return 1;
	}

	/**
	 * 获取用户登录的cookie相关数据
	 * @param user
	 * @throws LoginException
	 */
	private void getExtUserInfo(User user) throws LoginException {
		// Expects the "user" attribute to hold a WBUser; users of type "2" return without any
		// service call.
		WBUser wbUser = (WBUser)user.getAttr().get("user");
		if("2".equals(wbUser.getType()))return;
		String userid = user.getUserId();
		JsonResponse restJson = null;
		String loginReqUrl = PropertyUtil.getPropertyByKey("loginrest.base.url");
		if (StringUtils.isNotEmpty(loginReqUrl)) {
			//设置传递给loginrest服务的参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("tenant", CommonUtils.getTenantId());
			//调用loginrest服务
			try {
				String extUserStr = SignUtils.signGetWithParams(loginReqUrl, params, null);
				// A failure in the call or in parsing becomes a generic LoginException, and the
				// cause message is only logged.
				restJson = JSONObject.parseObject(extUserStr, JsonResponse.class);
			}catch (Exception e1){
				log.error("用户" + userid + "登录租户" + CommonUtils.getTenantId() + ",调用"+loginReqUrl+"服务,服务调用出现错误,错误原因："
						+ e1.getMessage());
				throw new LoginException("服务异常，请稍后重试！");
			}
			// Three failure cases: no response, a failed response with a message, and a failed
			// response without one. Only a non-empty String msg is shown to the user; the others
			// get the generic text.
			if(restJson==null||restJson.isfailed()){
				if(restJson!=null&&restJson.isfailed()){
					//提示loginrest服务返回的提示信息
					if(restJson.get("msg")!=null&&restJson.get("msg") instanceof String&&StringUtils.isNotEmpty((String)restJson.get("msg"))){
						String msg = (String)restJson.get("msg");
						log.error("用户" + userid + "登录租户" + CommonUtils.getTenantId() + ",调用"+loginReqUrl+"服务,服务调用出现错误,错误原因："
								+ msg);
						throw new LoginException(msg);
					}else{
						log.error("用户" + userid + "登录租户" + CommonUtils.getTenantId() + ",调用"+loginReqUrl+"服务,服务调用出现错误,错误原因："
								+ "loginrest服务没有返回异常信息，请检查！");
						throw new LoginException("服务异常，请稍后重试！");
					}

				} else {
					log.error("用户" + userid + "登录租户" + CommonUtils.getTenantId() + ",调用"+loginReqUrl+"服务,服务调用出现错误,错误原因："
							+ "服务调用发生异常，请检查配置");
					throw new LoginException("服务异常，请稍后重试！");
				}
			}else{
				// Entries with an empty key or value are skipped, e.g. data {"sid":"abc","x":""}
				// sets only cookie_sid.
				Map<String,String>  map = (Map<String,String> )restJson.get("data");
				if(MapUtils.isNotEmpty(map)){
					Iterator<String> it = map.keySet().iterator();
					while(it.hasNext()){
						String cookiekey = it.next();
						String cookievalue = map.get(cookiekey);
						if(StringUtils.isNotEmpty(cookiekey)&&StringUtils.isNotEmpty(cookievalue)){
							user.setAttr("cookie_"+cookiekey,cookievalue);
						}
					}
				}
			}

		}else{
			// With the property unset, login continues with no extra attributes added.
			log.info("没有设置loginrest.base.url属性");
		}
	}
}
