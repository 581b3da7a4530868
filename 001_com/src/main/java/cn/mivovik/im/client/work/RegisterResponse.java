/*
 * On the server's registration reply, counts one login request and queues a LoginRequest. It does
 * neither if LoginResponse has already set Session.Employee to success.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.tool.ThreadPoolService;

import org.apache.mina.core.session.IoSession;

public class RegisterResponse extends AbstractWork {

	public RegisterResponse(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}
	
	@Override
	public void run() {
		if (!"success".equals(session.getAttribute("Session.Employee"))) {
			CountShow.addLoginRequestNum(1);
			ThreadPoolService.getExecutor().execute(new LoginRequest(session));
		}
	}
}
