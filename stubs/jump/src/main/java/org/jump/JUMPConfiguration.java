package org.jump;

/** Stand-in for the JUMP client library: process-wide defaults. */
public class JUMPConfiguration {
	private static volatile int defaultPacketReplyTimeout = 5000;

	public static int getDefaultPacketReplyTimeout() {
		return defaultPacketReplyTimeout;
	}

	/** Milliseconds a collector waits for the answer to a request. */
	public static void setDefaultPacketReplyTimeout(int timeout) {
		if (timeout <= 0) {
			throw new IllegalArgumentException("timeout must be positive");
		}
		defaultPacketReplyTimeout = timeout;
	}
}
