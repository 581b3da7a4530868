package org.jump;

import org.jump.proxy.ProxyInfo;

/** Stand-in for the JUMP client library: where and how to connect. */
public class ConnectionConfiguration {
	private final String host;
	private final int port;
	private final String serviceName;
	private final ProxyInfo proxyInfo;
	private boolean sendPresence = true;

	public ConnectionConfiguration(String host, int port, String serviceName) {
		this(host, port, serviceName, ProxyInfo.forNoProxy());
	}

	public ConnectionConfiguration(String host, int port, String serviceName, ProxyInfo proxyInfo) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
		this.proxyInfo = proxyInfo;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public ProxyInfo getProxyInfo() {
		return proxyInfo;
	}

	public boolean isSendPresence() {
		return sendPresence;
	}

	/** Whether an initial presence is sent right after login. */
	public void setSendPresence(boolean sendPresence) {
		this.sendPresence = sendPresence;
	}
}
