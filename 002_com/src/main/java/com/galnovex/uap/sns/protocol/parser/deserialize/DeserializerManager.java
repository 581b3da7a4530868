package com.galnovex.uap.sns.protocol.parser.deserialize;

import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One deserializer per opcode, for the packet class the OpcodeMapper registers; null for an
 * opcode without a class.
 */
public class DeserializerManager {
	private static final DeserializerManager instance = new DeserializerManager();
	private final ConcurrentHashMap<OpCode, Deserializer> deserializers = new ConcurrentHashMap<OpCode, Deserializer>();

	public static DeserializerManager getInstance() {
		return instance;
	}

	public Deserializer getDeserializer(OpCode opCode) {
		if (opCode == null) {
			return null;
		}
		Deserializer d = deserializers.get(opCode);
		if (d == null) {
			Class<? extends JumpPacket> clazz = OpcodeMapper.getPacketByOpCode(opCode);
			if (clazz == null) {
				return null;
			}
			d = new Deserializer(clazz);
			deserializers.put(opCode, d);
		}
		return d;
	}
}
