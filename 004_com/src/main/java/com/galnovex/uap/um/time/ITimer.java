/*
 * The contract that TimeExecutor polls: a start time, a duration in milliseconds, and the action
 * to run once that duration has passed.
 */
package com.galnovex.uap.um.time;

public interface ITimer {
	void doAction();
	long getTime();
	long getStart();
}
