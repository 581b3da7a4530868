/*
 * Looks up password complexity records through PwdComplexityDao and returns the map built by
 * PwdComplexityJDBCDao. Each method is a single delegation with no logic of its own.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.PwdComplexity;
import com.galnovex.uap.tenant.repository.PwdComplexityDao;
import com.galnovex.uap.tenant.repository.PwdComplexityJDBCDao;
import com.galnovex.uap.tenant.service.itf.IPwdComplexityService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PwdComplexityServiceImpl implements IPwdComplexityService {
	@Autowired
	private PwdComplexityDao pwdComplexityDao;
	@Autowired
	private PwdComplexityJDBCDao pwdComplexityJDBCDao;

	@Override
	public PwdComplexity findPwdComplexityById(String pwdComplexityId) {
		return pwdComplexityDao.findOne(pwdComplexityId);
	}

	/**
	 * The argument goes unchanged to the DAO's getPwdComplexityNameById.
	 */
	@Override
	public String getPwdComplexityNameById(String pwdComplexityName) {
		return pwdComplexityDao.getPwdComplexityNameById(pwdComplexityName);
	}

	@Override
	public HashMap<String, String> getPwdComplexityMap() {
		return pwdComplexityJDBCDao.getIdToNameMap();
	}

}
