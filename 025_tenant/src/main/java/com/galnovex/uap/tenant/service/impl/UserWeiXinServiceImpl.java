/*
 * Removes the WeChat bindings of a user with a single delete by user code. A code with no rows
 * deletes nothing and raises no error.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.galnovex.uap.tenant.service.itf.IUserWeiXinService;

/**
 * 用户微信绑定service (table pub_user_weixin)
 */
@Service
public class UserWeiXinServiceImpl implements IUserWeiXinService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public void deleteByUserCode(String userCode) {
		jdbcTemplate.update("delete from pub_user_weixin where user_code = ?", userCode);
	}
}
