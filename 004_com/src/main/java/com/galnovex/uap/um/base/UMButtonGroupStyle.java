/*
 * Two choices: one button selected at a time, or several.
 */
package com.galnovex.uap.um.base;

/**
 * 按钮组选择方式
 */
public enum UMButtonGroupStyle {
	SINGLE, MULTIPLE
}
