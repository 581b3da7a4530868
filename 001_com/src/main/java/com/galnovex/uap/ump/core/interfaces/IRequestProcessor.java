/*
 * Contract for a processor that returns a string array when run.
 */
package com.galnovex.uap.ump.core.interfaces;

public abstract interface IRequestProcessor {
	public abstract String[] doProcess();
}
