/*
 * Named, ordered list of orders that a loaded script fills; an unnamed function has the empty
 * name.
 */
package com.galnovex.uap.um.royalblue.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令序列
 */
public class RBFunction implements IRBFunction {
	private String name = "";
	private final List<IRBOrder> orders = new ArrayList<IRBOrder>();

	public RBFunction() {
	}

	public RBFunction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The live list is returned, so changes made through it change this function.
	 */
	public List<IRBOrder> getOrders() {
		return orders;
	}

	public int length() {
		return orders.size();
	}

	public IRBOrder getOrder(int index) {
		// An index outside 0 to length()-1 throws IndexOutOfBoundsException.
		return orders.get(index);
	}

	public void addOrder(IRBOrder order) {
		orders.add(order);
	}

	/**
	 * Appends the other function's orders in their own order, flattening it into this one.
	 */
	public void addOrder(IRBFunction function) {
		orders.addAll(function.getOrders());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (IRBOrder o : orders)
			sb.append(o).append('\n');
		return sb.toString();
	}
}
