/*
 * Serves the GET pages for individual users under "ext" by filling the Spring model for each view.
 * Identity values such as tenantId and userId come from the attributes of the CAS
 * AttributePrincipal on the request. systemId comes from the query string. The pages that send a
 * password (register, admin create and password) also get the RSA public key as a hex exponent and
 * modulus, plus a value added by randomVauleUtils.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.utils.RandomValueUtils;

import java.security.interfaces.RSAPublicKey;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import uap.web.utils.RSAUtils;

@Controller
@RequestMapping(value = "ext")
public class TenantUserExtController {
	
	@Autowired
	private RandomValueUtils randomVauleUtils;
	/**
	 * 个人用户列表
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "userlist", method = RequestMethod.GET)
	public String getUserList(HttpServletRequest request,Model model){
		// systemId may arrive as a query parameter or, when that is blank, as an SSO attribute of
		// the same name.
		String systemId = getRequestParameter(request, "systemId");
		String tenantId = getFromSSO(request, "tenantId");
		// tenantId is read only from SSO, so a request with no principal or no tenantId attribute
		// goes to the 403 page instead of the list.
		if(StringUtils.isBlank(tenantId)){
			return "error/403";
		}
		model.addAttribute("tenantId",tenantId);
		model.addAttribute("systemId",systemId);
		return "ext_userlist";
	}
	
	/**
	 * 个人用户管理员创建
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "registeruser", method = RequestMethod.GET)
	public String getUserRegister(HttpServletRequest request,Model model){
		// The model gets "exponent" and "modulus" before the view renders; the register and
		// password pages read the same pair.
		initPubKeyParams(model);
		String sourceSystem = request.getParameter("systemId");
		model.addAttribute("systemId",sourceSystem);
		randomVauleUtils.addRandomValue(model);
		return "ext_userregister";
	}
	
	/**
	 * 个人用户注册
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "register", method = RequestMethod.GET)
	public String getRegister(HttpServletRequest request,Model model){
		initPubKeyParams(model);
		String sourceSystem = request.getParameter("systemId");
		model.addAttribute("systemId",sourceSystem);
		randomVauleUtils.addRandomValue(model);
		return "ext_register";
	}
	
	/**
	 * 个人用户信息
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "userinfo", method = RequestMethod.GET)
	public String getUserInfo(HttpServletRequest request,Model model){
		// userId is null when the request carries no principal, and the view is still rendered.
		String userId = getFromSSO(request, "userId");
		String sourceSystem = request.getParameter("systemId");
		model.addAttribute("systemId",sourceSystem);
		model.addAttribute("userId",userId);
		return "ext_userinfo";
	}
	
	/**
	 * 个人用户密码设置
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "password", method = RequestMethod.GET)
	public String getPasswordPage(HttpServletRequest request,Model model){
		initPubKeyParams(model);
		String userId = getFromSSO(request, "userId");
		model.addAttribute("userId",userId);
		randomVauleUtils.addRandomValue(model);
		return "ext_password";
	}
	
	/**
	 * 初始化公钥参数
	 * @param model
	 */
	protected void initPubKeyParams(Model model) {
		RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
		// Both values are the radix-16 strings of the BigInteger parts; for example, an exponent
		// of 65537 becomes "10001".
		String publicKeyExponent = publicKey.getPublicExponent().toString(16);
        String publicKeyModulus = publicKey.getModulus().toString(16);
        model.addAttribute("exponent", publicKeyExponent);
        model.addAttribute("modulus", publicKeyModulus);
	}
	/**
	 * The query parameter is tried first. A null, empty or whitespace-only value falls back to the
	 * principal's attribute map, and the result stays null when neither source has the key.
	 */
	private String getRequestParameter(HttpServletRequest request,String key){
		String value = request.getParameter(key);
		if(StringUtils.isBlank(value)){
			AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
			if(principal != null){
				value = (String) principal.getAttributes().get(key);
			}
		}
		return value;
	}
	private String getFromSSO(HttpServletRequest request,String key){
		// The cast expects the container to have put a CAS AttributePrincipal on the request;
		// attribute values are cast to String.
		AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
		if(principal != null){
			return (String) principal.getAttributes().get(key);
		}else{
			return null;
		}
	}
}
