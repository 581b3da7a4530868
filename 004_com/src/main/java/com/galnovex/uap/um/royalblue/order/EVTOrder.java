/*
 * Wires an event on a registered control. Operands are the target id, the event name, the action,
 * then key/value pairs for the event args. onload and onresume are queued on the activity. onclick
 * with at least one pair goes to ThirdControl.isEventAndProcessTheEvent. Any other case stores the
 * action as a property named by the event, through the control's own setProperty or through
 * UMAttributeHelper.
 */
package com.galnovex.uap.um.royalblue.order;

import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.third.ThirdControl;

public class EVTOrder extends RBOrder {

	public EVTOrder(String... args) {
		super(MnemonicSymbol.EVENT, args);
	}

	public EVTOrder(){
		super(MnemonicSymbol.EVENT);
	}
	
	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
		String target = getOperand(0);
		String event = getOperand(1);
		String action = getOperand(2);	
		// An empty action ends the order before any lookup.
		if(Common.isEmpty(action)) return;
		UMActivity activity = context.getActivity();
		SymbolInfo info = context.getSymbol(target);
		if(info==null){
			Log.d(TAG, "no found the " + target);
			return;		
		}
		View v = (View)info.getControl();
		if(v==null) return;
		UMEventArgs args = new UMEventArgs(activity);
		// Pairs start at operand 3. For example, [btn, onclick, doSave, id, 3] puts id=3 into
		// args.
		for(int i=3;i<getOperandList().size();i+=2){
			args.put(getOperand(i), getOperand(i+1));
		}
		// Event names are compared ignoring case.
		if(event.equalsIgnoreCase("onload") || event.equalsIgnoreCase("onresume")){
			activity.addActivityEvent(v, event, action, args);
		}else{
			// onclick with no pairs does not take this branch and is set as a plain property
			// below.
			if(event.equalsIgnoreCase("onclick")  && args.size()>0){
				ThirdControl.isEventAndProcessTheEvent(v, event, action, args);
			}else{
				if(v instanceof UMThirdControl){
					UMThirdControl tcv = (UMThirdControl)v;
					tcv.setProperty(event, action);
				}else{
					UMAttributeHelper.setProperty(v, event, action);
				}
			}
		}
	}

}
