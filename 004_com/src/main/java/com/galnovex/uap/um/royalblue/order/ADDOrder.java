/*
 * Adds one registered control as a child view of another, with both named by their script id.
 */
package com.galnovex.uap.um.royalblue.order;

import android.view.View;
import android.view.ViewGroup;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;

public class ADDOrder extends RBOrder {

	public ADDOrder() {
		super(MnemonicSymbol.ADD);
	}

	@Override
	public void run(RoyalBlueContext context) {
		// Operand 0 is the parent id and operand 1 the child id. A CREATE for each must already
		// have run.
		String parent = getOperand(0);
		String child = getOperand(1);
		SymbolInfo pinfo = context.getSymbol(parent);
		if(pinfo==null){
			Log.d(TAG, "no found the " + parent);
			// A missing symbol is only logged, and the order does nothing.
			return;
		}
		SymbolInfo cinfo = context.getSymbol(child);
		if(cinfo==null){
			Log.d(TAG, "no found the " + child);
			return;	
		}
		// The parent's control must be a ViewGroup and the child's a View, or these casts throw.
		ViewGroup pv = (ViewGroup)pinfo.getControl();
		View cv = (View)cinfo.getControl();
		
		pv.addView(cv);
	}
}
