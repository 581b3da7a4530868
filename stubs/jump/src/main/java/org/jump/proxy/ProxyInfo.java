package org.jump.proxy;

/** Stand-in for the JUMP client library: how the socket is made (plain or SSL). */
public class ProxyInfo {
	public enum ProxyType {
		NONE, SSL
	}

	private final ProxyType type;

	private ProxyInfo(ProxyType type) {
		this.type = type;
	}

	public static ProxyInfo forNoProxy() {
		return new ProxyInfo(ProxyType.NONE);
	}

	public static ProxyInfo forSSLProxy() {
		return new ProxyInfo(ProxyType.SSL);
	}

	public ProxyType getProxyType() {
		return type;
	}
}
