package com.galnovex.uap.tenant.utils;

import java.security.interfaces.RSAPublicKey;

import org.springframework.ui.Model;

import uap.web.utils.RSAUtils;

/**
 * Puts the RSA public key (hex "exponent" and "modulus") into a page model for the login/password scripts.
 */
public class ModelUtils {

	public static void initPubKeyParams(Model model) {
		RSAPublicKey key = RSAUtils.getDefaultPublicKey();
		model.addAttribute("exponent", key.getPublicExponent().toString(16));
		model.addAttribute("modulus", key.getModulus().toString(16));
	}
}
