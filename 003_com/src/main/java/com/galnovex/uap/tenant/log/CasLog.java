/*
 * Defines the event type codes (login, logout, password change) and result codes (success,
 * failure) for SSO security audit records. It also exposes two recordLog entry points: one takes a
 * username/password credential with a type, result and optional reasons, the other takes a
 * ticket-granting ticket. The class is a Spring service marked @Async, so calls that go through
 * the Spring proxy run on Spring's async executor.
 */
package com.galnovex.uap.tenant.log;

import com.cylerel.log.security.entities.SecurityLog;

import org.jasig.cas.authentication.UsernamePasswordCredential;
import org.jasig.cas.ticket.TicketGrantingTicket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 记录cas的一些安全审计需要的日志
 * 
 */
@Service
@Async
public class CasLog {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	public final static String LOGININ = "SSO_LOGININ";
	public final static String LOGINOUT = "SSO_LOGINOUT";
	public final static String MODIFY_PASSWORD = "SSO_MODIFY_PASSWORD";
	public final static String SUCCESS = "SUCCESS";
	public final static String FAILED = "FAILED";
	public void recordLog(UsernamePasswordCredential credential, String type, String result, String... reason){ 
		
	} 
	private SecurityLog baseLog(String[] reason){
		return null;
	}
	public void recordLog(TicketGrantingTicket ticket){
		
	}
	
}
