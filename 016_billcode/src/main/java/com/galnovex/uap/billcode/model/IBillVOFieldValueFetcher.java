/*
 * Reads a rule element's value from an arbitrary bill object, returning a business date, a string,
 * an entity value or an entity key; every method may throw BillCodeException.
 */
package com.galnovex.uap.billcode.model;

import com.galnovex.uap.billcode.BillCodeException;

import java.util.Date;

/**
 * 标记业务单据VO的字段获取器，这样在业务单据与编码引擎进行解耦，更加方便直接的对接第三方应用
 */
public interface IBillVOFieldValueFetcher {
	
	public Date getBillBusiTimeAttrVal(IBillCodeElemVO elemVO,Object billVO) throws BillCodeException;
	
	public String getBillStrAttrVal(IBillCodeElemVO elemVO,Object billVO) throws BillCodeException;
	
	public String getBillEntityAttrVal(IBillCodeElemVO elemVO,Object billVO) throws BillCodeException;
	
	public String getBillEntityAttrKey(IBillCodeElemVO elemVO,Object billVO) throws BillCodeException;
	
}
