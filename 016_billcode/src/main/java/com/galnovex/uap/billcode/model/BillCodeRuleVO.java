/*
 * Serializable bundle of one bill-code rule: its base settings plus its element definitions, both
 * null until set and returned as the same references.
 */
package com.galnovex.uap.billcode.model;

import java.io.Serializable;

public class BillCodeRuleVO implements Serializable{
	
	private static final long serialVersionUID = 4894595753715121401L;
	/**业务模型规则基础VO*/
	private IBillCodeBaseVO baseVO = null;
	/**业务模型规则元素VO*/
	private IBillCodeElemVO[] elems = null;
	public IBillCodeBaseVO getBaseVO() {
		return baseVO;
	}
	public void setBaseVO(IBillCodeBaseVO baseVO) {
		this.baseVO = baseVO;
	}
	public IBillCodeElemVO[] getElems() {
		return elems;
	}
	public void setElems(IBillCodeElemVO[] elems) {
		this.elems = elems;
	}
	
	
}
