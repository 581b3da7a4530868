/*
 * Abstract source of the credential and the signing algorithm that
 * ClientSignFactory.getSigner(provider) turns into a signer.
 */
package com.galnovex.uap.tenant.security.factory;

import com.galnovex.iuap.security.rest.common.Credential;

/**
 * 客户端signer参数提供者
 */

public abstract class ClientParamsProvider {

	protected abstract Credential getCredential();
	
	protected abstract String getSignAlg();
	
}
