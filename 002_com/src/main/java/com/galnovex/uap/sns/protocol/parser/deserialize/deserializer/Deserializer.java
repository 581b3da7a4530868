package com.galnovex.uap.sns.protocol.parser.deserialize.deserializer;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Builds a packet of one class from its JSON body; an empty body gives a packet with defaults.
 */
public class Deserializer {
	private final Class<? extends JumpPacket> packetClass;

	public Deserializer(Class<? extends JumpPacket> packetClass) {
		this.packetClass = packetClass;
	}

	public JumpPacket deserialize(String body) {
		if (body == null || body.length() == 0) {
			try {
				return packetClass.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("can not create " + packetClass.getName(), e);
			}
		}
		return JSON.parseObject(body, packetClass);
	}
}
