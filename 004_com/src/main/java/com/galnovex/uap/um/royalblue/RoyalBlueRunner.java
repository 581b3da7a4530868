/*
 * Loads a script through RoyalBlueAccessor, either from a named file or from a string encoded as
 * UTF-8, and runs its orders against one RoyalBlueContext kept for the runner's whole life.
 * Controls that one script creates stay in that context's symbol table and can be seen by later
 * scripts. There are two ways to run a script. execute(function) returns the control named by the
 * first RETURN as a View. execute(root, function) also stores FUNCTION_BEGIN/FUNCTION_END blocks
 * on the activity and adds the returned control to root. Every public entry wraps any Exception
 * from loading or running in a RoyalBlueException.
 */
package com.galnovex.uap.um.royalblue;

import android.view.View;

import com.galnovex.uap.um.control.DynamicView;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.base.IRBFunction;
import com.galnovex.uap.um.royalblue.base.IRBOrder;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

import java.io.ByteArrayInputStream;

public class RoyalBlueRunner{

	RoyalBlueContext current = null;
	public RoyalBlueRunner(UMActivity activity){
		current = new RoyalBlueContext(activity);
	}
	
	public RoyalBlueContext getContext(){
		return current;
	}
	
	public View executeScript(String filename) throws RoyalBlueException{
		// Defaults isDecode to true.
		return executeScript(filename, true);
	}
	public View executeScript(String filename, boolean isDecode) throws RoyalBlueException{
		try {
			IRBFunction script = RoyalBlueAccessor.loadScript(current.getActivity(),filename, isDecode);
			return execute(script);
		} catch (Exception e) {
			throw new RoyalBlueException(e);
		}
	}
	
	
	public View executeContent(String content, boolean isDecode) throws RoyalBlueException{
		try {
			IRBFunction script = RoyalBlueAccessor.loadScript(new ByteArrayInputStream(content.getBytes("utf-8")), isDecode);
			return execute(script);
		} catch (Exception e) {
			// The stack trace is printed before wrapping, so the failure is logged even when a
			// caller swallows the RoyalBlueException.
			e.printStackTrace();
			throw new RoyalBlueException(e);
		}
	}
	public void executeContent(DynamicView root, String content, boolean isDecode) throws RoyalBlueException{
		try {
			IRBFunction script = RoyalBlueAccessor.loadScript(new ByteArrayInputStream(content.getBytes("utf-8")), isDecode);
			execute(root, script);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RoyalBlueException(e);
		}
	}
	
	/**
	 * Orders between FUNCTION_BEGIN and FUNCTION_END are registered on the activity;
	 * other orders run immediately until a RETURN adds its view to the root.
	 */
	public void execute(DynamicView root, IRBFunction function )throws RoyalBlueException{
		// Set while scanning a FUNCTION_BEGIN/FUNCTION_END block. func holds that block's name,
		// taken from the begin order's operand 0.
		boolean isFunction = false;
		String func = "";
		// root must live inside a UMActivity, because function orders are stored there.
		UMActivity ctx = (UMActivity)root.getContext();
		for(int index=0 ;index<function.length();index++){
			IRBOrder order = function.getOrder(index);
			// FUNCTION_END is tested first, so the end marker closes the block and is never
			// stored. Example: [FB f, MOV a text x, FE, CRT Label l, RTN l] stores the MOV under
			// f, runs the CRT, then adds l to root.
			if(order.getSymbol() == MnemonicSymbol.FUNCTION_END){
				isFunction = false;
			}else if(isFunction){
				// Inside a block, every order except FUNCTION_END is stored under func instead of
				// being run, including a nested FUNCTION_BEGIN or a RETURN.
				ctx.addFunctionOrder(func, order);
			}else if(order.getSymbol() == MnemonicSymbol.FUNCTION_BEGIN)
			{
				isFunction = true;
				func = order.getOperand(0);
			}else if(order.getSymbol() == MnemonicSymbol.RETURN)
			{
				executeReturn(root, order);
				// Orders after the first top-level RETURN are never run. If there is no RETURN,
				// nothing is added to root.
				break;
			}else{
				order.run(current);
			}
		}
	}
	
	public void executeReturn(DynamicView root, IRBOrder order)
	{
		// Operand 0 must name a symbol that an earlier CREATE put in the context.
		String op1 = order.getOperand(0);
		View rs = (View)current.getSymbol(op1).getControl();
		root.addView(rs);
	}
	public View execute(IRBFunction function) throws RoyalBlueException{
		// This path has no block handling: every order before RETURN, function markers included,
		// is passed to its own run method.
		for(int index = 0;index<function.length();index++){
			IRBOrder order = function.getOrder(index);
			if(order.getSymbol() == MnemonicSymbol.RETURN){
				String op1 = order.getOperand(0);
				return (View)current.getSymbol(op1).getControl();
			}else{
				order.run(current);
			}
		}
		// The script ended without a RETURN.
		return null;
	}
}
