/*
 * Order with the FUNCTION_END mnemonic (script word end); its run leaves the context untouched, so
 * executing it alone changes nothing.
 */
package com.galnovex.uap.um.royalblue.order;

import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

/**
 * 函数结束，由执行器处理
 */
public class FEOrder extends RBOrder {
	public FEOrder() {
		super(MnemonicSymbol.FUNCTION_END);
	}

	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
	}
}
