package com.galnovex.uap.tenant.web.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.ModelUtils;

import uap.web.cache.CacheManager;

/**
 * What the admin and user login pages share: the user and tenant services, the cache, the RSA key for the page.
 */
public abstract class BaseLoginController {

	@Autowired
	protected ITenantUserService userService;

	@Autowired
	protected ITenantService tenantService;

	@Autowired
	protected CacheManager cacheManager;

	protected void initPubKeyParams(Model model) {
		ModelUtils.initPubKeyParams(model);
	}
}
