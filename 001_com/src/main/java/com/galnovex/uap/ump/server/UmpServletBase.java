/*
 * Abstract HttpServlet that adds no behavior of its own, only a fixed serialVersionUID.
 */
package com.galnovex.uap.ump.server;

import javax.servlet.http.HttpServlet;

/**
 * UMP servlet 基类
 */
public abstract class UmpServletBase extends HttpServlet {
	private static final long serialVersionUID = -2750391874218930117L;
}
