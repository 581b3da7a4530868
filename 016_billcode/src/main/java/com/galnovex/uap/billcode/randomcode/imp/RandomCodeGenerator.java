/*
 * Produces random codes from UUIDs, ignoring the rule, bill, element-info and parameter arguments;
 * only num affects the result.
 */
package com.galnovex.uap.billcode.randomcode.imp;

import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;
import com.galnovex.uap.billcode.randomcode.IRandomCodeGenerator;

import java.util.UUID;

/**
 * 普通随机码默认使用系统的 UUID 生成器
 */
public class RandomCodeGenerator implements IRandomCodeGenerator{

	public String[] getRandomCode(BillCodeRuleVO rulevo,
			BillCodeBillVO billvo, BillCodeElemInfo externalElemInfo,
			Object randomCodePara,int num) {
		// num sets the array size, so zero returns an empty array and a negative num throws
		// NegativeArraySizeException.
		String[] randomCodes = new String[num];
		for(int i=0;i<randomCodes.length;i++){
			// Dropping the hyphens leaves 32 lowercase hexadecimal characters per code.
			randomCodes[i] = UUID.randomUUID().toString().replace("-", "");
		}
		return randomCodes;
	}

}
