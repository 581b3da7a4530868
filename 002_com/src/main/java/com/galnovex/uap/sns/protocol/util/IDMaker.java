package com.galnovex.uap.sns.protocol.util;

import java.util.UUID;

/**
 * Makes packet and row ids that are unique across clients.
 */
public class IDMaker {

	public static String makeId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
