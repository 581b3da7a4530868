/*
 * Anything that can report a name string.
 */
package com.galnovex.uap.um.third;

/**
 * 有标签名的布局（如"div"）
 */
public interface Nameable {
	String getName();
}
