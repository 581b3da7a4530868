package com.galnovex.uap.um.md;

/**
 * 主要是描述两个实体之间的关系 通常为一对一与多对一
 */
public enum MDType {
	/**
	 * Cardinality of one side of a relation.
	 */
	ONE, MORE;
}
