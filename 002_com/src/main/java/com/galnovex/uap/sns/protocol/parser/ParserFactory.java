package com.galnovex.uap.sns.protocol.parser;

/**
 * Hands out the shared packet decoder and encoder.
 */
public class ParserFactory {
	private static final PacketDecoder decoder = new DefaultPacketDecoder();
	private static final PacketEncoder encoder = new DefaultPacketEncoder();

	public static PacketDecoder getDefaultDecoder() {
		return decoder;
	}

	public static PacketEncoder getDefaultEncoder() {
		return encoder;
	}
}
