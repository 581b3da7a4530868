/*
 * Three start states in declared order: starting, started, fully started.
 */
package com.galnovex.uap.ump.common;

public enum UmpState {
	STARTING, STARTED, FULLSTARTED
}
