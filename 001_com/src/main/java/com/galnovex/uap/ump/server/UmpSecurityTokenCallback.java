/*
 * Minimal token callback: token returns the system bytes, or the user bytes when those are null;
 * restore returns its input unchanged.
 */
package com.galnovex.uap.ump.server;

import nc.bs.framework.server.ISecurityTokenCallback;

public class UmpSecurityTokenCallback implements ISecurityTokenCallback {

	public byte[] token(byte[] sys, byte[] orgin) {

		return sys != null ? sys : orgin;
	}

	public byte[] restore(byte[] token) {
		return token;
	}
}
