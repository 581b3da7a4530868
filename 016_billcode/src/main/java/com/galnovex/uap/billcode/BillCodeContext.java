package com.galnovex.uap.billcode;

import java.io.Serializable;

/**
 * 单据号上下文环境变量
 */
public class BillCodeContext implements Serializable {

	/**
	 * A fixed id keeps serialized contexts compatible while fields stay unchanged.
	 */
	private static final long serialVersionUID = 1268229857084959306L;

	/** 自动带出编码 true为预占 false为占用 */
	private boolean isPrecode = false;

	/** 预占单据号是否可编辑 **/
	private boolean isEditable = false;

	/** 扩展属性 */
	private Object extBase1 = null;
	/**
	 * Free extension slots with no meaning inside this class; all default to null.
	 */
	private Object extBase2 = null;
	private Object extBase3 = null;

	public boolean isPrecode() {
		return isPrecode;
	}

	public void setPrecode(boolean isPrecode) {
		this.isPrecode = isPrecode;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public Object getExtBase1() {
		return extBase1;
	}

	public void setExtBase1(Object extBase1) {
		this.extBase1 = extBase1;
	}

	public Object getExtBase2() {
		return extBase2;
	}

	public void setExtBase2(Object extBase2) {
		this.extBase2 = extBase2;
	}

	public Object getExtBase3() {
		return extBase3;
	}

	public void setExtBase3(Object extBase3) {
		this.extBase3 = extBase3;
	}

}
