/*
 * Serializable event that carries the WebSession it concerns to session listeners.
 */
package com.galnovex.uap.ump.core.interfaces;

import com.galnovex.uap.ump.common.WebSession;

import java.io.Serializable;

public abstract interface IWebSessionEvent extends Serializable {
	public abstract WebSession getWebSession();
}
