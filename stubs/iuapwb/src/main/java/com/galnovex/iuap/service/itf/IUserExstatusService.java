package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.UserExstatus;
import java.util.List;

/** Stand-in for the platform's user extra-status service. */
public interface IUserExstatusService {
	void addlockUserExstatus(String userId);
	void addInitUserExstaus(String userId);
	void adminLock(String userId);
	void delUserExByStatus(String userId, int status);
	List<UserExstatus> getUserExstatus(String userId);
	boolean isUserInitStatus(String userId);
	boolean isUserResetStatus(String userId);
}
