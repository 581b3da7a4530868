/*
 * Result of processing one code element: its serial refer string and description, the text it
 * contributes to the code, its length, and whether it is a system time element. Every field
 * defaults to an empty string, zero or false, so a part left unset adds nothing when BillCodeInfo
 * appends this result.
 */
package com.galnovex.uap.billcode.elemproc.result;

/**
 * 封装元素的处理结果信息
 * 
 */

public class BillCodeElemInfo {
	
	private String elemSNRefer = "";
	private String elemSNReferDesc = "";
	/**
	 * Read and written through getElemValue and setElemValue.
	 */
	private String elemResultValue = "";
	private int elemLength =  0;
	private boolean isSysTimeElem = false;
		
	
	public BillCodeElemInfo() {

	}
	
	public boolean isSysTimeElem() {
		return isSysTimeElem;
	}

	public void setSysTimeElem(boolean isSysTimeElem) {
		this.isSysTimeElem = isSysTimeElem;
	}
	
	public String getElemSNRefer() {
		return elemSNRefer;
	}

	public void setElemSNRefer(String elemSNRefer) {
		this.elemSNRefer = elemSNRefer;
	}

	public String getElemSNReferDesc() {
		return elemSNReferDesc;
	}

	public void setElemSNReferDesc(String elemSNReferDesc) {
		this.elemSNReferDesc = elemSNReferDesc;
	}


	public String getElemValue() {
		return elemResultValue;
	}


	public void setElemValue(String elemValue) {
		this.elemResultValue = elemValue;
	}


	public int getElemLength() {
		return elemLength;
	}


	public void setElemLength(int elemLength) {
		this.elemLength = elemLength;
	}
	
	

}
