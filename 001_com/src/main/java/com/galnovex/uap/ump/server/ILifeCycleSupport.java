/*
 * Contract for objects that report which request life-cycle phase they are in.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.common.LifeCyclePhase;

/**
 * 基于生命周期的数据操作
 *
 */
public interface ILifeCycleSupport {
	public LifeCyclePhase getPhase();
}
