/*
 * Builds the description of a whole bill code out of element results: the serial refer string, its
 * description and the code template are each appended in call order, and the element lengths are
 * summed into billCodeLength. It also holds the rule key, the autofill flag, the serial-number
 * settings and the system date element positions that BillCodeEngine reads. The template keeps a
 * "##SN##" placeholder that the engine later replaces with a serial.
 */
package com.galnovex.uap.billcode.elemproc.result;

import java.util.ArrayList;

/**
 * 编码的完整信息
 */

public class BillCodeInfo {
		
	private String pk_bilcodebase  = "";
	private boolean isautofill = true;
	
	private StringBuffer billCodeSNRefer = new StringBuffer();
	private StringBuffer billCodeSNReferDesc = new StringBuffer();
	private StringBuffer billCodeTemplte = new StringBuffer();
	private int billCodeLength = 0;
	
	private BillCodeSerialNumInfo serialNumInfo = new BillCodeSerialNumInfo();
	
	private ArrayList<BillCodeSysDateInfo> sysDateRefInfos = new ArrayList<BillCodeSysDateInfo> ();
	
	
	public BillCodeInfo () {

	}
	
	/**
	 * Seeds the three buffers and the length from one element; a null element leaves the empty
	 * defaults.
	 */
	public BillCodeInfo ( BillCodeElemInfo eleminfo) {
		if ( null != eleminfo ) {
			billCodeSNRefer = new StringBuffer(eleminfo.getElemSNRefer());
			billCodeSNReferDesc = new StringBuffer(eleminfo.getElemSNReferDesc());
			billCodeTemplte = new StringBuffer(eleminfo.getElemValue());
			billCodeLength = eleminfo.getElemLength();
		}
	}
	
	
	/**
	 * Example: after elements of length 2 and 4, billCodeLength is 6, and the template is their
	 * two values joined in that order.
	 */
	public void addElemCodeInfo(BillCodeElemInfo elemcoremodel) {

		billCodeSNRefer.append(elemcoremodel.getElemSNRefer());
		billCodeSNReferDesc.append(elemcoremodel.getElemSNReferDesc());		
		billCodeTemplte.append(elemcoremodel.getElemValue());
		this.billCodeLength += elemcoremodel.getElemLength();
	}
	
	/**
	 * Appends only the refer, description, template and length of the other result; its key,
	 * autofill flag, serial settings and date infos are not taken over.
	 */
	public void addBillCodeInfo(BillCodeInfo info) {
		billCodeSNRefer.append(info.getBillCodeSNRefer());
		billCodeSNReferDesc.append(info.getBillCodeSNReferDesc());		
		billCodeTemplte.append(info.getBillCodeTemplte());
		this.billCodeLength += info.getBillcodeLength();
	}

	public String getBillCodeSNRefer() {
		return billCodeSNRefer.toString();
	}

	public String getBillCodeSNReferDesc() {
		return billCodeSNReferDesc.toString();
	}

	public String getBillCodeTemplte() {
		return billCodeTemplte.toString();
	}

	public String getPk_bilcodebase() {
		return pk_bilcodebase;
	}


	public void setPk_bilcodebase(String pk_bilcodebase) {
		this.pk_bilcodebase = pk_bilcodebase;
	}


	public int getBillcodeLength() {
		return billCodeLength;
	}


	public void setBillcodeLength(int billcodeLength) {
		this.billCodeLength = billcodeLength;
	}


	public boolean isautofill() {
		return isautofill;
	}


	public void setIsautofill(boolean isautofill) {
		this.isautofill = isautofill;
	}


	public ArrayList<BillCodeSysDateInfo> getSysDateRefInfos() {
		return sysDateRefInfos;
	}


	public void setSysDateRefInfos(ArrayList<BillCodeSysDateInfo> sysDateRefInfos) {
		this.sysDateRefInfos = sysDateRefInfos;
	}

	public BillCodeSerialNumInfo getSerialNumInfo() {
		return serialNumInfo;
	}

	public void setSerialNumInfo(BillCodeSerialNumInfo serialNumInfo) {
		this.serialNumInfo = serialNumInfo;
	}
	
}
