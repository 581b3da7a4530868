/*
 * Records extra status rows for each user, each tagged with a code from IUserExPubConstants:
 * initial password, password reset, self lock or admin lock. The add methods delete the user's
 * existing row for the relevant code, then insert a fresh row stamped with the current time, so
 * repeated calls replace the row instead of adding another. The is and get methods query a single
 * code through UserExstatusDao.getUserExstatus. getUserIsLockStatus combines the lock lookup with
 * elapsed-hour arithmetic to decide whether a self-locked user is released.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.UserExstatus;
import com.galnovex.uap.tenant.repository.UserExstatusDao;
import com.galnovex.uap.tenant.service.itf.IUserExstatusService;
import com.galnovex.uap.tenant.utils.IUserExPubConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserExstatusServiceImpl implements IUserExstatusService {
	@Autowired
	private UserExstatusDao userExstatusDao;

	@Override
	public void addUserExstatus(UserExstatus userExstatus) {
		// Only a null or empty id gets a random UUID. Every add path below goes through here.
		if (userExstatus.getUserexId() == null || "".equalsIgnoreCase(userExstatus.getUserexId())) {
			userExstatus.setUserexId(UUID.randomUUID().toString());
		}
		userExstatusDao.save(userExstatus);

	}
	
	@Override
	public void addInitUserExstaus(String userId) {
		UserExstatus exstatusObj = getUserInitStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
		} 
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.USERINIT_PWD_STATUS);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		addUserExstatus(exstatus);
		
	}
	
	@Override
	public void addResetPwdUserExstaus(String userId) {	
		// Setting the reset status also clears the initial-password status, so of those two codes
		// only the reset row remains.
		UserExstatus initExstatusObj = getUserInitStatus(userId);
        if (initExstatusObj != null) {
            userExstatusDao.delete(initExstatusObj);
        }	
		UserExstatus exstatusObj = getUserResetStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
		} 
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISRESET_PWD);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		addUserExstatus(exstatus);	
	}
	
	@Override
	@Transactional
	public void addlockUserExstatus(String userId) {
		UserExstatus exstatusObj = getUserLockBySelfStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
		} 
		UserExstatus exstatus = new  UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISLOCKED_BY_SELF);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		addUserExstatus(exstatus);
		
	}

	@Override
	@Transactional
	public void delUserExByStatus(String userId, int status) {
		// Rows are deleted by user and status code, inside a transaction.
		userExstatusDao.deleteUserExstatus(userId, status);
		
	}

	@Override
	@Transactional
	public void delUserExByStatus(String[] userIds) {
		userExstatusDao.deleteUserExstatus(userIds);
		
	}
	
	/**
	 * 判断用户是否是初始状态
	 * @param userId
	 * @return
	 */
	@Override
	public boolean isUserInitStatus(String userId) {
		// This is true exactly when the DAO finds a row with the initial-password code for this
		// user. The three checks below follow the same pattern with other codes.
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, IUserExPubConstants.USERINIT_PWD_STATUS);
		if (userExstatus != null) {
			return true;
		}
		return false;
	
	}
	
	/**
	 * 判断用户是否是密码重置状态
	 * @param userId
	 * @return
	 */
	@Override
	public boolean isUserResetStatus(String userId) {
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISRESET_PWD);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断用户是否是用户自主锁定状态
	 * @param userId
	 * @return
	 */
	@Override
	public boolean isUserLockBySelfStatus(String userId) {
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断用户是否是管理员锁定状态
	 * @param userId
	 * @return
	 */
	@Override
	public boolean isUserLockByAdminStatus(String userId) {
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISLOCKED_BY_ADMIN);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取用户初始化状态
	 * @param userId
	 * @return
	 */
	@Override
	public UserExstatus getUserInitStatus(String userId) {
		return userExstatusDao.getUserExstatus(userId, IUserExPubConstants.USERINIT_PWD_STATUS);
	}
	
	/**
	 * 获取用户重置密码状态
	 * @param userId
	 * @return
	 */
	@Override
	public UserExstatus getUserResetStatus(String userId) {
		return userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISRESET_PWD);
	}
	
	/**
	 * 获取用户自主锁定状态
	 * @param userId
	 * @return
	 */
	@Override
	public UserExstatus getUserLockBySelfStatus(String userId) {
		return userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
	}
	
	/**
	 * 获取用户管理员锁定状态
	 * @param userId
	 * @return
	 */
	@Override
	public UserExstatus getUserLockByAdminStatus(String userId) {
		return userExstatusDao.getUserExstatus(userId, IUserExPubConstants.ISLOCKED_BY_ADMIN);
	}
	
	/**
	 * 根据userId获取用户锁定状态
	 * @param userId
	 * @param firstStatusCode 1
	 * @param secondStatusCode 2
	 * @return
	 */
	@Override
	public List<UserExstatus> getUserLockStatus(String userId, int firstStatusCode, int secondStatusCode) {
		List<UserExstatus> userExstatusList = new ArrayList<UserExstatus>();
		// Returns the DAO's rows whose code is either of the two given. The caller below passes
		// admin lock first and self lock second.
		userExstatusList = userExstatusDao.getUserLockExstatus(userId, firstStatusCode, secondStatusCode);
		return userExstatusList;
	}
	
	/**
	 * 判断用户是否是需要解锁
	 * @param userId
	 * @param limitLockTime
	 * @return
	 */

	@Override
	@Transactional
	public boolean getUserIsLockStatus(String userId, int limitLockTime) {
		// True means the user is not locked, or has just been released from a self lock. False
		// means the user is still locked.
		boolean returnValue = false;
		// 1 管理员锁定、2 自主锁定
		List<UserExstatus> userExVOList = this.getUserLockStatus(userId, IUserExPubConstants.ISLOCKED_BY_ADMIN, IUserExPubConstants.ISLOCKED_BY_SELF);
		// Having no lock rows at all counts as unlocked.
		if (userExVOList == null || userExVOList.size() == 0) {
			returnValue = true;
		} else {
			UserExstatus exstatus = userExVOList.get(0);
			// Only the first row is examined, so when both locks exist, the DAO's ordering decides
			// which one applies. An admin lock is never released here.
			if (exstatus.getExstatuscode() == IUserExPubConstants.ISLOCKED_BY_ADMIN) {
				return returnValue;
			} else {
				DateTime lastLockTime = new DateTime(userExVOList.get(0).getExtime());
				DateTime currentTime = new DateTime(System.currentTimeMillis());
				// Elapsed time is truncated to whole hours. A lock set 2 h 59 min ago gives 2, so
				// with limitLockTime 3 the user stays locked until the third full hour has passed.
				long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
				// A limit equal to UNLOCKTIME turns off automatic release. Otherwise, reaching the
				// limit deletes the self-lock rows and reports the user as unlocked.
				if (limitLockTime != IUserExPubConstants.UNLOCKTIME && pastTime >= limitLockTime) {
					delUserExByStatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
					returnValue = true;
				}
			}
			
		}
		return returnValue;
	}
	
	@Override
	@Transactional
	public boolean getUserIsLockStatus(Date date, int limitLockTime, String userId) {
		boolean returnValue = false;
		// This applies the same release rule as above, but the lock time comes from the caller and
		// no lock rows are read first.
		DateTime lastLockTime = new DateTime(date);
		DateTime currentTime = new DateTime(System.currentTimeMillis());
		long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
		if (limitLockTime != IUserExPubConstants.UNLOCKTIME && pastTime >= limitLockTime) {
			delUserExByStatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public List<UserExstatus> getUserExstatus(String userId) {
		// Returns all status rows for the user, whatever their code.
		return userExstatusDao.getUserExstatus(userId);
	}

}
