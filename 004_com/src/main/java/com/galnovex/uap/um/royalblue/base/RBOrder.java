/*
 * Base class for every order. It stores the mnemonic and a list of string operands, and its static
 * factories build the matching subclass. buildOrder takes a mnemonic word and knows only create,
 * move, return and add. buildOrder2 parses a whole text line and passes it on to buildOrder.
 * createOrder takes an int code or a MnemonicSymbol and also covers event, function begin/end and
 * action. Each subclass supplies run.
 */
package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.royalblue.order.ACTOrder;
import com.galnovex.uap.um.royalblue.order.ADDOrder;
import com.galnovex.uap.um.royalblue.order.CRTOrder;
import com.galnovex.uap.um.royalblue.order.EVTOrder;
import com.galnovex.uap.um.royalblue.order.FBOrder;
import com.galnovex.uap.um.royalblue.order.FEOrder;
import com.galnovex.uap.um.royalblue.order.MOVOrder;
import com.galnovex.uap.um.royalblue.order.RTNOrder;

import java.util.ArrayList;
import java.util.List;

public abstract class RBOrder implements IRBOrder{

	protected static final String TAG = "RBOrder";
	
	public RBOrder(MnemonicSymbol ms) {
		symbol = ms;
	}
	
	/**
	 * Each argument is appended in order, so args[0] becomes operand 0.
	 */
	public RBOrder(MnemonicSymbol ms, String... args){
		symbol = ms;
		for(int i=0;i<args.length;i++){
			addOperand(args[i]);
		}
	}
	
	public static IRBOrder buildOrder(String s, String... ops){
		RBOrder rs = null;
		// Words are matched exactly and case-sensitively. An unknown word throws an Error, which a
		// catch of Exception does not stop.
		if (s.equals("create"))
		{
			rs = new CRTOrder();
		}else if(s.equals("move"))
		{
			rs = new MOVOrder();
		}else if(s.equals("return"))
		{
			rs = new RTNOrder();
		}
		else if(s.equals("add"))
		{
			rs = new ADDOrder();
		}
		if(rs==null) throw new Error("无效的助记符 - " + s);
		// Replaces the operand list with a fresh list holding ops in order.
		rs.operands = convert(ops);
		return rs;
	}
	
	/**
	 * Builds an order from a space-separated line: mnemonic followed by operands.
	 */
	public static IRBOrder buildOrder2(String line){
		// Splitting on single spaces means "move lbl text Hello World" gives mnemonic move and
		// operands [lbl, text, Hello, World]. Two spaces in a row produce an empty operand.
		String[] args = line.split(" ");
		String expr = args[0];
		String[] x = new String[args.length-1];
		for(int i=1;i<args.length;i++){
			x[i-1] = args[i];
		}
		return buildOrder(expr, x);
	}
	
	private static List<String> convert(String[] args){
		List<String> rs = new ArrayList<String>(args.length);
		for(int i=0;i<args.length;i++){
			rs.add(args[i]);
		}
		return rs;
	}
	
	protected MnemonicSymbol symbol = null;
	protected List<String> operands = new ArrayList<String>();
	@Override
	public MnemonicSymbol getSymbol() {
		return symbol;
	}

	@Override
	public List<String> getOperandList() {
		return operands;
	}

	@Override
	public String getOperand(int index) {
		return operands.get(index);
	}

	@Override
	public abstract void run(RoyalBlueContext context) throws RoyalBlueException;

	public static IRBOrder createOrder(int code){
		// MnemonicSymbol.valueOf turns the code into a symbol, and the switch below picks the
		// class.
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
		case EVENT:
			return new EVTOrder();
		case FUNCTION_BEGIN:
			return new FBOrder();
		case FUNCTION_END:
			return new FEOrder();
		case ACTION:
			return new ACTOrder();
		default:
			// Symbols without a case here throw an Error rather than returning null.
			throw new Error("不支持的指令 -" + symbol);
		}
	}
	
	@Override
	public void addOperand(String param){
		operands.add(param);
	}

	public String toString(){
		// Output is the symbol followed by each operand in single quotes. For example, operands
		// [a, b] append " 'a' 'b'".
		StringBuffer rs = new StringBuffer();
		rs.append(getSymbol().toString());
		for(String param:getOperandList()){
			rs.append(" '" + param + "'");
		}
		return rs.toString();
	}
}
