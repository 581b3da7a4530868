/*
 * Order with the RETURN mnemonic (script word return); its run leaves the context untouched, so
 * executing it alone changes nothing.
 */
package com.galnovex.uap.um.royalblue.order;

import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

/**
 * 返回（操作数：符号名），由执行器取出返回的控件
 */
public class RTNOrder extends RBOrder {
	public RTNOrder() {
		super(MnemonicSymbol.RETURN);
	}

	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
	}
}
