/*
 * Keeps the password history of each user and enforces it when a password changes.
 * updateUsedPassWord reads the remember count from a password level and rejects a password already
 * in the user's history. Once the history is full it drops the oldest entry, then inserts the new
 * one through addUsedPassWord. A remember count of null or zero turns history off for that level.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.UsedPassword;
import com.galnovex.uap.tenant.repository.PasswordLevelDao;
import com.galnovex.uap.tenant.repository.UsedPasswordDao;
import com.galnovex.uap.tenant.service.itf.IUsedPasswordwordService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UsedPasswordwordServiceImpl implements IUsedPasswordwordService {
	@Autowired
	private UsedPasswordDao usedPasswordDao;
	@Autowired
	private PasswordLevelDao pwdLevelDao;

	/**
	 * 添加使用过的密码 不论是否已经有对应的密码，都进行添加操作
	 * @param usedPwd 使用过的密码实体
	 */
	@Override
	public void addUsedPassWord(UsedPassword usedPwd) {
		// This always inserts. Only a null or empty id is replaced with a random UUID.
		if (usedPwd.getUsedpwdId() == null || "".equalsIgnoreCase(usedPwd.getUsedpwdId())) {
			usedPwd.setUsedpwdId(UUID.randomUUID().toString());
		}
		usedPasswordDao.save(usedPwd);
	}

	@Override
	public void updateUsedPassWord(UsedPassword usedPwd, String pwdPolicyId) throws Exception {
		// 得到密码策略
		String userId = usedPwd.getUserId();
		// A null policy id falls back to a fixed level id. If that level does not exist, the
		// method returns without recording anything.
		if (pwdPolicyId == null) {
			pwdPolicyId = "5c5865ce-cf83-4b0d-bc7d-5fae9da95701";
		}
		PasswordLevel pwdLevel = pwdLevelDao.findOne(pwdPolicyId);
		if (pwdLevel == null) {
			return;
		}
		// 得到记住历史密码的次数
		Integer rememberCount = pwdLevel.getRemembercount();
		if (rememberCount == null || rememberCount == 0) {
			return;
		}
		List<UsedPassword> usedPwdList = findUsedPasswordByUserId(userId);
		int iLen = usedPwdList == null ? 0 : usedPwdList.size();
		if (iLen == 0) {
			addUsedPassWord(usedPwd);
		} else {
			Iterator<UsedPassword> iter = usedPwdList.iterator();
			while (iter.hasNext()) {
				UsedPassword element = iter.next();
				// Matching uses exact string equality on the stored password value. Any equal
				// entry aborts with an Exception before anything is deleted or added.
				if (!element.getUsedpassword().equals(usedPwd.getUsedpassword())) {
					continue;
				} else {
					throw new Exception("和历史密码重复，不能使用此密码");
				}
			}
			// Example: with rememberCount 3 and three stored entries, the entry with the earliest
			// time is deleted and the new one added, which leaves three. Because the test is
			// strictly "before", ties keep the first entry seen.
			if (iLen >= rememberCount) {
				Iterator<UsedPassword> iter1 = usedPwdList.iterator();
				UsedPassword element = iter1.next();
				Date dateFirst = element.getUsedpwdtime();
				String pkFirst = element.getUsedpwdId();
				while (iter1.hasNext()) {
					element = iter1.next();
					if (!element.getUsedpwdtime().before(dateFirst)) {
						continue;
					} else {
						dateFirst = element.getUsedpwdtime();
						pkFirst = element.getUsedpwdId();
					}
				}
				usedPasswordDao.delete(pkFirst);

			}
			addUsedPassWord(usedPwd);
		}

	}

	@Override
	public List<UsedPassword> findUsedPasswordByUserId(String userId) {
		return usedPasswordDao.findUsedPasswordByUserid(userId);
	}

	/**
	 * 根据userId批量删除已使用过的密码
	 * @param userIds
	 */
	@Override
	@Transactional
	public void delUsedPasswordByUserIds(String[] userIds) {
		usedPasswordDao.delUsedPasswordByUserIds(userIds);
	}

}
