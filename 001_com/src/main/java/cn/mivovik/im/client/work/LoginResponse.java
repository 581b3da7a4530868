/*
 * Handles the server's login reply. A first byte of 0x00 counts a failure. A first byte of 0xFF
 * counts a success, reads the user UUID, marks and registers the session under that UUID, then
 * queues the follow-up requests on the shared pool. Any other first byte is ignored.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.SessionServiceFactory;
import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.tool.ThreadPoolService;

import java.util.UUID;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class LoginResponse extends AbstractWork {

	public LoginResponse(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		IoBuffer buffer = makeIoBuffer(inPacket.getBodyData());
		byte loginRes = buffer.get();
		if (loginRes == 0x00) {
			CountShow.addLoginFailure(1);
		} else if (loginRes == (byte) 0xFF) {
			CountShow.addLoginSuccess(1);
			UUID uid = new UUID(buffer.getLong(), buffer.getLong());
			// RegisterResponse checks this marker and sends no further login once it is set.
			session.setAttribute("Session.Employee", "success");
			SessionServiceFactory.getSessionServiceImpl().addSession(uid, session);
			ThreadPoolService.getExecutor().execute(new GroupRequest(session, null));
			// Fixed id passed on to the version request.
			UUID depID = new UUID(-7346647791282206323L, -6721186141005621408L);
			ThreadPoolService.getExecutor().execute(new OrganizationVerRequest(session, depID));
			ThreadPoolService.getExecutor().execute(new GetTogether(session, null));
			ThreadPoolService.getExecutor().execute(new PresenceAwareness(session, null));
			ThreadPoolService.getExecutor().execute(new StatusChange(session, null));
		}
	}
}
