/*
 * Callback signalling that a synchronous process has finished.
 */
package com.galnovex.uap.um.core;

/**
 * 同步处理结束
 */
public interface SycnProcessFinesh {
	void sycnProcessFinesh();
}
