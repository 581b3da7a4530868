/*
 * Looks up a REST client's key record by client id through SecutityClientDao.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.galnovex.uap.tenant.entity.SecutityClient;
import com.galnovex.uap.tenant.repository.SecutityClientDao;
import com.galnovex.uap.tenant.service.itf.ISecutityClientService;

/**
 * REST 客户端密钥service
 */
@Service
public class SecutityClientServiceImpl implements ISecutityClientService {

	@Autowired
	private SecutityClientDao secutityClientDao;

	@Override
	public SecutityClient findById(String clientId) throws Exception {
		// Returns the result of the DAO's findByClientId as it is.
		return secutityClientDao.findByClientId(clientId);
	}
}
