/*
 * Serializable listener notified with an IWebSessionEvent on web session creation and destruction.
 */
package com.galnovex.uap.ump.core.interfaces;

import java.io.Serializable;

public abstract interface IWebSessionListener extends Serializable {
	public abstract void sessionCreated(IWebSessionEvent event);

	public abstract void sessionDestroyed(IWebSessionEvent event);
}
