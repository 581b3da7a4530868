/*
 * Stores password levels, looks them up, and resolves the complexity record of a level.
 * savePwdLevel fills in defaults on new levels. getPwdLevelById falls back to a fixed level id
 * when it gets a blank id. getTransPwdLevelById builds on that lookup and swaps the complexity id
 * for its name. The remaining methods pass straight through to PasswordLevelDao or
 * PwdComplexityDao.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.PwdComplexity;
import com.galnovex.uap.tenant.repository.PasswordLevelDao;
import com.galnovex.uap.tenant.repository.PwdComplexityDao;
import com.galnovex.uap.tenant.service.itf.IPasswordlevelService;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PasswordlevelServiceImpl implements IPasswordlevelService {

	@Autowired
	private PasswordLevelDao passwordLevelDao;
	@Autowired
	private PwdComplexityDao pwdComplexityDao;

	@Override
	public String savePwdLevel(PasswordLevel pwdLevel) {
		String pwdLevelId = null;
		// A null or empty id means a new level. It gets a random UUID, the current start time,
		// auto-lock "Y", code "update" and a fixed name. When an existing id was supplied, the
		// returned id stays null.
		if (pwdLevel.getPwdlevelId() == null || "".equalsIgnoreCase(pwdLevel.getPwdlevelId())) {
			pwdLevelId = UUID.randomUUID().toString();
			pwdLevel.setStarttime(new Date());
			pwdLevel.setPwdlevelId(pwdLevelId);
			pwdLevel.setIsautolock("Y");
			pwdLevel.setCode("update");
			pwdLevel.setName("预置级");
		}
		passwordLevelDao.save(pwdLevel);
		return pwdLevelId;
	}

	@Override
	public void deletePwdLevel(PasswordLevel pwdLevel) {
		passwordLevelDao.delete(pwdLevel);
	}

	@Override
	public void updatePwdLevel(PasswordLevel pwdLevel) {
		passwordLevelDao.save(pwdLevel);

	}

	@Override
	public void deletePwdLevelById(String pwdLevelId) {
		passwordLevelDao.delete(pwdLevelId);
	}

	@Override
	public PasswordLevel getPasswordLevelById(String pwdLevelId) {
		return passwordLevelDao.findOne(pwdLevelId);
	}

	@Override
	public PasswordLevel getPwdLevelById(String pwdLevelId) {
		PasswordLevel pwdLevel = null;
		// Blank means null, empty or whitespace only, as StringUtils.isBlank defines it. Such ids
		// load the level with the fixed id below instead.
		if(StringUtils.isBlank(pwdLevelId)) {
		  pwdLevel = this.getPasswordLevelById("5c5865ce-cf83-4b0d-bc7d-5fae9da95701");
		}else {
		  pwdLevel = this.getPasswordLevelById(pwdLevelId);
		}
		return pwdLevel;
	}

	@Override
	public PasswordLevel getTransPwdLevelById(String pwdLevelId) {
		PasswordLevel pwdLevel =this.getPwdLevelById(pwdLevelId);
		if (pwdLevel == null) {
			return null;
		}
		// On the returned object, the complexity id field is overwritten with the complexity name.
		// If no complexity row matches, the id is left as it is.
		PwdComplexity pwdCom = pwdComplexityDao.findOne(pwdLevel.getPwdcomplexityId());
		if (pwdCom != null) {
			pwdLevel.setPwdcomplexityId(pwdCom.getComplexityName());
		}
		return pwdLevel;
	}

	@Override
	public Iterable<PasswordLevel> getAllPasswordLevel() {
		return passwordLevelDao.findAll();
	}

	@Override
	public PasswordLevel getPasswordLevelByCode(String code) {
		return passwordLevelDao.findFirstByCode(code);
	}

	@Override
	public PwdComplexity getPwdComplexityByPwdLevelId(String pwdLevelId) {
		
		// This takes two lookups: first the level by id, then the complexity by the level's
		// complexity id.
		PasswordLevel pwdLevel = passwordLevelDao.findOne(pwdLevelId);
		String pwdComplexityId = pwdLevel.getPwdcomplexityId();
		return pwdComplexityDao.findOne(pwdComplexityId);
	}

}
