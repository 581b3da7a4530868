/*
 * Pairs a bill object of any type with the fetcher that reads its field values, so attributes are
 * read without knowing the bill's class.
 */
package com.galnovex.uap.billcode.model;

/**
 * 标记业务单据VO对应的VALUE FETCHER是单据级别的
 */
public class BillCodeBillVO {
	private Object billVO = null;
	private IBillVOFieldValueFetcher valueFetcher = null;
	public Object getBillVO() {
		return billVO;
	}
	public void setBillVO(Object billVO) {
		this.billVO = billVO;
	}
	public IBillVOFieldValueFetcher getValueFetcher() {
		return valueFetcher;
	}
	public void setValueFetcher(IBillVOFieldValueFetcher valueFetcher) {
		this.valueFetcher = valueFetcher;
	}
}
