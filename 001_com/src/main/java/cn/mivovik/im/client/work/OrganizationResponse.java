/*
 * Handles an organization reply by doing nothing: run is empty and the incoming packet is not
 * read.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;

import org.apache.mina.core.session.IoSession;

public class OrganizationResponse extends AbstractWork {
	
	public OrganizationResponse(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {

	}
}
