/*
 * Presentation plugin contract: prepare and translate take the request plus three strings,
 * translate returns a flag, and getters expose the target JSP and model.
 */
package com.galnovex.uap.ump.core.interfaces;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public abstract interface PresentPlugin {
	public abstract void prepare(HttpServletRequest request, String value1, String value2,
			String value3) throws IOException;

	public abstract boolean translate(HttpServletRequest request, String value1,
			String value2, String value3) throws IOException;

	public abstract String getTargetJsp();

	public abstract String getModel();
}
