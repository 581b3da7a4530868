/*
 * Contract for a plugin that handles an HTTP request and response for a named action.
 */
package com.galnovex.uap.ump.core.interfaces;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface ControlPlugin {
	public abstract void handle(HttpServletRequest request, HttpServletResponse response,
			String action) throws Exception;
}
