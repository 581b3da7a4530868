package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

import java.util.List;

/**
 * One script instruction: a mnemonic symbol, string operands read by position, and a run step that
 * acts on the shared context.
 */
public interface IRBOrder {
	MnemonicSymbol getSymbol();
	List<String> getOperandList();
	String getOperand(int index);	
	void run(RoyalBlueContext context) throws RoyalBlueException;
	void addOperand(String operand);
}
