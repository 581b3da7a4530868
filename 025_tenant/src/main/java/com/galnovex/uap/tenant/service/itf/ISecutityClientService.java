/*
 * Declares a lookup of a SecutityClient by client id, which may throw.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.SecutityClient;

public interface ISecutityClientService {
	
	SecutityClient findById(String clientId) throws Exception;

}
