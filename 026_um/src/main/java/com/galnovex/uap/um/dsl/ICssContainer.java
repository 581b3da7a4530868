/*
 * Registers CSS rule nodes and lets callers look them up by name.
 */
package com.galnovex.uap.um.dsl;

import com.galnovex.uap.um.dsl.core.UNode;

/**
 * 保存CSS规则的容器，CSSLoader 读取的规则按名称登记在这里
 */
public interface ICssContainer {
	void addRefCss(UNode node);

	UNode getRefCss(String name);
}
