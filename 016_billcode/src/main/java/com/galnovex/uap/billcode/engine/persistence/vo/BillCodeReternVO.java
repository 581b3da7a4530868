/*
 * Serializable carrier for one number returned to the pool. It holds its own key, the rule key,
 * the reference string and the returned serial. All fields start null until set.
 */
package com.galnovex.uap.billcode.engine.persistence.vo;

import java.io.Serializable;

/**
 * 退号VO(还回号池的流水号)
 */
public class BillCodeReternVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -4425187953417312218L;

	private String pk_billcodertn = null;
	private String pk_billcodebase = null;
	private String markstr = null;
	/**
	 * Kept as a string, so a zero-padded serial such as "0002" keeps its leading zeros.
	 */
	private String rtnsn = null;

	public String getPk_billcodertn() {
		return pk_billcodertn;
	}

	public void setPk_billcodertn(String pk_billcodertn) {
		this.pk_billcodertn = pk_billcodertn;
	}

	public String getPk_billcodebase() {
		return pk_billcodebase;
	}

	public void setPk_billcodebase(String pk_billcodebase) {
		this.pk_billcodebase = pk_billcodebase;
	}

	public String getMarkstr() {
		return markstr;
	}

	public void setMarkstr(String markstr) {
		this.markstr = markstr;
	}

	public String getRtnsn() {
		return rtnsn;
	}

	public void setRtnsn(String rtnsn) {
		this.rtnsn = rtnsn;
	}
}
