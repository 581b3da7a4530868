/*
 * Reads a department UUID from the first 16 bytes of the reply body as two little-endian longs,
 * high half first. It then queues an OrganizationRequest for that UUID on the shared pool.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.tool.ThreadPoolService;

import java.util.UUID;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class OrganizationVerResponse extends AbstractWork {
	
	public OrganizationVerResponse(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		IoBuffer buffer = makeIoBuffer(inPacket.getBodyData());
		UUID depID = new UUID(buffer.getLong(), buffer.getLong());
		ThreadPoolService.getExecutor().execute(new OrganizationRequest(session, depID));
	}
}
