/*
 * Serial-number settings for one bill code rule: the serial length, whether to pad, the pad
 * character and the generator. BillCodeEngine passes snLength and the pad flag to the generator
 * when it formats, advances or checks serials. The generator is null until set.
 */
package com.galnovex.uap.billcode.elemproc.result;

import com.galnovex.uap.billcode.sngenerator.ISNGenerator;

public class BillCodeSerialNumInfo {
	
	//流水号长度
	private int snLength;
	
	//流水号是否前补零
	private boolean isAppendZero = true;
	
	//流水号前补字符。目前为零
	private String snAppendChar = "0";
	
	private ISNGenerator snGenerator;

	public int getSnLength() {
		return snLength;
	}

	public void setSnLength(int snLength) {
		this.snLength = snLength;
	}

	public boolean isAppendZero() {
		return isAppendZero;
	}

	public void setAppendZero(boolean isAppendZero) {
		this.isAppendZero = isAppendZero;
	}

	public String getSnAppendChar() {
		return snAppendChar;
	}

	public void setSnAppendChar(String snAppendChar) {
		this.snAppendChar = snAppendChar;
	}

	public ISNGenerator getSnGenerator() {
		return snGenerator;
	}

	public void setSnGenerator(ISNGenerator snGenerator) {
		this.snGenerator = snGenerator;
	}
	
	

}
