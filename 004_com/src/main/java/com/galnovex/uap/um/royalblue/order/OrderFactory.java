/*
 * Maps an int code or a MnemonicSymbol to a new order with no operands. Only CREATE, ADD, MOVE and
 * RETURN are handled here. Any other symbol throws an Error, while RBOrder.createOrder also builds
 * event, function and action orders.
 */
package com.galnovex.uap.um.royalblue.order;

import com.galnovex.uap.um.royalblue.base.IRBOrder;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;

public class OrderFactory{

	public static  IRBOrder createOrder(int code){
		// MnemonicSymbol.valueOf turns the code into a symbol before the switch.
		MnemonicSymbol ms = MnemonicSymbol.valueOf(code);
		return createOrder(ms);
	}
	
	public static IRBOrder createOrder(MnemonicSymbol symbol){
		switch(symbol){
		case CREATE:
			return new CRTOrder();
		case ADD:
			return new ADDOrder();
		case MOVE:
			return new MOVOrder();
		case RETURN:
			return new RTNOrder();
		default:
			throw new Error("不支持的指令 -" + symbol);
		}
	}
	
}
