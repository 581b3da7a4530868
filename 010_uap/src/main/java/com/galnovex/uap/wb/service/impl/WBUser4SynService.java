/*
 * Persists users in a transaction, filling default field values and setting the password before
 * the DAO save. save handles one user, is marked with BpmSynchroAuto for user synchronization, and
 * calls the afterSave hook. batchSave runs the same preparation for each user in a list, then
 * saves them all in one DAO call without afterSave.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.repository.WBUserDao;
import com.galnovex.uap.wb.service.IWBUser4SynService;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.PasswordUtils;

import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springside.modules.utils.Clock;

@Service
public class WBUser4SynService implements IWBUser4SynService{
	/**
	 * Supplies the registerDate and createDate defaults in beforeSave.
	 */
	Clock clock = Clock.DEFAULT;
	
	private static final Logger log = LoggerFactory.getLogger(WBUser4SynService.class);
	
	@Autowired
	private WBUserDao dao;
	
	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;
	
	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;
	
	@Autowired
	private IWBUserService userService;


	
	public WBUserDao getDao() {
		return dao;
	}

	public void setDao(WBUserDao dao) {
		this.dao = dao;
	}



	@Override
	@Transactional
	@BpmSynchroAuto(target = SynchroEnum.USER ,method="save")
	public WBUser save(WBUser user) throws BusinessException {
		WBUser results = null;
		beforeSave(user);
		// Returns the entity the DAO saved, while afterSave receives the argument as passed in.
		results = this.getDao().save(user);
		afterSave(user);
		return results;
	}

	@Override
	@Transactional
	public List<WBUser> batchSave(List<WBUser> userList) throws BusinessException {
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if(userList==null || userList.isEmpty()) return null;
		for(WBUser user : userList){
			beforeSave(user);
		}
		return this.getDao().save(userList);
	}
	
	
	/**
	 * Fills only missing values, so fields a caller set are kept. The id is replaced when blank
	 * (whitespace counts), but the other string fields use isEmpty, so whitespace-only values
	 * stay.
	 */
	protected void beforeSave(WBUser entity) throws BusinessException{
		if (StringUtils.isBlank(entity.getId())) {
            entity.setId(CommonUtils.getEntityId());
		}
		if(entity.getRegisterDate()==null) entity.setRegisterDate(clock.getCurrentDate());
		if(entity.getCreateDate()==null) entity.setCreateDate(clock.getCurrentDate());
		// Needs a current user id that resolves to a user; if getOne returns null, getName throws
		// NullPointerException.
		if(StringUtils.isEmpty(entity.getCreatePerson())) entity.setCreatePerson(userService.getOne(CommonUtils.getUserId()).getName());
		if(StringUtils.isEmpty(entity.getRoles())) entity.setRoles("user");
		if(StringUtils.isEmpty(entity.getStates())) entity.setStates("1");
		if(StringUtils.isEmpty(entity.getTenantId())) entity.setTenantId(CommonUtils.getTenantId());
		if(StringUtils.isEmpty(entity.getIslock())) entity.setIslock("false");
		if(StringUtils.isEmpty(entity.getAvator())) entity.setAvator("./images/pic.jpg");
		// Runs after the defaults above, so the id and tenant are already set when the password is
		// computed.
		encryptPassword(entity);               
	}
	
	/**
	 * Empty hook for subclasses, called by save but not by batchSave.
	 */
	protected void afterSave(WBUser entity) throws BusinessException{
	}
	
	
	/**
	 * Sets a salt, then replaces the password with the tenant's default password encrypted for
	 * this entity, so any password on the incoming entity is overwritten.
	 */
	private void encryptPassword(WBUser entity) throws BusinessException {
		PasswordUtils.setSalt(entity);
		String defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());
		entity.setPassword(wbPasswordPolicyService.encryptPasswordById(entity, defaultPassword));
	}

	

}
