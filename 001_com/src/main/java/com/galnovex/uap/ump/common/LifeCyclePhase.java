/*
 * Four lifecycle phase values: dynrender, render, nullstatus and ajax.
 */
package com.galnovex.uap.ump.common;

public enum LifeCyclePhase {
	dynrender, render, nullstatus, ajax
}
