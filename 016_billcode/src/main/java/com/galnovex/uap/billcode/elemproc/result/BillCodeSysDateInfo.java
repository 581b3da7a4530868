/*
 * Records where a system-date element sits in a finished bill code, with its display and reference
 * formats and serial reference. For "BX" followed by an 8-character date, start is 2 and end is
 * 10, so substring(start, end) gives the date. The string fields start empty, not null.
 */
package com.galnovex.uap.billcode.elemproc.result;

/**
 * 系统日期要素在单据号中的位置及格式信息，用于退号时判断号码所属的日期参照串
 */
public class BillCodeSysDateInfo {

	/** 日期在单据号中的起始位置(含) */
	private int start;

	/** 日期在单据号中的结束位置(不含) */
	private int end;

	/** 日期在单据号中的显示格式 */
	private String displayFormat = "";

	/** 日期参照串的格式(yyyy, yyyyMM, yyyyMMdd) */
	private String referFormat = "";

	/** 该要素的流水号参照串 */
	private String elemSNRefer = "";

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	public String getReferFormat() {
		return referFormat;
	}

	public void setReferFormat(String referFormat) {
		this.referFormat = referFormat;
	}

	public String getElemSNRefer() {
		return elemSNRefer;
	}

	public void setElemSNRefer(String elemSNRefer) {
		this.elemSNRefer = elemSNRefer;
	}
}
