/*
 * Produces version 1 UUIDs from the current time, counted in 100-ns units since the Gregorian
 * epoch. The node and clock sequence are random and fixed once per class load. Because generation
 * is synchronized, each call on this instance gets a later timestamp than the one before.
 */
package com.galnovex.uap.ump.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 基于时间的 UUID（版本 1：100 纳秒时间戳 + 时钟序列 + 随机节点）
 */
public class UUIDGenerator {
	private static final UUIDGenerator INSTANCE = new UUIDGenerator();
	/** 1582-10-15 到 1970-01-01 的 100 纳秒数 */
	private static final long GREGORIAN_OFFSET = 0x01b21dd213814000L;

	private final long clockSeqAndNode;
	private long lastTime;

	private UUIDGenerator() {
		SecureRandom r = new SecureRandom();
		// Keeps 48 bits and sets the multicast bit, so the random node cannot match a real network
		// card address.
		long node = r.nextLong() & 0xFFFFFFFFFFFFL | 0x010000000000L;
		long clockSeq = r.nextInt(0x4000);
		// The top bits 10 mark the RFC 4122 variant, with the 14-bit clock sequence below them.
		clockSeqAndNode = (0x8000L | clockSeq) << 48 | node;
	}

	public static UUIDGenerator getInstance() {
		return INSTANCE;
	}

	public synchronized UUID generateTimeBasedUUID() {
		long time = System.currentTimeMillis() * 10000 + GREGORIAN_OFFSET;
		// Time has only millisecond precision, so a second call within the same millisecond T gets
		// T+1 instead of T.
		if (time <= lastTime) {
			time = lastTime + 1;
		}
		lastTime = time;
		// Puts time_low in bits 63–32, time_mid in bits 31–16, version 1 in bits 15–12 and time_hi
		// in bits 11–0.
		long msb = (time << 32) | ((time >>> 16) & 0xFFFF0000L) | 0x1000L | ((time >>> 48) & 0x0FFFL);
		return new UUID(msb, clockSeqAndNode);
	}
}
