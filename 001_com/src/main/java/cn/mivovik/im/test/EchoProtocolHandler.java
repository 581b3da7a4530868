package cn.mivovik.im.test;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of echoserver: every buffer received is written back unchanged to the same session.
 * A session whose I/O fails is closed.
 */
public class EchoProtocolHandler extends IoHandlerAdapter {

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
		session.close(true);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		if (!(message instanceof IoBuffer)) {
			return;
		}
		IoBuffer recv = (IoBuffer) message;
		// The received buffer belongs to the processor, so the bytes are copied before writing.
		IoBuffer sent = IoBuffer.allocate(recv.remaining());
		sent.put(recv);
		sent.flip();
		session.write(sent);
	}
}
