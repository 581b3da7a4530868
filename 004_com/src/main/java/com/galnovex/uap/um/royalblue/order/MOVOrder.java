/*
 * Sets one property on a registered control. Operands are the target id, the property and the
 * value, and any further operands are joined onto the value with single spaces. bindfield installs
 * a data binder and runs its binding at once. A value containing "#{" becomes a PropertyBinder
 * added to the activity's binder group instead of being set. Any other value goes straight to
 * setProperty.
 */
package com.galnovex.uap.um.royalblue.order;

import android.text.TextUtils;
import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.PropertyBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;

public class MOVOrder extends RBOrder {

	public MOVOrder() {
		super(MnemonicSymbol.MOVE);
	}
	public MOVOrder(String... args) {
		super(MnemonicSymbol.MOVE, args);
	}

	@Override
	public void run(RoyalBlueContext context) {
		String target = getOperand(0);
		String property = getOperand(1);
		String value = getOperand(2);
		// The join rebuilds values split on spaces: [lbl, text, Hello, World] gives the value
		// "Hello World".
		if(operands.size()>3){
			for(int i=3;i<operands.size();i++){
				value = value + " " + getOperand(i);
			}
		}
		SymbolInfo info = context.getSymbol(target);
		if(info==null){
			Log.d(TAG, "no found the " + target);
			return;		
		}
		UMThirdControl v = info.getControl();
		// bindfield is matched ignoring case. If no binder comes back, nothing more happens.
		if(property.equalsIgnoreCase("bindfield"))
		{
			IBinder binder = UMAttributeHelper.setBindField((View)v, value);
			if(binder!=null){
				binder.dataBinding();
			}
			return;
		}
		// The "#{" form is bound only when the control's context is a UMActivity. Otherwise the
		// raw text falls through to setProperty.
		if(value!=null && value.indexOf("#{")>=0){
			View control = (View)v;
			if(control.getContext() instanceof UMActivity ){
				if(!TextUtils.isEmpty(value)){
					UMActivity ctx = (UMActivity)control.getContext();
					PropertyBinder binder = new PropertyBinder(ctx,control,property,value);
					ctx.addBinderToGroup(binder);
					return;
				}
			}
		}
		v.setProperty(property, value);
	}

}
