package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.UserExstatus;

import java.util.Date;
import java.util.List;

/**
 * Statuses are kept per user id, with paired is* checks and get* lookups for init, reset and lock
 * states.
 */
public interface IUserExstatusService {
	
	public void addUserExstatus(UserExstatus userexstatus);
	
	public void addInitUserExstaus(String userid);
	
	public void addResetPwdUserExstaus(String userid);
	
	public void addlockUserExstatus(String userid);
	
	/**
	 * This overload takes a single user and a status; the one below takes an array of user ids.
	 */
	public void delUserExByStatus(String userid, int userexstatus);
	
	public void delUserExByStatus(String[] userids);
	
	public boolean isUserInitStatus(String userid);
	
	public boolean isUserResetStatus(String userid);
	
	public boolean isUserLockBySelfStatus(String userid);
	
	public boolean isUserLockByAdminStatus(String userid);
	
	public UserExstatus getUserInitStatus(String userid);
	
	public UserExstatus getUserResetStatus(String userid);
	
	public UserExstatus getUserLockBySelfStatus(String userid);
	
	public UserExstatus getUserLockByAdminStatus(String userid);
	
	public List<UserExstatus> getUserLockStatus(String userid, int status,int btype);
	public boolean getUserIsLockStatus(String userid,int btype);
	
	public List<UserExstatus> getUserExstatus(String userid);
	
	/**
	 * This overload takes a lock start time, a duration in minutes and a user code instead of a
	 * user id and type.
	 */
	public boolean getUserIsLockStatus(Date lockBeginTime,int durationMinutes, String userCode);
}
