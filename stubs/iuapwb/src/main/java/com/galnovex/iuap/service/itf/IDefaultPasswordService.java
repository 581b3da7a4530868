package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.DefaultPwd;

/** Stand-in for the platform's default password service. */
public interface IDefaultPasswordService {
	void save(DefaultPwd defaultPwd);
}
