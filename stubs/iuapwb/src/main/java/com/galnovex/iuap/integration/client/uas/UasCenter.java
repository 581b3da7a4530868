package com.galnovex.iuap.integration.client.uas;

import com.galnovex.iuap.integration.client.uas.dto.UasLoginResponse;

/** Stand-in for the UAS sign-in service client: there is no UAS server, so every login is refused. */
public class UasCenter {
	public static UasLoginResponse login(String userCode, String password) {
		UasLoginResponse r = new UasLoginResponse();
		r.setSuccess(false);
		r.setMessage("UAS sign-in service not available");
		return r;
	}
}
