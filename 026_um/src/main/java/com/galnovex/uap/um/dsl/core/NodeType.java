package com.galnovex.uap.um.dsl.core;

/**
 * 加载器生成的节点类型：Markup 生成 MarkupNode，Program 生成 ProgramNode
 */
public enum NodeType {
	Markup,
	Program;
}
