/*
 * Sends an acknowledged 0x0101 login packet for the LoginBean stored on the session under
 * ElinkService.loginBean. RegisterResponse queues this task. The body is a mode byte, then the
 * login id and the password, each after a two-byte little-endian length, then a state byte.
 * Nothing is sent when no bean is stored.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseOutPacket;
import cn.mivovik.im.client.util.LoginBean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class LoginRequest extends AbstractWork {

	private LoginBean bean;

	public LoginRequest(IoSession session) {
		super(session, null);
		Object loginObj = session.getAttribute("ElinkService.loginBean");
		// The instanceof check also rejects null, so a missing or wrongly typed attribute leaves
		// bean null.
		if (loginObj != null && loginObj instanceof LoginBean) {
			bean = (LoginBean) loginObj;
		}
	}

	@Override
	public void run() {
		if (bean != null) {
			byte loginMode = 0x00;
			byte[] userNameBytes = nativeBytes(session, bean.getLoginId());
			byte[] passwordBytes = nativeBytes(session, bean.getPassword());
			byte loginState = 0x01;
			// Always null here, so the optional code field below is never written.
			byte[] codeBytes = null;
			BaseOutPacket packet = new BaseOutPacket();
			packet.setCommand(0x0101);
			packet.setAck(true);
			IoBuffer bodyDataBuffer = getTempBuffer();
			bodyDataBuffer.put(loginMode);
			// Lengths are byte counts in the session charset, not character counts.
			bodyDataBuffer.putShort((short) userNameBytes.length);
			bodyDataBuffer.put(userNameBytes);
			bodyDataBuffer.putShort((short) passwordBytes.length);
			bodyDataBuffer.put(passwordBytes);
			bodyDataBuffer.put(loginState);
			if (codeBytes != null) {
				bodyDataBuffer.putShort((short) codeBytes.length);
				bodyDataBuffer.put(codeBytes);
			}
			bodyDataBuffer.flip();
			byte[] body = new byte[bodyDataBuffer.limit()];
			bodyDataBuffer.get(body);
			bodyDataBuffer.free();
			packet.setBodyData(body);
			session.write(packet);
		}
	}

}
