/*
 * A final class with only a private constructor, so it cannot be instantiated.
 */
package com.galnovex.uap.um.runtime;

/**
 * 通讯录服务的日志归属名（getAddrBook/addAddrBook）
 */
public final class UMCtx {
	private UMCtx() {
	}
}
