/*
 * Empty marker type that all three login hook interfaces extend.
 */
package com.galnovex.uap.process;

public interface IProcess {
	
}
