package com.galnovex.uap.sns.protocol.parser.serialize;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;

/**
 * Every packet is serialized the same way: its bean properties as JSON, then compressed by the
 * strategy.
 */
public class SerializerManager {
	private static final CompressManager compressManager = new CompressManager();

	private static final Serializer JSON_SERIALIZER = new Serializer() {
		@Override
		public byte[] serialize(JumpPacket packet, CompressStrategy strategy) {
			return compressManager.compress(strategy == null ? CompressStrategy.none : strategy, JSON.toJSONString(packet));
		}
	};

	public static Serializer getSerializer(JumpPacket packet) {
		return JSON_SERIALIZER;
	}
}
