/*
 * Stand-in for the platform's REST signing API (com.galnovex.iuap.security.rest, not served by any registry):
 * a signer computes the signature of a request from its SignProp.
 */
package com.galnovex.iuap.security.rest.api;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

public interface Signer {

	String sign(SignProp prop) throws UAPSecurityException;
}
