/*
 * Name-to-symbol map kept in first-insertion order; putting a name again keeps its place.
 */
package com.galnovex.uap.um.royalblue.base;

import java.util.LinkedHashMap;

/**
 * 符号表：名字 → 符号（按登记顺序）
 */
public class SymbolTable extends LinkedHashMap<String, SymbolInfo> {
	private static final long serialVersionUID = -2925466356364426180L;
}
