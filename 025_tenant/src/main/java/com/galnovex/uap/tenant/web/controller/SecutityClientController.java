/*
 * Serves a single GET endpoint under /securityclient. It takes the appId from the path, asks the
 * client service for the record with that id and writes whatever comes back as the response body
 * through Spring's message conversion.
 */
package com.galnovex.uap.tenant.web.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.galnovex.uap.tenant.entity.SecutityClient;
import com.galnovex.uap.tenant.service.itf.ISecutityClientService;

/**
 * 客户端应用的密钥接口: 客户端的 RestFulSecurityFilter 在其 redis 中找不到 appId 时,
 * 以 GET ${restful.security.url}/{appId} 取得 SecutityClient.
 */
@Controller
@RequestMapping(value = "/securityclient")
public class SecutityClientController {

	@Autowired
	private ISecutityClientService secutityClientService;

	@RequestMapping(value = "/{appId}", method = RequestMethod.GET)
	@ResponseBody
	public SecutityClient getClient(@PathVariable("appId") String appId) throws Exception {
		// The service's result is returned unchanged, and any exception it throws passes to the
		// framework's error handling because the method declares throws Exception.
		return secutityClientService.findById(appId);
	}
}
