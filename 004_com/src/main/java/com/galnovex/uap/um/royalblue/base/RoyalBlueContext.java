/*
 * Per-runner state shared by every order: the hosting UMActivity and a SymbolTable. The table maps
 * script ids to SymbolInfo entries, each pairing a type name with a control. CREATE stores entries
 * through putSymbol, and later orders look them up by id with getSymbol.
 */
package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.UMActivity;

import java.util.Random;

public class RoyalBlueContext{

	SymbolTable st = new SymbolTable();
	UMActivity activity = null;
	private static Random rand = new Random();
	
	public static int genericId(){
		// Draws a random int and adds 100. The result can be negative and is not checked against
		// ids already issued.
		return rand.nextInt() + 100;
	}
	public RoyalBlueContext(UMActivity ac)
	{
		activity = ac;
	}

	public SymbolTable getSymbolTable(){
		return st;
	}
	
	public UMActivity getActivity(){
		return activity;
	}
	public SymbolInfo getSymbol(String key)
	{
		return st.get(key);
	}
	
	public void putSymbol(String key, String type, UMThirdControl value)
	{
		// Wraps type and control in a new SymbolInfo. A repeated key goes to the table's put.
		st.put(key, new SymbolInfo(type,value));
	}
	public void putSymbol(String key, SymbolInfo symbolInfo){
		st.put(key, symbolInfo);
	}
}
