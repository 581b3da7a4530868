package org.jump;

/** Stand-in for the JUMP client library: told about each ping's outcome. */
public interface PingFailedListener {

	void pingFailed();

	void pingSuccess();
}
