package com.galnovex.uap.sns.protocol.util.logger;

public class JumpLoggerFactory {
	private static final JumpLogger logger = new JumpLogger();

	public static JumpLogger getLogger() {
		return logger;
	}
}
