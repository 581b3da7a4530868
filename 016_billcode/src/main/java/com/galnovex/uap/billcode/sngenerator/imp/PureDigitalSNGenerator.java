/*
 * Generates purely numeric serial numbers by parsing them as long values, adding to them, and
 * optionally restoring leading zeros to a fixed width. It also tests whether a requested number of
 * codes would exceed that width and whether a string holds digits only.
 */
package com.galnovex.uap.billcode.sngenerator.imp;

import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.sngenerator.ISNGenerator;

import java.util.regex.Pattern;

/**
 * 纯数字流水号生成器
 */
public class PureDigitalSNGenerator implements ISNGenerator{

	public String getSNGenetatorType() {
		return IBillCodeElemVO.SN_GENETATOR_PUREDIGITAL;
	}

	/**
	 * Zero source for padding, with 11 characters, copied as many times as needed.
	 */
	private char[] value ={ '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' };
	public String getNextSNumber(String sn, Boolean isSNAppendZero, int length) {
		// Non-digit input makes Long.parseLong throw NumberFormatException; "000041" at length 6
		// becomes 42, then formatting gives "000042".
		sn = Long.parseLong(sn)+1+"";
		return this.getFormatedSNumber(sn, isSNAppendZero, length);
	}

	public String getFormatedSNumber(String sn, Boolean isSNAppendZero, int length) {
		if(isSNAppendZero){
			if(sn.length()<length){
				StringBuilder s = new StringBuilder();
				// Copies zeros from the 11-character array in chunks until the gap is filled, so
				// widths above 11 still work.
				while(s.length()<length-sn.length()){
					s.append(value,0,Math.min(value.length,length-sn.length()-s.length()));
				}
				sn = s+sn;
			}
		}else{
			// Without padding, parsing strips leading zeros: "000042" becomes "42".
			sn = Long.parseLong(sn) + "";
		}
		return sn;
	}
	
	

	public Boolean isRunOutSNumber(String sn, int needAmount, int length) {
		
		// For example, sn "998", need 2 and length 3 give 1000, four digits, so the serials have
		// run out.
		String maxsn = Long.parseLong(sn)+needAmount+"";
		if(maxsn.length()>length){
			return true;
		}else{
			return false;
		}
	}

	public Boolean isEffectiveSNumber(String sn) {
		return !Pattern.compile("[^0-9]").matcher(sn).find();
	}

	public String getSNumberDesc() {
		return "流水号为：纯数字。";
	}
}
