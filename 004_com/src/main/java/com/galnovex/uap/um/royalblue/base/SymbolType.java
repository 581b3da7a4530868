/*
 * The two kinds SymbolInfo reports, chosen by whether a binder exists.
 */
package com.galnovex.uap.um.royalblue.base;

/**
 * 符号种类：控件或绑定器
 */
public enum SymbolType {
	CONTROL, BINDER
}
