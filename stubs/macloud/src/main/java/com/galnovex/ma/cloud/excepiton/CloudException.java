/* Stand-in for the maker's cloud-check exception (package name spelled as the callers spell it). */
package com.galnovex.ma.cloud.excepiton;

public class CloudException extends Exception {
	private static final long serialVersionUID = 1L;

	public CloudException(String message) {
		super(message);
	}
}
