package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PasswordLevel;

/** Stand-in for the platform's password level service. */
public interface IPasswordlevelService {
	void savePwdLevel(PasswordLevel level);
}
