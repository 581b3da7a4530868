/*
 * Shared constant markers for date, string and entity parts, plus a "|" separator.
 */
package com.galnovex.uap.billcode.elemproc.itf;

/**
 * 定义元素参考字符串的描述
 * 
 */

public interface IElemSNReferDesConst {
	
	String DATEMARK = "#date#";
	String STRMARK = "#str#";
	String ENTITYMARK = "#entity#";
	String SPLITSTR = "|";

}
