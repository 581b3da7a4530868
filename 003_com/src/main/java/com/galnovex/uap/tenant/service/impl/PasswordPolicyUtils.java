/*
 * Applies password-policy rules during login using the pub_user_exstatus and pub_passwordlevel
 * tables. A caller first loads a user's status codes and self-lock time with getUserStatus, and
 * the policy with getPasswordLevel. It then feeds these into the lock, expiry, reset and warning
 * checks. Locking inserts a self-lock row stamped with the current time. getUserIsLockStatus later
 * measures the hours elapsed since that time and deletes the row once the policy's unlock time has
 * passed.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.UserExstatus;
import com.galnovex.uap.tenant.utils.IUserExPubConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import uap.web.core.ContextHolder;

public class PasswordPolicyUtils {

	/**
	 * The bean is looked up from the application context on every call, so each database method
	 * needs that context to be initialized.
	 */
	public JdbcTemplate getJdbcTemplateDao() {
		return (JdbcTemplate) ContextHolder.getContext().getBean("jdbcTemplateDao");
	}

	/**
	 * All the user's status codes (1 admin lock, 2 self lock, 3 reset, 4 init); "extime" is the
	 * self-lock time, absent when the user has no such row.
	 */
	public Map<String,Object> getUserStatus(String userId) {
		// The result always holds "statusSet"; "extime" is present only when a self-lock row
		// exists, and if there are several such rows the last one read wins.
		Map<String, Object> map = new HashMap<>();
		Set<Integer> set = new HashSet<>();
		String userExSql = " select * from pub_user_exstatus where user_id =? ";
		List<UserExstatus> list = getJdbcTemplateDao().query(userExSql, new RowMapper<UserExstatus>() {

			@Override
			public UserExstatus mapRow(ResultSet rs, int rowNum) throws SQLException {
				// A null extime column stays null instead of failing the conversion to Date.
				Timestamp extimeTs = rs.getTimestamp("extime");
				return new UserExstatus(rs.getInt("exstatuscode"), extimeTs == null ? null : new Date(extimeTs.getTime()),
						rs.getString("tenant_id"), rs.getString("user_id"), rs.getString("userex_id"));
			}

		}, new Object[]{userId});

		for (UserExstatus status : list) {
			if(status.getExstatuscode()==IUserExPubConstants.ISLOCKED_BY_SELF){
				map.put("extime", status.getExtime());
			}
			set.add(status.getExstatuscode());
		}
		map.put("statusSet", set);
		return map;
	}

	/**
	 * 得到用户对应的密码策略
	 * 
	 * @param passwordPolicy
	 * @return PasswordLevel
	 */
	public PasswordLevel getPasswordLevel(String passwordPolicy) {
		PasswordLevel pwdLevel = null;
		// A blank policy id falls back to a fixed default policy id.
		if (StringUtils.isBlank(passwordPolicy)) { // 未指定策略时使用默认密码策略
			pwdLevel = getPasswordLevelById("5c5865ce-cf83-4b0d-bc7d-5fae9da95701");

		} else {
			pwdLevel = getPasswordLevelById(passwordPolicy);
		}

		return pwdLevel;
	}

	private PasswordLevel getPasswordLevelById(String passwordPolicy) {
		String selectSql = " select * from pub_passwordlevel where pwdlevel_id =? ";
		List<PasswordLevel> list = getJdbcTemplateDao().query(selectSql, new RowMapper<PasswordLevel>() {

			@Override
			public PasswordLevel mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new PasswordLevel(rs.getString("pwdlevel_id"), 
						rs.getInt("alertdays"), rs.getString("code"), 
						rs.getShort("errorloginthreshold"),rs.getString("isautolock"), 
						rs.getString("isforceupdate"), rs.getInt("mininumlength"), 
						rs.getString("name"), rs.getString("pwdcomplexity_id"), 
						rs.getInt("remembercount"), rs.getDouble("similaritydegree"), 
						rs.getDate("starttime"), rs.getInt("unlocktime"), rs.getInt("validatedays"));
			}

		}, new Object[]{passwordPolicy});
		// Returns the first matching row, or null when the id matches nothing, so callers must
		// handle a null policy.
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 是否由管理员手动锁定
	 * 
	 * @param statusSet
	 * @return boolean
	 */
	public boolean isLockByAdmin(Set<Integer> statusSet) {
		return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_ADMIN);
	}

	/**
	 * 是否由用户自己锁定
	 * 
	 * @param statusSet
	 * @return boolean
	 */
	public boolean isLockBySelf(Set<Integer> statusSet) {
		return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_SELF);
	}

	/**
	 * 判断是否锁定并且解锁（获取用户锁定状态）
	 */
	public boolean getUserIsLockStatus(Date exTime, PasswordLevel pwdLevel, String userId) {
		// Returns true only when the self-lock has expired and its row has been removed. Elapsed
		// time is truncated to whole hours: a lock set 90 minutes ago counts as 1 hour, so with an
		// unlock time of 2 the user stays locked.
		int limitLockTime = pwdLevel.getUnlocktime();
		boolean returnValue = false;

		// 获取禁用时
		DateTime lastLockTime = new DateTime(exTime);
		// 当前时间
		DateTime currentTime = new DateTime(System.currentTimeMillis());
		// 计算由lastLockTime至currentTime多少小时
		long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
		// When the policy's unlock time equals UNLOCKTIME, the lock never expires automatically.
		if (limitLockTime != IUserExPubConstants.UNLOCKTIME) {
			if (pastTime >= limitLockTime) {
				delUserExByStatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);	
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 删除状态，目前只有用户自身锁定的状态会被删除
	 * 
	 * @param userId
	 * @param status
	 *            要删除的状态
	 */
	private void delUserExByStatus(String userId, int status) {

		// Deletes every row for the user with the given code, not just one.
		String deleteSql = "delete from pub_user_exstatus where user_id =? and exstatuscode =?";
		Object[] args = { userId, status };
		getJdbcTemplateDao().update(deleteSql, args);

	}

	/**
	 * 判断用户是否是初始化或者重置状态
	 * 
	 * @param statusSet
	 * @return boolean
	 */
	public boolean isUserInitOrResetExStatus(Set<Integer> statusSet) {
		return statusSet.contains(IUserExPubConstants.USERINIT_PWD_STATUS) || statusSet.contains(IUserExPubConstants.ISRESET_PWD);
	}

	/**
	 * 判断用户密码是否已超过有效期
	 * 
	 * @param pwdstarttime
	 * @param pwdLevel
	 * @return boolean
	 */
	public boolean isUserPwdDisabled(String pwdstarttime, PasswordLevel pwdLevel) throws ParseException {
		boolean isUserPwdDisabled = false;

		// A missing start time is treated as never expiring.
		if (StringUtils.isBlank(pwdstarttime)) {
			return false;
		}

		Integer validateDays = pwdLevel.getValidatedays();
		// A null or zero validity period means passwords never expire.
		if (validateDays == null || validateDays == 0) {

			return false;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startdate = formatter.parse(pwdstarttime);

		Date currDate = new Date();
		long passMillis = currDate.getTime() - startdate.getTime();
		// Whole days are truncated and the comparison is strict. With 90 valid days, 90 days and
		// 23 hours gives differDay 90, which is still valid; day 91 expires.
		int differDay = (int) (passMillis / 1000 / 60 / 60 / 24);
		if (differDay > validateDays) {

			isUserPwdDisabled = true;
		}

		return isUserPwdDisabled;

	}

	/**
	 * Builds an expiry warning only inside the last alertDays before expiry; it returns null when
	 * no warning applies or when any input is blank, null or zero.
	 */
	public String getValidateTip(String pwdstarttime, PasswordLevel pwdLevel) throws ParseException {
		if (StringUtils.isBlank(pwdstarttime)) {
			return null;
		}
		if (pwdLevel == null) {
			return null;
		}
		Integer alertDays = pwdLevel.getAlertdays();
		if (alertDays == null || alertDays == 0) {
			return null;
		}
		Integer validateDays = pwdLevel.getValidatedays();
		if (validateDays == null || validateDays == 0) {
			return null;
		}
		String sTip = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startdate = formatter.parse(pwdstarttime);
		if (startdate == null) {
			return sTip;
		}
		// The warning window opens validateDays minus alertDays after the start. With 90 and 7, it
		// opens on day 83; on day 85 passdays is 2 and the tip reads 5 days.
		int instant = validateDays - alertDays;
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(startdate);
		cal.add(Calendar.DAY_OF_YEAR, instant);
		Date tipDate = cal.getTime();
		Date currDate = new Date();
		long passMillis = currDate.getTime() - tipDate.getTime();
		int passdays = (int) (passMillis / 1000 / 60 / 60 / 24);

		if (passdays >= 0 && passdays < (alertDays)) {
			sTip = "密码还有" + Integer.toString(alertDays - passdays) + "天失效";

		}
		return sTip;
	}

	/**
	 * 是否锁定
	 * 
	 * @param pwdLevel
	 * @return boolean
	 */
	public boolean isLock(PasswordLevel pwdLevel) {
		// The policy locks only when its unlock time is nonzero.
		return pwdLevel.getUnlocktime() != 0 ? true : false;
	}

	/**
	 * 是否超过了登录错误次数阀值
	 * 
	 * @param pwdLevel
	 * @param count
	 * @return boolean
	 */
	public boolean isExceedErrorPasswordCount(PasswordLevel pwdLevel, int count) {
		// The comparison is strictly greater: with a threshold of 5, a count of 5 returns false
		// and 6 returns true.
		return count > pwdLevel.getErrorloginthreshold() ? true : false;
	}

	/**
	 * 锁定用户
	 * 
	 * @param userId
	 */
	public void lockUser(String userId) {
		// Earlier code-2 rows are cleared first so the user keeps one lock row whose extime is the
		// new lock moment.
		String deleteSql = "delete from pub_user_exstatus where user_id =? and exstatuscode =2";
		Object[] args = {userId};
		getJdbcTemplateDao().update(deleteSql, args);
		
		// 添加锁定标志
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISLOCKED_BY_SELF);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		addUserExstatus(exstatus);
	}
	
	private void addUserExstatus(UserExstatus userExstatus) {
		// A null or empty row id is replaced with a random UUID before the insert.
		if(userExstatus.getUserexId()==null||"".equalsIgnoreCase(userExstatus.getUserexId())){
			userExstatus.setUserexId(UUID.randomUUID().toString());
		}
		String insertSql = "insert into pub_user_exstatus(userex_id,tenant_id,user_id,exstatuscode,extime) values(?,?,?,?,?) ";
		Object[] args = {userExstatus.getUserexId(),"",userExstatus.getUserId(),userExstatus.getExstatuscode(),userExstatus.getExtime()};
		getJdbcTemplateDao().update(insertSql, args);
	}
}
