/*
 * Lists request life-cycle phases as enum constants.
 */
package com.galnovex.uap.ump.mvc.view;

public enum LifeCyclePhase {
		dynrender, render ,nullstatus , ajax 
}
