package com.galnovex.sns.im.provider;

/**
 * token 提供者: the host app supplies the login token of the current account (and when it
 * expires, epoch milliseconds as text; empty when unknown). The SDK has no default.
 */
public abstract class ITokenProvider {

	public abstract String getToken();

	public abstract String getExpiration();
}
