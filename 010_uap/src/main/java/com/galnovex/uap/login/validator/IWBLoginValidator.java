package com.galnovex.uap.login.validator;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.wb.entity.management.WBUser;

/**
 * 工作台登录校验接口,如果有特殊的校验逻辑，实现此接口。
 *
 */
public interface IWBLoginValidator {
	/**
	 * @param param 其他信息
	 */
	JSONObject verify(WBUser wbUser,String param);
}
