/*
 * Enumerates the four lifecycle phases: dynrender, render, nullstatus and ajax.
 */
package com.galnovex.uap.ump.mvc.common;

public enum LifeCyclePhase
{
   dynrender, render, nullstatus, ajax;
}
