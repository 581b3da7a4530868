/*
 * Declares operations on per-user extended status records, with methods named for initial,
 * password-reset, self-locked and admin-locked states. They cover adding these records, deleting
 * them by user and status code or by a set of user ids, testing and fetching each state, and
 * deciding lock status against a time limit.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.UserExstatus;

import java.util.Date;
import java.util.List;

public interface IUserExstatusService {
	
	public void addUserExstatus(UserExstatus userexstatus);
	
	public void addInitUserExstaus(String userid);
	
	public void addResetPwdUserExstaus(String userid);
	
	public void addlockUserExstatus(String userid);
	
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
	
	public List<UserExstatus> getUserLockStatus(String userid, int firstStatusCode,int secondStatusCode);
	/**
	 * This overload takes the user id and a lock time limit; the overload below takes the lock
	 * start time directly.
	 */
	public boolean getUserIsLockStatus(String userid,int limitLockTime);
	
	public List<UserExstatus> getUserExstatus(String userid);
	
	/**
	 * This overload takes the lock start time, the lock limit in hours and the user id.
	 */
	public boolean getUserIsLockStatus(Date lockBeginTime,int limitLockTime, String userid);
}
