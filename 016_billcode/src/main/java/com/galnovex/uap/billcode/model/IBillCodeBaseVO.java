/*
 * Read-only view of a bill-code rule's base settings: key, rule code, code mode, and flags for
 * editability, autofill, random codes and zero-padded serials.
 */
package com.galnovex.uap.billcode.model;

public interface IBillCodeBaseVO {
	
	
	/**
	 * <li>功能：定义IBillCodeBaseVO 业务模型中的单据号规则基础类
	 * */
	
	public static final String STYLE_PRE = "pre";
	public static final String STYLE_AFT = "after";
	public String getStrPk_billcodebase();
	
	public String getStrRulecode();
	
	public String getStrCodemode();
	
	public boolean getBolIsEditable();
	
	public boolean isBolAutofill();
	
	public boolean isBolGetRandomCode();
	
	public boolean isBolSNAppendZero();
}
