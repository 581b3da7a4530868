/*
 * Visits one node; a TemplateException from a visit propagates to the caller.
 */
package com.galnovex.uap.um.dsl;

import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateException;

/**
 * 节点访问者：返回的节点替换被访问的节点，返回null则删除该节点
 */
public interface IVisitor {
	UNode visit(UNode node) throws TemplateException;
}
