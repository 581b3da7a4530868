/*
 * Holds the source tag and after-logout event type for logout business events, and exposes
 * sendEventMessage, which takes a CAS ticket. Because the class is marked @Async, its public
 * methods run asynchronously only when it is used as a Spring-proxied bean.
 */
package com.galnovex.uap.tenant.sendmessage;

import com.galnovex.iuap.event.common.BusinessEvent;

import org.jasig.cas.ticket.Ticket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

/**
 * 发送退出登陆事件
 * 
 */
@Async
public class SendLogoutMessage {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	// 发送消息的来源
	public final static String SOURCE_SSO = "USER_SSO";

	// 事件类型(退出之后)
	public final static String EVENTTYP_LOGOUT = "LOGOUT_AFTER";

	/**
	 * 发送消息
	 * 
	 * @param ticket
	 */
	public void sendEventMessage(Ticket ticket) {
	}

	private void dispatchEvent(BusinessEvent be) {
	}
}
