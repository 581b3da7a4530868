/*
 * Contract for reversible encoding of byte arrays and strings; every method may throw.
 */
package com.galnovex.uap.um.security;

/**
 * 定义加密，解密逻辑接口
 */
public interface UMEncrypt {
	byte[] encode(byte[] data) throws Exception;

	byte[] decode(byte[] data) throws Exception;
	
	String encode(String source) throws Exception;

	String decode(String source) throws Exception;
}
