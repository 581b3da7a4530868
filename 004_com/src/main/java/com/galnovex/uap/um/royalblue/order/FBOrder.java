/*
 * Order with the FUNCTION_BEGIN mnemonic (script word function); its run leaves the context
 * untouched, so executing it alone changes nothing.
 */
package com.galnovex.uap.um.royalblue.order;

import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

/**
 * 函数开始（操作数：函数名），由执行器收集函数体
 */
public class FBOrder extends RBOrder {
	public FBOrder() {
		super(MnemonicSymbol.FUNCTION_BEGIN);
	}

	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
	}
}
