/*
 * An action order. Running it only hands the order to the activity through addActionOrder. Later
 * the activity calls execute with event args. execute copies the operand pairs into those args,
 * then calls the activity method named by the "method" entry.
 */
package com.galnovex.uap.um.royalblue.order;

import android.text.TextUtils;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

public class ACTOrder extends RBOrder {

	public ACTOrder(String... args) {
		super(MnemonicSymbol.ACTION, args);
	}
	private final static String  TAG = "ACTOrder";
	public ACTOrder(){
		super(MnemonicSymbol.ACTION);
	}
	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
		context.getActivity().addActionOrder(this);
	}

	/**
	 * 执行指令
	 */
	public void execute(UMActivity ctx, UMEventArgs args, View sender)
	{
		// Operand 0 is skipped, and operands from index 1 are read as key/value pairs. For
		// example, [x, method, save, id, 3] puts method=save and id=3.
		for(int i=1;i<getOperandList().size();i+=2){
			args.put(getOperand(i), getOperand(i+1));
		}
		// The method name comes from the args, so a pair in the operands can set or override it.
		String method = args.popString("method","");
		if(TextUtils.isEmpty(method))
		{
			// With no method name there is nothing to call.
			return;
		}
			
		Log.d(TAG, method);
		ctx.run(method, args, sender);

}
}
